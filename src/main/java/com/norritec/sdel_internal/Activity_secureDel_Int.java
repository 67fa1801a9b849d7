/*
 * Runs a portrait-only file browser whose checked entries can be securely deleted after a
 * confirmation screen. FileListArray is the one list model: it is filled from a folder listing,
 * from a path list passed in the starting intent, or from saved instance state. It is then sorted
 * in place by the sort spinner and order toggle and shown through Listadapter_int. Folder clicks,
 * the up button and the folder spinner change m_path and reload the list, while file clicks open
 * an image viewer or an app chooser. On delete, Activity_confirm opens for a result; on OK the
 * checked pathnames go to AsyncTask_secureDel, whose completion requests a media rescan from
 * delFile_List, reloads the list and reports the outcome.
 */
package com.norritec.sdel_internal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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

import com.norritec.faq.Activity_faq;
import com.norritec.imageview.Activity_imageview;
import com.norritec.menu.CMenu;
import com.norritec.misc.Alert_dialog;
import com.norritec.misc.CSDCard;
import com.norritec.misc.MyDialog;
import com.norritec.misc.MyDialogEx_cb;
import com.norritec.misc.Pref;
import com.norritec.misc.Util;
import com.norritec.securedeletepro.Myapp;
import com.norritec.securedeletepro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  class Activity_secureDel_Int extends AppCompatActivity
{
    Button btn_extension;
    Button btn_support_files;
    Spinner spinnerSort;
    ToggleButton tb_sortOrder;
    TextView tv_filename2;
    TextView tv_path;

    CheckBox cb_preview,cb_all;

    EditText et_filename2;
    Button btn_opensave;
    ListView lv;
    Listadapter_int adapter;
    Spinner spinner_folder;
    ImageButton ibtn_filter, ibtn_updir;

    Myapp app;


    int m_flag;

    String m_strFilter;
    String m_defFilename;
    String m_Title;

    String m_path;
    String m_file;

    /**
     * Sort index and order as read from preferences at start; onDestroy writes the current values
     * back only when they differ from these.
     */
    int iSortIndex_Org;
    boolean bAscendOrg;
    boolean bInitComplete;

    // folder spinner positions
    public final int SPINNER_IDX_CHOOSE = 0;
    /**
     * Positions in spinner_folder. SPINNER_IDX_CHOOSE is a neutral entry that SpinnerFolder_Click
     * ignores, so selecting it in code marks the path as not one of the presets without reloading
     * anything.
     */
    public final int SPINNER_IDX_PHOTO = 1;
    public final int SPINNER_IDX_HOME = 2;
    public final int SPINNER_IDX_SDCARD = 3;
    public final int SPINNER_IDX_DOWNLOAD = 4;
    ProgressDialog mProgressDialog;



    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //save spinner sorting index and sorting order to prefernece
        int SortIndex= spinnerSort.getSelectedItemPosition();
        // Only a changed value is written. In the intent-started branch of onCreate these
        // originals are never read from Pref and keep their defaults 0 and false.
        if (SortIndex!= iSortIndex_Org)
        {
            Pref.Set_SortingPref(context, SortIndex);
        }
        boolean bAscend= tb_sortOrder.isChecked();
        if (bAscend!=bAscendOrg)
        {
            Pref.Set_SortingPref(context, bAscend);
        }
        // delFile_List is the list that UpdateScan_handler turns into rescan paths; it is emptied
        // here as the activity goes away.
        if (delFile_List!=null)
        {
            delFile_List.clear();
        }
        // Closes the progress dialog if it is still up, since a window left showing past onDestroy
        // is reported as leaked.
        dismissProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            // FAQ starts Activity_faq and About shows CMenu's dialog; handled items return true,
            // and any other item goes to the default handling.
            case R.id.menu_faq:
                Intent i=new Intent(context, Activity_faq.class);
                startActivity(i);
                break;
            case R.id.menu_about:
                CMenu.AboutDialog(context);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Only FILEMANAGER_TYPE_SECURE_DEL changes the layout, hiding the filename row and showing the
     * secure-delete row; any other type leaves both as the layout declares them.
     */
    public void ControlsOnOff(int iType)
    {
        if (iType==FILEMANAGER_TYPE_SECURE_DEL)
        {
            ((LinearLayout) findViewById(R.id.layout_filename)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_secure_delete)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建程序文件夹，显示评分对话框并扫描 config.txt
     */
    public void MainActivity_Init()
    {
        // The app folder is created only when external storage is present; the media scan below is
        // requested with the same two paths either way.
        if (CSDCard.isSDExist()) {
            CSDCard.createDirIfNotExists("Secure_delete");
        }
        // Util decides whether the rating prompt is due; OK calls CMenu.Rate and Cancel records
        // the refusal through Util.RateDialog_Usercancelled.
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
                            }
                    )
                    .setNegativeButton(getString(R.string.CANCEL),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Util.RateDialog_Usercancelled(context);
                                }
                            })
                    .setCancelable(true)
                    .show();
        }

        // sd card scan the app folder and config.txt
        String sPath1=Environment.getExternalStorageDirectory().toString() + "/" + "Secure_delete";
        String sPath2= Environment.getExternalStorageDirectory().toString() + "/" + "Secure_delete/config.txt";
        String    paths[] = {sPath1,sPath2};
        // Both the app folder and its config.txt are handed to the media scanner so the media
        // store learns of them.
        callMediaScanner(paths);

    }

    /**
     * scanFile works asynchronously; the callback runs once per path and only logs the path and
     * its content Uri, which is null when scanning that path failed.
     */
    public void callMediaScanner(String[] paths)
    {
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
     * Manager modes. This activity passes only FILEMANAGER_TYPE_SECURE_DEL to ControlsOnOff, while
     * m_iType keeps its default 0.
     */
    public final static int FILEMANAGER_TYPE_EXPLORER = 0;
    public final static int FILEMANAGER_TYPE_SAVEDIALOG = 1;
    public final static int FILEMANAGER_TYPE_OPENDIALOG = 2;
    public final static int FILEMANAGER_TYPE_SECURE_DEL = 3;
    /**
     * These must match the item order of the sort spinner, because its selected position is
     * switched on directly.
     */
    public final static int SORT_BY_NAME = 0;
    public final static int SORT_BY_TYPE = 1;
    public final static int SORT_BY_SIZE = 2;
    public final static int SORT_BY_DATE = 3;
    public final static int FLAG_PATHNAME = 0;
    public final static int FLAG_PATHONLY = 1;
    int m_iType;

    Context context = this;
    String TAG = "filemgr";

    /**
     * Recreated in every onCreate; being static, it refers to the handler of the most recently
     * created instance. onSecureDeleteComplete posts to it to start the rescan.
     */
    static Handler UpdateScan_handler;

    ArrayList<FiledataEx> FileListArray = new ArrayList<FiledataEx>();
    /**
     * Paths for the media rescan after deletion; this same list object is handed to
     * AsyncTask_secureDel.
     */
    ArrayList<String> delFile_List = new ArrayList<String>();

    /**
     * Request code for Activity_confirm; onActivityResult starts deletion only for this code
     * together with RESULT_OK.
     */
    final int ACTIVITY_CONFIRM = 1000;

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreate; both must use
     * the same names.
     */
    final String KEY_CURRENT_PATH = "CurrentPath";
    final String KEY_SORT_INDEX = "SortIndex";
    final String KEY_SORT_ASC = "SortASC";
    final String KEY_PIC_PREVIEW = "PicPreview";
    final String KEY_FILELIST_ARRAY = "FileListArray";

    /**
     * True until the end of onCreate. The click and spinner handlers return at once while it is
     * set, so selections made in code during setup neither reload nor re-sort.
     */
    boolean bOnCreateFlag = true;
    /**
     * Set when files were passed in the intent; onSecureDeleteComplete then rebuilds the list from
     * those paths instead of listing m_path.
     */
    boolean bIntentFilter = false;

    // what=0 turns preview off, then turns it back on one second later (what=1)
    Handler m_handler_preview = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                adapter.Set_PreviewFlag(false);
                adapter.notifyDataSetChanged();
                Message msg2 = new Message();
                msg2.what = 1;
                m_handler_preview.sendMessageDelayed(msg2, 1000);
                Log.v("sdel", "checked=0 update");
            }
            else if (msg.what == 1)
            {
                adapter.Set_PreviewFlag(true);
                adapter.notifyDataSetChanged();
                Log.v("sdel", "checked=1 update");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.v("sdel","Activity_secureDel:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedelete);
        // The default result is cancelled, and nothing in this class sets another.
        setResult(RESULT_CANCELED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen stays on while this activity is visible, so the display does not time out
        // during a long deletion.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // GetViews must run right after setContentView, because every later step uses the fields
        // it fills.
        GetViews();
        MainActivity_Init();
        app = (Myapp) context.getApplicationContext();

        m_strFilter = "*.*";
        m_flag = FLAG_PATHONLY;
        m_defFilename = "";
        // The default folder is the app folder on external storage; saved state or the folder
        // spinner may replace it.
        m_path =Environment.getExternalStorageDirectory().toString() + "/" + "Secure_delete";
        m_file = "";

        //decide listview display control
        ControlsOnOff(FILEMANAGER_TYPE_SECURE_DEL);
        btn_support_files.setText(m_strFilter);

        //get intent values
        ArrayList<String> intentFilterArray = new ArrayList<String>();
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            // The caller passes absolute paths under "intentFilename". A missing key becomes an
            // empty list, so control falls through to the other two branches.
            intentFilterArray = b.getStringArrayList("intentFilename");
            if (intentFilterArray==null)
            {
                intentFilterArray = new ArrayList<String>();
            }
        }

        // Three ways to fill FileListArray, in order of priority: paths from the intent, saved
        // state after recreation, or a fresh listing of m_path.
        if (intentFilterArray.size() != 0)        //intent filter item exists
        {
            // convert string array to FileListArray
            FileListArray = Convert_IntentFilterArray_toFileListArray(intentFilterArray);
            // Folder navigation is hidden because these entries do not come from one browsable
            // folder.
            spinner_folder.setVisibility(View.GONE);                //hide spinner and path and updir
            tv_path.setVisibility(View.GONE);
            ibtn_updir.setVisibility(View.GONE);
            cb_preview.setChecked(true);
            bIntentFilter = true;
        }
        else if(savedInstanceState !=null)
        {
            //restore last activity state when screen rotated
            Log.v("sdel","resource saved instance state");
            // Putting the folder spinner on the neutral entry keeps SpinnerFolder_Click from
            // replacing the restored m_path.
            spinner_folder.setSelection(SPINNER_IDX_CHOOSE);
            m_path = savedInstanceState.getString(KEY_CURRENT_PATH);
            Log.v("sdel","RestoreInstance:m_path="+m_path);
            spinnerSort.setSelection(savedInstanceState.getInt(KEY_SORT_INDEX));
            tb_sortOrder.setChecked(savedInstanceState.getBoolean(KEY_SORT_ASC));
            cb_preview.setChecked(savedInstanceState.getBoolean(KEY_PIC_PREVIEW));
            // The restored list replaces the empty one made at construction; storing it with
            // putParcelableArrayList requires FiledataEx to be Parcelable.
            FileListArray = savedInstanceState.getParcelableArrayList(KEY_FILELIST_ARRAY);
            tv_path.setText(m_path);
            // The originals come from preferences rather than from the restored widgets, so
            // onDestroy compares the live widgets against the stored values.
            iSortIndex_Org = Pref.Get_SortingPref(context);
            bAscendOrg = Pref.Get_SortingOrder(context);
        }
        else
        {
            //toogle button according to sorting order in preference
            bAscendOrg = Pref.Get_SortingOrder(context);
            // Only the order toggle is set here; the sort index is applied a few steps below, and
            // onDestroy compares both against these originals.
            tb_sortOrder.setChecked(bAscendOrg);
            tv_path.setText(m_path);
            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add("config.txt");
            // config.txt is excluded from every listing in this class, so the app's own settings
            // file never appears as a checkable entry.
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray);  //Get file

            //set spinner
            spinner_folder.setSelection(SPINNER_IDX_PHOTO);
            cb_preview.setChecked(false);           // preview off by default

            //sorting index from preference
            iSortIndex_Org = Pref.Get_SortingPref(context);
            spinnerSort.setSelection(iSortIndex_Org);
        }

        //initialize listview spec
        adapter = new Listadapter_int(this, FileListArray, cb_preview.isChecked());
        lv.setAdapter(adapter);                 //项目数组
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                FileItem_Click(position);
            }
        });

        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                SpinnerSort_Click(position);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ibtn_updir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                UpDir_Click();
            }
        });
        spinner_folder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long id) {
                SpinnerFolder_Click(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        ibtn_filter.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // The filter icon only opens the sort spinner's dropdown; the sort itself happens
                // in SpinnerSort_Click.
                spinnerSort.performClick();
            }
        });
        // Created on the main thread, so messages run there. The message content is ignored, and
        // each message rescans every path currently in delFile_List.
        UpdateScan_handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                String paths[]=new String[ delFile_List.size()];
                paths = delFile_List.toArray(paths);
                callMediaScanner(paths);
            }
        };

        // Cleared only after all listeners and initial selections are in place, so from here on
        // the handlers act.
        bOnCreateFlag = false;
        // Applies the current sort position and order toggle to the freshly loaded list and
        // redraws it.
        OnAscendToggleBtn_Click(null);      //sort and update list
        adapter.notifyDataSetChanged();
        Show_cache_file_notify();
        // Handed to AsyncTask_secureDel in Secure_Deletion_Handler, so it must exist before any
        // deletion starts.
        mProgressDialog = new ProgressDialog(context);
    }

    public void UpdateListView()
    {
        // Re-sorting also redraws, so this serves wherever list contents or selection change.
        OnAscendToggleBtn_Click(null);
    }

    public void OnCheckboxPreview_Click(View v)
    {
        // Each click passes the checkbox state to the adapter and redraws; onResume turns preview
        // back on regardless.
        adapter.Set_PreviewFlag(cb_preview.isChecked());
        adapter.notifyDataSetChanged();
    }

    public void OnCheckbox_All_Click(View v)
    {
        // Sets every entry's selection to the checkbox state, then re-sorts and redraws; with an
        // empty list only the redraw happens.
        int s1 = FileListArray.size();
        for (int i = 0; i < s1; i++)
        {
            FileListArray.get(i).setSelected((cb_all.isChecked()));
        }
        UpdateListView();
    }

    public void OnBtnSecureDelete_Click(View v)
    {
        //get count of items to be deleted
        int Totalcount = 0, filesCnt = 0, folderCnt = 0;
        // The first pass counts checked entries so the array can be sized exactly; the second
        // fills it and splits the count into files and folders for the warning text.
        int s1 = FileListArray.size();
        for (int i = 0; i < s1; i++)
        {
            FiledataEx r = FileListArray.get(i);
            if (r.IsChecked() == true)
            {
                Totalcount++;
            }
        }
        if (Totalcount != 0)
        {
            int idx = 0;
            String[] strPathnamesArray = new String[Totalcount];
            for (int i = 0; i < s1; i++)
            {
                FiledataEx r = FileListArray.get(i);
                if (r.IsChecked() == true)
                {
                    // Here the path is built from m_path and the file name, whereas the deletion
                    // itself later uses each entry's strPathname.
                    strPathnamesArray[idx] = m_path + "/" + r.strFilename;
                    idx++;

                    //count files and folders
                    File f = new File(m_path + "/" + r.strFilename);
                    if (f.isDirectory()) folderCnt++;
                    else filesCnt++;
                }
            }


            //get message to be displayed
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.DEL_ITEM) + "\r\n");
            if (filesCnt != 0) sb.append(filesCnt + " " + getString(R.string.FILES) + "\r\n");
            if (folderCnt != 0) sb.append(folderCnt + " " + getString(R.string.FOLDER_SUBFOLDER) + "\r\n");
            sb.append("\r\n");
            sb.append(getString(R.string.CANNOT_RECOVER) + "\r\n\r\n");
            sb.append(getString(R.string.WARN1) + "\r\n");
            sb.append(getString(R.string.WARN2) + "\r\n");
            sb.append(getString(R.string.WARN3) + "\r\n");

            //call confirm activity

            Bundle b = new Bundle();
            b.putString("Message", sb.toString());
            Intent intent_confirm = new Intent(context, Activity_confirm.class).putExtras(b);
            // Deletion does not start here. It starts in onActivityResult, only when the confirm
            // screen returns RESULT_OK for ACTIVITY_CONFIRM.
            startActivityForResult(intent_confirm, ACTIVITY_CONFIRM);
        }
        else
        {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL) , Toast.LENGTH_SHORT).show();
        }
    }


    public void OnAscendToggleBtn_Click(View v)
    {
        //v param is not used.
        boolean bAscend= tb_sortOrder.isChecked();
        int position = spinnerSort.getSelectedItemPosition();

        // Dispatches on the sort spinner position. A position other than the four SORT_BY values
        // leaves the order as it is but still redraws.
        switch (position)
        {
            case SORT_BY_NAME:
                SortbyName(bAscend);
                break;
            case SORT_BY_TYPE:
                SortbyType(bAscend);
                break;
            case SORT_BY_SIZE:
                SortbySize(bAscend);
                break;
            case SORT_BY_DATE:
                SortbyDate(bAscend);
                break;

        }
        adapter.notifyDataSetChanged();
    }




    /**
     * 显示退出对话框
     */
    public void ExitDialog()
    {
        // The dialog is not cancelable, so only its buttons close it; OK finishes the activity and
        // Cancel just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.EXIT))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.EXIT_PROGRAM))
                .setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                finish();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.CANCEL),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        })
                .setCancelable(false)
                .show();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Every Back press goes through the exit dialog. The key-down is consumed here,
                // while the key-up and all other keys go to the default handling.
                if (action == KeyEvent.ACTION_DOWN)
                {
                    ExitDialog();
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public FiledataEx getFiledata(int index) {
        int s = FileListArray.size();
        // An index outside the list yields null instead of an exception.
        if (index >= 0 && index < s) return FileListArray.get(index);
        else return null;
    }

    public void Add_Filedata(FiledataEx r)
    {
        FileListArray.add(r);
    }

    public void Add_Filedata(FiledataEx r, int index) {
        // No bounds check here: ArrayList.add throws IndexOutOfBoundsException unless 0 <= index
        // <= size.
        FileListArray.add(index, r);
    }

    public void Delete_Filedata(int index) {
        int s1 = FileListArray.size();
        // Out-of-range indexes are ignored silently, as in Update_Filedata.
        if (index >= 0 && index < s1) FileListArray.remove(index);

    }

    public int get_FileList_size() {
        return FileListArray.size();
    }

    public void clear_Filedata() {
        FileListArray.clear();
    }

    public void Update_Filedata(int index, FiledataEx r) {
        int s1 = FileListArray.size();
        if (index >= 0 && index < s1)
            FileListArray.set(index, r);
    }

    public void SortbyName(boolean bAscend)
    {
        // Collections.sort is stable, so entries that compare equal keep their previous relative
        // order; the same holds for the other three sort methods.
        if (bAscend==true)
            Collections.sort(FileListArray, new FiledataEx.SortByNameAscending_Comparator());
        else
            Collections.sort(FileListArray, new FiledataEx.SortByNameDescending_Comparator());
    }

    public void SortbySize(boolean bAscend)
    {
        if (bAscend==true)
            Collections.sort(FileListArray, new FiledataEx.SortBySizeAscending_Comparator());
        else
            Collections.sort(FileListArray, new FiledataEx.SortBySizeDescending_Comparator());
    }

    public void SortbyDate(boolean bAscend)
    {
        if (bAscend==true)
            Collections.sort(FileListArray, new FiledataEx.SortByDateAscending_Comparator());
        else
            Collections.sort(FileListArray, new FiledataEx.SortByDateDescending_Comparator());

    }

    public void SortbyType(boolean bAscend)
    {
        if (bAscend==true)
            Collections.sort(FileListArray, new FiledataEx.SortByTypeAscending_Comparator());
        else
            Collections.sort(FileListArray, new FiledataEx.SortByTypeDescending_Comparator());
    }


    public void Secure_Deletion_Handler(String[] filenames)
    {
        // Null or empty input does nothing. Otherwise each call builds a new task sharing the
        // progress dialog and delFile_List.
        if (filenames == null) return;
        int s1 = filenames.length;
        if (s1 == 0) return;
        AsyncTask_secureDel task = new AsyncTask_secureDel(context, this, mProgressDialog,delFile_List);
        task.filenames = filenames;
        // The string given to execute is empty; the files travel in the filenames field set just
        // before.
        task.execute("");

        // The listener is attached right after execute and routes the task's error text and code
        // to onSecureDeleteComplete.
        task.setMyTaskCompleteListener(new AsyncTask_secureDel.OnTaskComplete()
        {
            @Override
            public void setMyTaskComplete(String errMessage, int errCode)
            {
                onSecureDeleteComplete(errMessage, errCode);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, including Back on the confirm screen, starts nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case ACTIVITY_CONFIRM:
                    Secure_Deletion_Handler_pre();
                    break;

            }
        }
    }

    public void Secure_Deletion_Handler_pre()
    {
        int s1;
        int Totalcount = 0, filesCnt = 0, folderCnt = 0;
        // Recounts checked entries after confirmation instead of reusing an earlier array, and
        // takes each entry's strPathname, which for intent entries is the path the caller passed.
        s1 = FileListArray.size();
        for (int i = 0; i < s1; i++)
        {
            FiledataEx r = FileListArray.get(i);
            if (r.IsChecked() == true)
            {
                Totalcount++;
            }
        }
        if (Totalcount != 0)
        {
            int idx = 0;
            String[] strPathnamesArray = new String[Totalcount];
            for (int i = 0; i < s1; i++)
            {
                FiledataEx r = FileListArray.get(i);
                if (r.IsChecked() == true)
                {
                    strPathnamesArray[idx] = r.strPathname;
                    idx++;
                    //count files and folders
                    File f = new File(r.strPathname);
                    if (f.isDirectory()) folderCnt++;
                    else filesCnt++;
                }
            }
            Log.v("sdel", "files to be deleted count = " + strPathnamesArray.length);
            Secure_Deletion_Handler(strPathnamesArray);
        }
        else
        {
            // Reached when nothing is checked by the time the confirm screen returns.
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected  void onResume() {
        super.onResume();
        Log.v("sdel","Activity_secureDel:onResume");
        // Preview is forced on at every resume, overriding the off default from onCreate and any
        // restored value.
        cb_preview.setChecked(true);
        adapter.Set_PreviewFlag(cb_preview.isChecked());
        adapter.notifyDataSetChanged();
    }

    void intentChooser_Hanlder(String strPath)
    {
        Uri uri = Uri.fromFile(new File(strPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // For "/a/b/Photo.PDF" this gives "pdf". Without a dot, lastIndexOf returns -1, so the
        // whole lowercased path becomes the lookup key.
        String ext = strPath.substring(strPath.lastIndexOf(".") + 1).toLowerCase();
        String type = mime.getMimeTypeFromExtension(ext);
        intent.setDataAndType(uri, type);

        // check for apps to use
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> resolvers = packageManager.queryIntentActivities(intent, 0);

        // With no matching activity a message box appears instead of the chooser, since starting
        // an unresolvable intent throws ActivityNotFoundException.
        if (resolvers.isEmpty()) {
            MyDialog.MessageBox(context, getString(R.string.app_name), getString(R.string.CANNOT_OPEN_FILE));
        } else {
            startActivity(Intent.createChooser(intent, getString(R.string.CHOOSE_APP)));
        }
    }






    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The folder spinner goes to the neutral entry before saving, so after recreation its
        // restored selection does not load a preset folder over the saved m_path.
        spinner_folder.setSelection(SPINNER_IDX_CHOOSE);
        savedInstanceState.putString(KEY_CURRENT_PATH,m_path);
        savedInstanceState.putInt(KEY_SORT_INDEX,spinnerSort.getSelectedItemPosition());
        savedInstanceState.putBoolean(KEY_SORT_ASC,tb_sortOrder.isChecked());
        savedInstanceState.putBoolean(KEY_PIC_PREVIEW,cb_preview.isChecked());
        // The whole list is saved, so the recreated screen shows the same entries without reading
        // the folder again.
        savedInstanceState.putParcelableArrayList(KEY_FILELIST_ARRAY,FileListArray);
        Log.v("sdel","SavedInstance:m_path="+m_path);
        super.onSaveInstanceState(savedInstanceState);
    }
    public void GetViews()
    {

        // Each id must exist in activity_securedelete; findViewById returns null for a missing
        // one, and the first use of that field then throws.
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
        cb_preview= (CheckBox) findViewById(R.id.cb_preview);
        cb_all= (CheckBox) findViewById(R.id.cb_all);
    }
    public void FileItem_Click(int position)
    {
        if (bOnCreateFlag==true) return;
        lv.getItemAtPosition(position);
        Log.v("Listview", "select " + position);
        // position comes from the list view, so getFiledata returns an entry here.
        Log.v("sdel","pathname="+ getFiledata(position).strPathname);
        FiledataEx r = getFiledata(position);
        if (r.bFolder == true)
        {
            // Avoids a double slash at the root: "/" plus "sdcard" gives "/sdcard", while
            // "/storage" plus "emulated" gives "/storage/emulated".
            if (m_path.equalsIgnoreCase("/")==false)
                m_path=m_path + "/" + r.strFilename;
            else
                m_path=m_path + r.strFilename;
            tv_path.setText(m_path);
            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add("config.txt");
            // The listing is passed the list the adapter shows, then re-sorted and redrawn.
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray); // 获取文件列表


            OnAscendToggleBtn_Click(null);      //sort and update list
        }
        //file
        else
        {
            // m_iType is never assigned in this class, so it stays 0, FILEMANAGER_TYPE_EXPLORER,
            // and this branch runs for every file.
            if (m_iType ==FILEMANAGER_TYPE_EXPLORER || m_iType == FILEMANAGER_TYPE_SECURE_DEL)
            {
                String strPath = r.strPathname;

                //get file extension
                String ext = strPath.substring(strPath.lastIndexOf(".") + 1).toLowerCase();

                //for jpg and png, use image viewer
                if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0)
                {
                    Bundle b = new Bundle();
                    b.putString("ImageFullpathname", strPath);
                    Intent imageViewIntent = new Intent(context, Activity_imageview.class).putExtras(b);
                    startActivity(imageViewIntent);
                }
                else
                {
                    intentChooser_Hanlder(strPath);
                }

            }
        }


    }

    public void SpinnerSort_Click(int position)
    {
        if (bOnCreateFlag==true) return;          //this event will be triggered by set selection, which is not user choice, skip it.
        // Same dispatch as OnAscendToggleBtn_Click, and it also swaps the filter button icon to
        // match the chosen key.
        boolean bAscend= tb_sortOrder.isChecked();
        switch (position)
        {
            case SORT_BY_NAME:
                SortbyName(bAscend);
                ibtn_filter.setImageResource(R.drawable.byname);
                break;
            case SORT_BY_TYPE:
                SortbyType(bAscend);
                ibtn_filter.setImageResource(R.drawable.bytype);
                break;
            case SORT_BY_SIZE:
                SortbySize(bAscend);
                ibtn_filter.setImageResource(R.drawable.bysize);
                break;
            case SORT_BY_DATE:
                SortbyDate(bAscend);
                ibtn_filter.setImageResource(R.drawable.bydate);
                break;

        }
        adapter.notifyDataSetChanged();
    }

    public void UpDir_Click() {
        String sUpDirPath;
        if (bOnCreateFlag==true) return ;
        // When Util.Up_Folder returns the same path there is nothing above, and nothing changes.
        // Otherwise the parent is listed and sorted, the folder spinner shows the neutral entry,
        // and select-all is cleared.
        sUpDirPath = Util.Up_Folder(m_path);
        if (sUpDirPath.equalsIgnoreCase(m_path) == false) {
            m_path = sUpDirPath;
            tv_path.setText(m_path);
            spinner_folder.setSelection(SPINNER_IDX_CHOOSE);
            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add("config.txt");
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray); // 获取文件列表


            OnAscendToggleBtn_Click(null);      //sort and update list
            cb_all.setChecked(false);
        }

    }

    public void SpinnerFolder_Click(int position)
    {
        if (bOnCreateFlag==true) return;
        if (position == SPINNER_IDX_CHOOSE) return;
        // Positions 1 to 3 map to DCIM, the app folder from Myapp, and the external storage root;
        // every other position except 0 falls to Downloads. Each choice reloads, re-sorts and
        // clears select-all.
        if (position == SPINNER_IDX_PHOTO) {
            m_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        } else if (position == SPINNER_IDX_HOME) {
            m_path = app.getSD_AppFolder();
        } else if (position == SPINNER_IDX_SDCARD) {
            m_path = new File(Environment.getExternalStorageDirectory().toString()).toString();


        } else {
            // SPINNER_IDX_DOWNLOAD
            m_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        }
        tv_path.setText(m_path);
        ArrayList<String> excludeArray = new ArrayList<String>();
        excludeArray.add("config.txt");
        CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray); // 获取文件列表

        OnAscendToggleBtn_Click(null);      //sort and update list
        cb_all.setChecked(false);
    }



    /**
     * Builds list entries from raw paths. Directories, missing files and files that are not both
     * readable and writable are skipped, so the result can be shorter than the input.
     */
    public ArrayList<FiledataEx> Convert_IntentFilterArray_toFileListArray(List<String> intentFilterArray)
    {
        ArrayList<FiledataEx> array = new ArrayList<FiledataEx>();

        for (int i = 0; i < intentFilterArray.size(); i++)
        {
            File f = new File(intentFilterArray.get(i));
            if (!f.isDirectory()) {
                if (f.canRead() == true && f.canWrite() == true) {
                    FiledataEx r = new FiledataEx();

                    // lastModified is a millisecond count, which SimpleDateFormat formats as a
                    // Number into year-month-day hour:minute:second.
                    r.SetFiledata(f.getName(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.lastModified()), f.length(), intentFilterArray.get(i));
                    array.add(r);
                }
            }
        }
        return array;

    }

    public void onSecureDeleteComplete(String errMessage, int errCode)
    {
        // The media rescan is requested first, then select-all is cleared and the current folder
        // (or, for files handed in, those still there) is reloaded and re-sorted before the result
        // dialog is shown.
        UpdateScan_handler.sendEmptyMessage(0);
        cb_all.setChecked(false);
        // In intent mode there is no folder to relist, so the current paths go through the
        // conversion again; deleted files no longer exist, canRead returns false for them, and
        // they drop out.
        if (bIntentFilter) {
            ArrayList<String> remaining = new ArrayList<String>();
            for (FiledataEx r : FileListArray) remaining.add(r.strPathname);
            ArrayList<FiledataEx> array = Convert_IntentFilterArray_toFileListArray(remaining);
            // Cleared and refilled in place rather than reassigned, so the adapter keeps showing
            // this same list object.
            FileListArray.clear();
            FileListArray.addAll(array);
        } else {
            ArrayList<String> excludeArray = new ArrayList<String>();
            excludeArray.add("config.txt");
            CSDCard.getFileList(m_path, m_strFilter, excludeArray, FileListArray); // 获取文件列表
        }

        OnAscendToggleBtn_Click(null);      //sort and update list
        // errCode 0 means success. Otherwise the task's message is shown, or "Error code = n" when
        // it gave none; for example, errCode 5 with a null message shows "Error code = 5".
        if (errCode == 0) {
            MyDialog.MessageBox(context, context.getString(R.string.app_name), context.getString(R.string.DONE));
        } else {
            if (errMessage == null || errMessage.length() == 0) {
                MyDialog.MessageBox(context, context.getString(R.string.app_name), "Error code = " + errCode);
            } else {
                MyDialog.MessageBox(context, context.getString(R.string.app_name), errMessage);
            }

        }

    }

    /**
     * 显示缓存文件提醒（用户勾选后不再显示）
     */
    public void Show_cache_file_notify()
    {
        // The reminder shows while the stored value is 0; only OK with the checkbox ticked stores
        // 1 and stops it, so closing without ticking shows it again on the next onCreate.
        int count = Pref.Get_clear_cache_file_value(context);
        if (count == 0) {
            String reminder1Text = getString(R.string.reminder1);
            String reminder2Text = getString(R.string.reminder2);
            String cb_msg = getString(R.string.reminder3);

            MyDialogEx_cb dlg = new MyDialogEx_cb();
            dlg.Init(context, this, getString(R.string.message), reminder1Text + reminder2Text, cb_msg);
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
    public void dismissProgressDialog()
    {
        // Does nothing when the dialog is null or not showing.
        if (mProgressDialog!=null)
            {
            if (mProgressDialog.isShowing()==true)
                {
                mProgressDialog.dismiss();
            }
        }
    }
}
