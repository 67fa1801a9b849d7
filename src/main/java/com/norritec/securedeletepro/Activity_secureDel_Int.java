/*
 * Lists files under external storage in a sortable, checkable list and securely deletes the
 * checked entries. onCreate loads the Secure_delete folder or a saved state. When started with an
 * "intentFilename" string list, it instead shows only those readable and writable files and hides
 * folder navigation. Folder clicks, the up button and the folder spinner change m_path and reload
 * FileListArray, after which OnAscendToggleBtn_Click re-sorts it and refreshes the adapter.
 * Deleting runs in order through a confirmation activity started for a result, onActivityResult
 * collecting the checked pathnames, and AsyncTask_secureDel, whose completion rescans deleted
 * paths through the static handler, reloads the list and reports the outcome.
 */
package com.norritec.securedeletepro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norritec.faq.Activity_faq;
import com.norritec.imageview.Activity_imageview;
import com.norritec.menu.CMenu;
import com.norritec.misc.Alert_dialog;
import com.norritec.misc.CGlobal;
import com.norritec.misc.CSDCard;
import com.norritec.misc.MyDialog;
import com.norritec.misc.MyDialogEx_cb;
import com.norritec.misc.Pref;
import com.norritec.misc.Util;
import com.norritec.sdel_internal.FiledataEx;
import com.norritec.sdel_internal.Listadapter_int;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Most state lives in fields shared by the click handlers: m_path is the folder being shown and
 * FileListArray is the list the adapter displays. Once the adapter is built, FileListArray is only
 * changed in place (sorted, cleared, refilled) and the adapter is notified afterwards.
 */
public class Activity_secureDel_Int extends SherlockActivity {

    /**
     * Values for m_flag; onCreate sets FLAG_PATHONLY.
     */
    final public static int FLAG_PATHNAME = 0;
    final public static int FLAG_PATHONLY = 1;
    /**
     * Mode values compared against m_iType in FileItem_Click and passed to ControlsOnOff, where
     * only FILEMANAGER_TYPE_SECURE_DEL changes the layout.
     */
    final public static int FILEMANAGER_TYPE_EXPLORER = 0;
    final public static int FILEMANAGER_TYPE_SAVEDIALOG = 1;
    final public static int FILEMANAGER_TYPE_OPENDIALOG = 2;
    final public static int FILEMANAGER_TYPE_SECURE_DEL = 3;
    /**
     * Sort keys equal the spinnerSort item positions that both sort handlers switch on; a position
     * above 3 falls to their default case and leaves the order unchanged.
     */
    final public static int SORT_BY_NAME = 0;
    final public static int SORT_BY_TYPE = 1;
    final public static int SORT_BY_SIZE = 2;
    final public static int SORT_BY_DATE = 3;
    /**
     * Item positions of spinner_folder. SPINNER_IDX_CHOOSE is a neutral entry that
     * SpinnerFolder_Click ignores, so code can select it to reset the spinner without reloading a
     * folder.
     */
    final public int SPINNER_IDX_CHOOSE = 0;
    final public int SPINNER_IDX_PHOTO = 1;
    final public int SPINNER_IDX_HOME = 2;
    final public int SPINNER_IDX_SDCARD = 3;
    final public int SPINNER_IDX_DOWNLOAD = 4;
    Context context = this;
    String TAG = "filemgr";
    ListView lv;
    ToggleButton tb_sortOrder;
    Spinner spinnerSort;
    TextView tv_filename2;
    EditText et_filename2;
    Button btn_opensave, btn_extension;
    Spinner spinner_folder;
    TextView tv_path;
    ImageButton ibtn_filter;
    ImageButton ibtn_updir;
    Listadapter_int adapter;
    /**
     * Backing list of the adapter; its element type must be Parcelable because onSaveInstanceState
     * stores the whole list with putParcelableArrayList.
     */
    ArrayList<FiledataEx> FileListArray = new ArrayList<FiledataEx>();
    /**
     * Wildcard filter handed to every CSDCard.getFileList call and shown as the text of
     * btn_support_files.
     */
    String m_strFilter;
    /**
     * Folder whose contents are shown; extended with "/" and an entry name when a folder is
     * opened, and used for every reload, including the one after deletion.
     */
    String m_path;
    String m_file;
    int m_flag;
    Button btn_support_files;
    CheckBox cb_preview, cb_all;
    /**
     * Compared in FileItem_Click, where only the explorer and secure-delete values let a file
     * click open the file.
     */
    int m_iType;
    /**
     * Shared with AsyncTask_secureDel through its constructor; UpdateScan_handler turns its
     * entries into the paths for the media rescan.
     */
    ArrayList<String> delFile_List = new ArrayList<String>();
    String m_Title;
    String m_defFilename;
    /**
     * Static handler recreated in each onCreate with the no-argument constructor, so it is bound
     * to the main thread's looper; sending it a message runs the rescan there.
     */
    static Handler UpdateScan_handler;
    /**
     * Request code that pairs startActivityForResult in OnBtnSecureDelete_Click with the branch in
     * onActivityResult.
     */
    final int ACTIVITY_CONFIRM = 1000;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate's restore branch; both
     * sides must use the same key.
     */
    final String KEY_CURRENT_PATH = "CurrentPath";
    final String KEY_SORT_INDEX = "SortIndex";
    final String KEY_SORT_ASC = "SortASC";
    final String KEY_PIC_PREVIEW = "PicPreview";
    final String KEY_FILELIST_ARRAY = "FileListArray";
    /**
     * Sort position and direction read from preferences at start; onDestroy writes the current
     * values only when they differ from these.
     */
    int iSortIndex_Org;
    boolean bAscendOrg;
    /**
     * True until the end of onCreate. While it is set, the list, sort, up and folder handlers
     * return at once, so callbacks raised while the views are set up cannot reload or re-sort
     * early. Callbacks delivered after onCreate returns are not blocked.
     */
    boolean bOnCreateFlag = true;

	/**
	 * Binds the view fields from activity_securedelete; it must run after setContentView and
	 * before any handler touches these fields.
	 */
	public void GetViews() {
        spinnerSort = (Spinner) findViewById(R.id.spinnerSort);
        lv = (ListView) findViewById(R.id.lv_filelist);
        tb_sortOrder = (ToggleButton) findViewById(R.id.tb_sortOrder);
        tv_filename2 = (TextView) findViewById(R.id.tv_filename2);
        et_filename2 = (EditText) findViewById(R.id.et_filename2);
        btn_opensave = (Button) findViewById(R.id.btn_opensave);
        btn_extension = (Button) findViewById(R.id.btn_extension);
        spinner_folder = (Spinner) findViewById(R.id.spinner_folder);
        tv_path = (TextView) findViewById(R.id.tv_path);
        ibtn_filter = (ImageButton) findViewById(R.id.ibtn_filter);
        ibtn_updir = (ImageButton) findViewById(R.id.ibtn_updir);
        btn_support_files = (Button) findViewById(R.id.btn_support_files);
        cb_preview = (CheckBox) findViewById(R.id.cb_preview);
        cb_all = (CheckBox) findViewById(R.id.cb_all);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sort position and direction are persisted separately, each only when changed. For
        // example, a baseline position 0 with current position 2 writes 2, while an unchanged
        // direction is not written.
        int SortIndex = spinnerSort.getSelectedItemPosition();
        if (SortIndex != iSortIndex_Org) {
            Pref.Set_SortingPref(context, SortIndex);
        }
        boolean bAscend = tb_sortOrder.isChecked();
        if (bAscend != bAscendOrg) {
            Pref.Set_SortingPref(context, bAscend);
        }
        if (delFile_List != null) {
            delFile_List.clear();
        }

    }

    /**
     * 在当前activity中添加menu
     * The MenuInflater generates the menu from the XML file.
     * @param menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 所有menu项都映射此函数，根据item的id来区分不同的item进行不同的跳转
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // FAQ opens Activity_faq and About shows CMenu's dialog, both returning true as handled;
        // any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_faq: {
                Intent i = new Intent(context, Activity_faq.class);
                startActivity(i);
                break;
            }
            case R.id.menu_about:
                CMenu.AboutDialog(context);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Only the secure-delete type changes anything here: the filename row is hidden and the
     * secure-delete row is shown. Other types leave the layout as inflated.
     */
    public void ControlsOnOff(int iType) {

        if (iType == FILEMANAGER_TYPE_SECURE_DEL) {
            LinearLayout layout_filename = (LinearLayout) findViewById(R.id.layout_filename);
            layout_filename.setVisibility(View.GONE);

            LinearLayout layout_secure_del = (LinearLayout) findViewById(R.id.layout_secure_delete);
            layout_secure_del.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called once from onCreate after the views are bound. It creates the Secure_delete folder
     * only when an SD card is present, may show the rate prompt, then hands the folder and its
     * config.txt to the media scanner.
     */
    public void MainActivity_Init() {
        if (CSDCard.isSDExist()) {
            CSDCard.createDirIfNotExists("Secure_delete");
        }

        // Util.IsShowRateDialog decides whether the prompt appears; OK starts the rating flow
        // through CMenu.Rate and Cancel records the refusal through Util.
        if (Util.IsShowRateDialog(context)) {

            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.RATE_DESC))
                    .setPositiveButton(context.getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    CMenu.Rate(context);
                                }

                            })

                    .setNegativeButton(getString(R.string.CANCEL),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    Util.RateDialog_Usercancelled(context);
                                }
                            }).setCancelable(true).show();

        }
        String sPath = Environment.getExternalStorageDirectory().toString() + "/" + "Secure_delete";
        String sPath2 = Environment.getExternalStorageDirectory().toString() + "/" + "Secure_delete" + "/" + "config.txt";

        // The app folder and config.txt are scanned. This puts them in the media index so that
        // they are visible over USB.
        String[] paths = {sPath, sPath2};
        callMediaScanner(paths);
    }

    //scan all files provided to update mediascanner
    public void callMediaScanner(String[] paths) {
        // A null MIME-type array lets the scanner infer each type from the file extension. The
        // scan runs asynchronously, and the callback only logs each scanned path with its content
        // Uri.
        MediaScannerConnection.scanFile(this,
                paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("scanner", "scanned" + path + ":");
                        Log.i("scanner", "->uri=" + uri);
                    }
                });
    }

    /**
     * 1.首先得到ArrayList<FiledataEx> FileListArray内容，这是通过扫描Sdcard得到。
     * 2.其次，从FileListArray中将内容转移到 Listadapter_int中
     * 3.最后，在listview中显示Listadapter_int，进行相应的操作和动作的实现。
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("del", "Activity_secureDel:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedelete);
        // A caller receives RESULT_CANCELED unless a later setResult replaces it.
        setResult(Activity.RESULT_CANCELED);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        GetViews();
        MainActivity_Init();

        // Defaults for a fresh start: every file ("*.*"), the app's Secure_delete folder and the
        // secure-delete layout. m_path is replaced below when state is restored.
        m_strFilter = "*.*";
        m_flag = FLAG_PATHONLY;
        m_defFilename = "";
        m_path = Environment.getExternalStorageDirectory().toString() + "/" + "Secure_delete";
        m_file = "";
        ControlsOnOff(FILEMANAGER_TYPE_SECURE_DEL);
        btn_support_files.setText(m_strFilter);


        // Files can be handed in as a string list under "intentFilename". A missing bundle and a
        // missing key both end as an empty list, which selects the normal branch.
        Bundle b = getIntent().getExtras();
        ArrayList<String> intentFilterArray = new ArrayList<String>();
        if (b != null) {
            intentFilterArray = b.getStringArrayList("intentFilename");
            if (intentFilterArray == null) {
                intentFilterArray = new ArrayList<String>();
            }
        }
        if (intentFilterArray.size() != 0) {
            // via outside intent
            FileListArray = Convert_IntentFilterArray_toFileListArray(intentFilterArray);
            // In this mode the list holds only the handed-in files, so folder choice, path text
            // and the up button are hidden. bIntentFilter makes onSecureDeleteComplete rebuild the
            // list from those pathnames instead of listing m_path.
            spinner_folder.setVisibility(View.GONE);
            tv_path.setVisibility(View.GONE);
            ibtn_updir.setVisibility(View.GONE);
            cb_preview.setChecked(true);
            bIntentFilter = true;
        } else {
            // just a normal way
            if (savedInstanceState != null) {
                // The restore takes the path, sort settings, preview state and the list itself
                // from the bundle, so the folder is not rescanned. The folder spinner goes to the
                // neutral entry so it does not load a preset folder over the restored path.
                Log.v("del", "resource saved instance state");
                spinner_folder.setSelection(SPINNER_IDX_CHOOSE);
                m_path = savedInstanceState.getString(KEY_CURRENT_PATH);
                Log.v("del", "RestoreInstance:m_path=" + m_path);
                spinnerSort.setSelection(savedInstanceState.getInt(KEY_SORT_INDEX));
                tb_sortOrder.setChecked(savedInstanceState.getBoolean(KEY_SORT_ASC));
                cb_preview.setChecked(savedInstanceState.getBoolean(KEY_PIC_PREVIEW));
                FileListArray = savedInstanceState.getParcelableArrayList(KEY_FILELIST_ARRAY);
                tv_path.setText(m_path);
                // The onDestroy baseline still comes from preferences, not from the bundle.
                iSortIndex_Org = Pref.Get_SortingPref(context);
                bAscendOrg = Pref.Get_SortingOrder(context);

            } else {
                // The preference values are read on a fresh start and on restore. On the intent
                // path, iSortIndex_Org and bAscendOrg keep their defaults of 0 and false.
                bAscendOrg = Pref.Get_SortingOrder(context);
                tb_sortOrder.setChecked(bAscendOrg);
                tv_path.setText(m_path);
                // config.txt is excluded from every listing in this class, which keeps the app's
                // config file out of the list and so out of reach of the delete buttons.
                ArrayList<String> excludeArray = new ArrayList<String>();
                excludeArray.add("config.txt");
                CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
                // Selecting the photo entry here does not load DCIM during onCreate, because
                // SpinnerFolder_Click returns while bOnCreateFlag is set.
                spinner_folder.setSelection(SPINNER_IDX_PHOTO);
                cb_preview.setChecked(true);
                iSortIndex_Org = Pref.Get_SortingPref(context);
                spinnerSort.setSelection(iSortIndex_Org);


            }

        }

        // The adapter receives the preview state once here; OnCheckboxPreview_Click passes later
        // changes to it.
        adapter = new Listadapter_int(this, FileListArray, cb_preview.isChecked());
        lv.setAdapter(adapter);

        //when selecting the item in list
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                FileItem_Click(position);
            }
        });

        //单击Spiner　（排序）
        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                SpinnerSort_Click(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ibtn_updir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpDir_Click();
            }
        });

        spinner_folder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                SpinnerFolder_Click(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        ibtn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerSort.performClick();
            }
        });
        // delFile_List is copied into an array when the message is handled, so the scan covers
        // whatever the deletion task added to the list by then.
        UpdateScan_handler = new Handler() {
            public void handleMessage(Message msg) {
                String[] paths = new String[delFile_List.size()];
                paths = delFile_List.toArray(paths);
                callMediaScanner(paths);

            }
        };

        // Cleared before the first sort so handlers work from here on; that sort uses the restored
        // or preference values set above.
        bOnCreateFlag = false;

        OnAscendToggleBtn_Click(null);

        adapter.notifyDataSetChanged();
        // The reminder appears on each start until the user opts out in it.
        Show_cache_file_notify();
    }

    public void UpdateListView() {
        OnAscendToggleBtn_Click(null);
    }

    /**
     * Only the adapter's preview flag changes; the list contents stay as they are.
     */
    public void OnCheckboxPreview_Click(View v) {
        adapter.Set_PreviewFlag(cb_preview.isChecked());
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the select-all box's state to every entry, folders included, then re-sorts and
     * refreshes the list.
     */
    public void OnCheckbox_All_Click(View v) {
        int s1 = FileListArray.size();
        for (int i = 0; i < s1; i++) {
            FiledataEx r = FileListArray.get(i);
            r.setSelected(cb_all.isChecked());
        }
        UpdateListView();
    }


    /**
     * First step of deletion: it counts the checked entries, builds a summary and asks for
     * confirmation in Activity_confirm. Nothing is deleted here; onActivityResult continues only
     * on RESULT_OK.
     */
    public void OnBtnSecureDelete_Click(View v) {
        int i;
        int Totalcount = 0;
        int filesCnt = 0;
        int folderCnt = 0;
        int s1 = FileListArray.size();
        for (i = 0; i < s1; i++) {
            FiledataEx r = FileListArray.get(i);
            if (r.IsChecked()) {
                Totalcount++;
            }
        }
        if (Totalcount == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
            return;
        }

        int idx = 0;
        String[] strPathnamesArray = new String[Totalcount];
        for (i = 0; i < s1; i++) {
            FiledataEx r = FileListArray.get(i);
            if (r.IsChecked()) {
                strPathnamesArray[idx++] = m_path + "/" + r.strFilename;
                // Folders and files are counted for the summary from m_path plus the entry name.
                // For example, two checked files and one checked folder give the lines "2 " +
                // FILES and "1 " + FOLDER_SUBFOLDER, and a zero count omits its line.
                File f = new File(m_path + "/" + r.strFilename);
                if (f.isDirectory()) folderCnt++;
                else filesCnt++;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.DEL_ITEM) + "\r\n");
        if (filesCnt != 0) sb.append(filesCnt + " " + getString(R.string.FILES) + "\r\n");
        if (folderCnt != 0)
            sb.append(folderCnt + " " + getString(R.string.FOLDER_SUBFOLDER) + "\r\n");
        sb.append("\r\n");
        sb.append(getString(R.string.CANNOT_RECOVER) + "\r\n\r\n");
        sb.append(getString(R.string.WARN1) + "\r\n");
        sb.append(getString(R.string.WARN2) + "\r\n");
        sb.append(getString(R.string.WARN3) + "\r\n");
        sb.append("\r\n");

        Bundle b = new Bundle();
        b.putString("Message", sb.toString());
        // The assembled text goes in the "Message" extra, and the answer returns with request code
        // ACTIVITY_CONFIRM.
        Intent intent_confirm = new Intent(context, Activity_confirm.class).putExtras(b);
        startActivityForResult(intent_confirm, ACTIVITY_CONFIRM);
    }

    /**
     * General re-sort, called with a null View after every reload and refresh. It reads both the
     * direction toggle and the spinner position and, unlike SpinnerSort_Click, leaves the filter
     * button's icon alone.
     */
    public void OnAscendToggleBtn_Click(View v) {
        boolean bAscend = tb_sortOrder.isChecked();
        int position = spinnerSort.getSelectedItemPosition();
        switch (position) {
            case SORT_BY_NAME: {
                SortbyName(bAscend);
                break;
            }
            case SORT_BY_TYPE: {
                SortbyType(bAscend);
                break;
            }
            case SORT_BY_SIZE: {
                SortbySize(bAscend);
                break;
            }
            case SORT_BY_DATE: {
                SortbyDate(bAscend);
                break;
            }
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Shown on each back press; only OK finishes the activity. setCancelable(false) stops back or
     * an outside touch from closing the dialog without a choice.
     */
    public void ExitDialog() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.EXIT))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.EXIT_PROGRAM))
                .setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();

                            }
                        })

                .setNegativeButton(getString(R.string.CANCEL),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();

                            }
                        }).setCancelable(false).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is caught and consumed; its up event and all other keys
        // go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    ExitDialog();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Bounds-checked access: an index outside 0..size-1, such as 3 on a three-entry list, returns
     * null instead of throwing.
     */
    public FiledataEx getFiledata(int index) {
        FiledataEx r;
        int s = FileListArray.size();
        if (index < 0 || index >= s) {
            return null;
        }
        r = FileListArray.get(index);
        return r;
    }

    public void Add_Filedata(FiledataEx r) {
        FileListArray.add(r);
    }

    public void Add_Filedata(FiledataEx r, int index) {
        FileListArray.add(index, r);
    }

    /**
     * Remove and update ignore an out-of-range index and leave the list unchanged.
     */
    public void Delete_Filedata(int index) {
        int s1 = FileListArray.size();
        if (index >= 0 && index < s1) {
            FileListArray.remove(index);
        }
    }

    public int get_FileList_size() {
        return FileListArray.size();
    }

    public void clear_Filedata() {
        FileListArray.clear();
    }

    public void Update_Filedata(int index, FiledataEx r) {
        int s1 = FileListArray.size();
        if (index >= 0 && index < s1) {
            FileListArray.set(index, r);
        }
    }

    /**
     * The four sort helpers reorder FileListArray in place with FiledataEx's comparators and do
     * not refresh the adapter; their callers notify it afterwards.
     */
    public void SortbyName(boolean bAscend) {
        if (bAscend) {
            Collections.sort(FileListArray,
                    new FiledataEx.SortByNameAscending_Comparator());
        } else {
            Collections.sort(FileListArray,
                    new FiledataEx.SortByNameDescending_Comparator());
        }
    }

    public void SortbySize(boolean bAscend) {
        if (bAscend) {
            Collections.sort(FileListArray, new FiledataEx.SortBySizeAscending_Comparator());
        } else {
            Collections.sort(FileListArray,
                    new FiledataEx.SortBySizeDescending_Comparator());
        }
    }

    public void SortbyDate(boolean bAscend) {
        if (bAscend) {
            Collections.sort(FileListArray,
                    new FiledataEx.SortByDateAscending_Comparator());
        } else {
            Collections.sort(FileListArray,
                    new FiledataEx.SortByDateDescending_Comparator());
        }
    }

    public void SortbyType(boolean bAscend) {
        if (bAscend) {
            Collections.sort(FileListArray, new FiledataEx.SortByTypeAscending_Comparator());
        } else {
            Collections.sort(FileListArray,
                    new FiledataEx.SortByTypeDescending_Comparator());
        }
    }

    /**
     * Starts AsyncTask_secureDel on the given pathnames; null or empty input returns without
     * creating a task. The task receives delFile_List for the later rescan, and its completion is
     * forwarded to onSecureDeleteComplete.
     */
    public void Secure_Deletion_Handler(String[] filenames) {

        if (filenames == null) return;
        if (filenames.length == 0) return;
        AsyncTask_secureDel task = new AsyncTask_secureDel(context, delFile_List);
        task.filenames = filenames;
        task.execute("");
        task.setMyTaskCompleteListener(new AsyncTask_secureDel.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(String errMessage, int errCode) {
                onSecureDeleteComplete(errMessage, errCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Deletion follows only a RESULT_OK answer to ACTIVITY_CONFIRM; a cancel or any other
        // request code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_CONFIRM: {
                    Secure_Deletion_Handler_pre();
                    break;
                }

                default:
                    break;

            }
        }
    }

    /**
     * Second step of deletion: it reads the checked entries again and collects each entry's full
     * strPathname, so the paths come from the entries rather than from m_path. If nothing is
     * checked, it shows the same toast as the first step and stops.
     */
    public void Secure_Deletion_Handler_pre() {
        int i;
        int Totalcount = 0;
        int filesCnt = 0;
        int folderCnt = 0;
        int s1 = FileListArray.size();
        for (i = 0; i < s1; i++) {
            FiledataEx r = FileListArray.get(i);
            if (r.IsChecked()) {
                Totalcount++;
            }
        }

        if (Totalcount == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
            return;
        }
        int idx = 0;
        String[] strPathnamesArray = new String[Totalcount];
        for (i = 0; i < s1; i++) {
            FiledataEx r = FileListArray.get(i);
            if (r.IsChecked()) {
                strPathnamesArray[idx++] = r.strPathname;
                File f = new File(r.strPathname);
                if (f.isDirectory()) folderCnt++;
                else filesCnt++;
            }
        }
        Log.v("del", "files to be deleted count = " + strPathnamesArray.length);
        Secure_Deletion_Handler(strPathnamesArray);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("del", "Activity_secureDel:onResume");
    }


    /**
     * Opens a non-image file in another app. The MIME type comes from the text after the last dot,
     * so "/sdcard/a/Report.PDF" gives "pdf". If no app can handle the intent, a message box is
     * shown instead of the chooser.
     */
    void intentChooser_Hanlder(String strPath) {
        Uri uri = Uri.fromFile(new File(strPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = strPath.substring(strPath.lastIndexOf(".") + 1).toLowerCase();
        String type = mime.getMimeTypeFromExtension(ext);
        // Setting the data and type of the content to be viewed
        intent.setDataAndType(uri, type);//将文件的Uri和文件的MIME类型设置给Intent对象

        List<ResolveInfo> resolvers = getPackageManager().queryIntentActivities(intent, 0);
        if (resolvers.isEmpty()) {
            MyDialog.MessageBox(context, getString(R.string.app_name), getString(R.string.CANNOT_OPEN_FILE));
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.CHOOSE_APP)));
        }
    }

    /**
     * The folder spinner is reset first so the restored screen starts on the neutral entry. The
     * whole file list is saved, so restoring does not rescan m_path.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        spinner_folder.setSelection(SPINNER_IDX_CHOOSE);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString(KEY_CURRENT_PATH, m_path);
        savedInstanceState.putInt(KEY_SORT_INDEX, spinnerSort.getSelectedItemPosition());
        savedInstanceState.putBoolean(KEY_SORT_ASC, tb_sortOrder.isChecked());
        savedInstanceState.putBoolean(KEY_PIC_PREVIEW, cb_preview.isChecked());
        savedInstanceState.putParcelableArrayList(KEY_FILELIST_ARRAY, FileListArray);
        Log.v("del", "SavedInstance:m_path=" + m_path);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 选中并点击了文件的 响应事件
     *
     * @param position 标注listview点击到item的position
     *                 <p/>
     *                 1.如果是文件夹，进入该文件夹并刷新列表。
     *                 2.如果是jpg/png图片，用内置图片浏览器显示；其它文件交给其它APP打开。
     */
    public void FileItem_Click(int position) {
        // Ignored during onCreate. Entries with bFolder set open that folder; any other entry
        // opens the file.
        if (bOnCreateFlag) return;

        lv.getItemAtPosition(position);
        Log.v("Listview", "select " + position);
        Log.v("del", "pathname=" + getFiledata(position).strPathname);
        FiledataEx r = getFiledata(position);

        /* 1. 文件夹操作 */
        if (r.bFolder)    // if folder, then go to dir
        {
            // Avoids a double slash at the root: "/" plus "sdcard" gives "/sdcard", while
            // "/sdcard" + "/" + "DCIM" gives "/sdcard/DCIM".
            if (m_path.equalsIgnoreCase("/") == false) {
                m_path += "/" + r.strFilename;
            } else {
                m_path += r.strFilename;
            }
            tv_path.setText(m_path);
            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add("config.txt");
            // Lists the new folder and re-sorts it with the current key and direction.
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
            OnAscendToggleBtn_Click(null);

            /* 2. 文件操作 */
        } else {
            if (m_iType == FILEMANAGER_TYPE_EXPLORER || m_iType == FILEMANAGER_TYPE_SECURE_DEL)  // if other file and its an explorer, then send intent
            {
                String strPath = r.strPathname;
                // The extension check ignores case, so "IMG_01.JPG" and "a.png" open in
                // Activity_imageview through its "ImageFullpathname" extra. A name with no dot
                // takes the whole path as its extension and goes to the chooser.
                String ext = strPath.substring(strPath.lastIndexOf(".") + 1).toLowerCase();
                /* 2-1. photo操作。使用内置图片浏览器显示 */
                if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0) {
                    //start activity_image_view
                    Bundle b = new Bundle();
                    b.putString("ImageFullpathname", strPath);
                    Intent imageViewIntent = new Intent(context, Activity_imageview.class).putExtras(b);
                    startActivity(imageViewIntent);
                } else /* 2-2. file操作 */
                {
                    intentChooser_Hanlder(strPath);
                }
            }
        }
    }

    /**
     * 排序方式单击事件
     *
     * @param position
     */
    public void SpinnerSort_Click(int position) {
        // Re-sorts with the chosen key and the current direction, and shows that key's icon on
        // ibtn_filter, the button that opens this spinner when tapped.
        if (bOnCreateFlag) return;
        boolean bAscend = tb_sortOrder.isChecked();
        switch (position) {
            case SORT_BY_NAME: {
                SortbyName(bAscend);
                ibtn_filter.setImageResource(R.drawable.byname);
                break;
            }
            case SORT_BY_TYPE: {
                SortbyType(bAscend);
                ibtn_filter.setImageResource(R.drawable.bytype);
                break;
            }
            case SORT_BY_SIZE: {
                SortbySize(bAscend);
                ibtn_filter.setImageResource(R.drawable.bysize);
                break;
            }
            case SORT_BY_DATE: {
                SortbyDate(bAscend);
                ibtn_filter.setImageResource(R.drawable.bydate);
                break;
            }
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 向上 的单击事件。
     * 实现：利用Util.java中的String Up_Folder(String sPath)方法。
     */
    public void UpDir_Click() {
        if (bOnCreateFlag) return;
        String sUpDirPath = Util.Up_Folder(m_path);
        // When Util.Up_Folder returns the same path there is no parent, so nothing changes.
        if (sUpDirPath.equalsIgnoreCase(m_path)) return; //already root, cannot go upper
        m_path = sUpDirPath;
        tv_path.setText(m_path);

        // The folder spinner moves to the neutral entry, which SpinnerFolder_Click ignores; the
        // parent folder is then listed and sorted, and the select-all box is cleared.
        spinner_folder.setSelection(SPINNER_IDX_CHOOSE);
        ArrayList<String> excludeArray = new ArrayList<String>();
        excludeArray.add("config.txt");
        CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
        OnAscendToggleBtn_Click(null);
        cb_all.setChecked(false);
    }

    /**
     * spinnerFolder单击事件
     *
     * @param position 1表示DCIM，2表示应用文件夹，3表示SD卡根目录，其它表示Download
     */
    public void SpinnerFolder_Click(int position) {
        // Loads a preset folder chosen in spinner_folder. The neutral entry does nothing, and the
        // home entry asks the Myapp application object for its SD app folder.
        if (bOnCreateFlag) return;
        if (position == SPINNER_IDX_CHOOSE) return;

        if (position == SPINNER_IDX_PHOTO) {
            File file1 = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            m_path = file1.getAbsolutePath();
        } else if (position == SPINNER_IDX_HOME) {
            m_path = ((Myapp) getApplicationContext()).getSD_AppFolder();
        } else if (position == SPINNER_IDX_SDCARD) {
            File file1 = new File(Environment.getExternalStorageDirectory().toString());
            m_path = file1.toString();
        } else {
            File file1 = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            m_path = file1.getAbsolutePath();
        }
        tv_path.setText(m_path);
        ArrayList<String> excludeArray = new ArrayList<String>();
        excludeArray.add("config.txt");
        // Same reload as the other navigation paths; select-all is unticked for the newly listed
        // folder.
        CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
        OnAscendToggleBtn_Click(null);
        cb_all.setChecked(false);
    }

    /**
     * Set in onCreate when files were handed in through the intent; it decides how
     * onSecureDeleteComplete rebuilds the list.
     */
    boolean bIntentFilter = false;

    /**
     * Builds list entries from pathnames, keeping only non-folder paths that are both readable and
     * writable. A path that no longer exists fails canRead and is dropped, which is how deleted
     * files leave the list in intent mode.
     */
    public ArrayList<FiledataEx> Convert_IntentFilterArray_toFileListArray(List<String> intentFilterArray) {
        ArrayList<FiledataEx> array = new ArrayList<FiledataEx>();
        for (int i = 0; i < intentFilterArray.size(); i++) {
            File f = new File(intentFilterArray.get(i));
            if (!f.isDirectory()) {
                if (f.canRead() && f.canWrite()) {
                    FiledataEx r = new FiledataEx();
                    // Each entry gets the file name, the last-modified time as "yyyy-MM-dd
                    // HH:mm:ss" in the default time zone, the size in bytes and the original path.
                    r.SetFiledata(f.getName(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.lastModified()),
                            f.length(), intentFilterArray.get(i));
                    array.add(r);
                }
            }
        }
        return array;
    }

    /**
     * Completion callback of the deletion task, registered in Secure_Deletion_Handler.
     */
    public void onSecureDeleteComplete(String errMessage, int errCode) {
        // Order: rescan first, then reload the current folder (or the handed-in files still
        // there) and re-sort, then report. An errCode
        // of 0 means success. Any other code shows errMessage, or "Error code = n" when errMessage
        // is null or empty.
        UpdateScan_handler.sendEmptyMessage(0);
        cb_all.setChecked(false);
        // In intent mode the current pathnames are filtered again instead of listing m_path. For
        // example, three handed-in files with two of them deleted leave one entry.
        if (bIntentFilter) {
            ArrayList<String> remaining = new ArrayList<String>();
            for (FiledataEx r : FileListArray) remaining.add(r.strPathname);
            ArrayList<FiledataEx> array = Convert_IntentFilterArray_toFileListArray(remaining);
            FileListArray.clear();
            FileListArray.addAll(array);
        } else {
            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add("config.txt");
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);
        }
        OnAscendToggleBtn_Click(null);
        if (errCode == 0) {
            String message = context.getString(R.string.DONE);
            MyDialog.MessageBox(context, context.getString(R.string.app_name), message);
        } else {
            if (errMessage == null || errMessage.length() == 0) {
                String message = "Error code = " + errCode;
                MyDialog.MessageBox(context, context.getString(R.string.app_name), message);
            } else {
                MyDialog.MessageBox(context, context.getString(R.string.app_name), errMessage);
            }
        }
    }

    /**
     * Shows the reminder while the stored value is 0. When the dialog's OK callback reports its
     * box ticked, 1 is stored and later starts skip it; otherwise the value stays 0 and the
     * reminder returns.
     */
    public void Show_cache_file_notify() {
        int count = Pref.Get_clear_cache_file_value(context);
        if (count == 0) {
            String reminderText = getString(R.string.reminder1);
            reminderText = reminderText + getString(R.string.reminder2);
            String cb_msg = getString(R.string.reminder3);
            MyDialogEx_cb dlg = new MyDialogEx_cb();
            dlg.Init(context, this, getString(R.string.message), reminderText, cb_msg);
            dlg.Show();
            dlg.setOnMyAlertDialogOK(new Alert_dialog.OnMyAlertDialogOK() {
                @Override
                public void onDialogOK(String message, int error_code, boolean bChecked) {
                    if (bChecked) {
                        Pref.Set_clear_cache_file_value(context, 1);
                    }
                }
            });

        }


    }
}
