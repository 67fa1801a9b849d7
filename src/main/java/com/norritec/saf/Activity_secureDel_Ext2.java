/*
 * Lets the user pick a folder through the Storage Access Framework, browse its subfolders, sort
 * and tick entries, and securely delete the ticked ones. onCreate builds the screen and opens the
 * system folder picker at once; onActivityResult keeps the granted access and lists that root.
 * Tapping a folder pushes a DirData onto dirArray, and the up button pops one, so the last DirData
 * is always the folder on screen. Delete first opens Activity_confirm; when that returns OK,
 * AsyncTask_SAF_sdel2 runs over directoryEntries, and its completion callback re-lists the folder
 * and reports the result. directoryEntries is the one list the adapter shows and every sort
 * reorders in place, so clicks, counts and deletion all read the same order the user sees.
 */
package com.norritec.saf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.norritec.misc.MyDialog;
import com.norritec.misc.MyDialogEx_cb;
import com.norritec.misc.Pref;
import com.norritec.sdel_internal.Activity_confirm;
import com.norritec.securedeletepro.R;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_secureDel_Ext2 extends AppCompatActivity {
    final int API_Lollipop = Build.VERSION_CODES.LOLLIPOP;
    Context context = this;
    String TAG = "sdel";


    /**
     * Tree URI of the root the user picked. It is set only in updateDirectoryEntries and is handed
     * to the delete task, so it stays on the root even while a subfolder is shown.
     */
    Uri mCurrentDirectoryUri;
    ListView lv;
    Listadapter_ext adapter;


    Button btn_updir;
    TextView tv_directory, tv_log;
    LinearLayout ll_debug;


    ProgressDialog mProgressDialog;
    /**
     * Request codes that tell results apart in onActivityResult. Only the tree and confirm codes
     * are acted on there; a result from the image viewer is ignored.
     */
    final int ACTIVITY_SAF_DOC_TREE = 1;
    final int ACTIVITY_SAF_PIC_VIEW = 2;
    final int ACTIVITY_CONFIRM = 3;


    /**
     * The same list object is given to the adapter at creation, so a change made here shows after
     * notifyDataSetChanged.
     */
    ArrayList<FileEntry> directoryEntries = new ArrayList<>();  //changes everytime we browse to a new directory
    /**
     * Index 0 is the picked root and the last element is the folder on screen. Up is possible only
     * while it holds two or more entries.
     */
    ArrayList<DirData> dirArray = new ArrayList<>();    //keeps history of all folders

    ImageButton ibtn_filter;
    ToggleButton tb_sortOrder;
    Spinner spinnerSort;
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_TYPE = 1;
    public static final int SORT_BY_SIZE = 2;
    public static final int SORT_BY_DATE = 3;

    /**
     * Sort settings as loaded at startup, kept so onDestroy writes preferences only when the user
     * changed them.
     */
    boolean bAscendOrg;
    int iSortIndex_Org;
    final int MSG_UPDATE_LISTVIEW = 1000;
    /**
     * While true, SpinnerSort_Click returns at once; onCreate clears it before opening the picker.
     */
    boolean bOnCreateFlag = true;
    CheckBox cb_preview;

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. The preview
     * box starts checked, so the adapter created next starts with previews on.
     */
    public void GetViews() {
        ll_debug = (LinearLayout) findViewById(R.id.ll_debug);
        tv_log = (TextView) findViewById(R.id.tv_log);
        tv_directory = (TextView) findViewById(R.id.tv_directory);
        btn_updir = (Button) findViewById(R.id.btn_updir);

        lv = (ListView) findViewById(R.id.lv);
        tv_log.setVisibility(View.GONE);

        ibtn_filter = (ImageButton) findViewById(R.id.ibtn_filter);
        tb_sortOrder = (ToggleButton) findViewById(R.id.tb_sortOrder);
        spinnerSort = (Spinner) findViewById(R.id.spinnerSort);

        cb_preview = (CheckBox) findViewById(R.id.cb_preview);
        cb_preview.setChecked(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("sdel", "Activity_secureDel_Ext2:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedel_ext2);
        // Callers see RESULT_CANCELED, because nothing in this class sets any other result.
        setResult(RESULT_CANCELED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        GetViews();


        //====setup listview===================================================================
        btn_updir.setEnabled(false);
        adapter = new Listadapter_ext(context, directoryEntries, cb_preview.isChecked());
        lv.setAdapter(adapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {

                // position matches directoryEntries because sorting reorders that list itself, not
                // a copy.
                FileEntry r = directoryEntries.get(position);

                if (r.bFolder) {
                    EnumFile_underFolder(r);
                } else {
                    // Takes the text after the last dot, e.g. "a.JPG" gives "JPG", which matches
                    // case-insensitively. A name with no dot gives -1 + 1 = 0, so the whole name
                    // is compared. Files that are not jpg or png, including "x.jpeg", do nothing
                    // when tapped.
                    String ext = r.name.substring(r.name.lastIndexOf(".") + 1);
                    if (ext.compareToIgnoreCase("jpg") == 0 || ext.compareToIgnoreCase("png") == 0)
                        Imageview_Handler(r, position);

                }


            }
        });
        //====end of setup listview===========================================================

        bAscendOrg = Pref.Get_SortingOrder(context);
        // Restored before the spinner listener is attached.
        tb_sortOrder.setChecked(bAscendOrg);
        iSortIndex_Org = Pref.Get_SortingPref(context);
        spinnerSort.setSelection(iSortIndex_Org);

        spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                SpinnerSort_Click(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ibtn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon only opens the spinner's dropdown; the choice is handled by the
                // spinner listener.
                spinnerSort.performClick();
            }
        });

        bOnCreateFlag = false;
        // The list stays empty until the picker returns a folder. If the user backs out, nothing
        // is listed and up stays disabled.
        OnBtnSelectFolder_Click(null);

        // Created here and passed to each delete task; onDestroy dismisses it if it is still
        // showing.
        mProgressDialog = new ProgressDialog(context);
    }

    //==Select Folder=========================
    public void OnBtnSelectFolder_Click(View v) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The picker is asked, through a literal extra key, to offer its advanced storage roots.
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

        try {
            startActivityForResult(intent, ACTIVITY_SAF_DOC_TREE);
        } catch (ActivityNotFoundException ex) {
            // With no picker app, the failure is only logged and the screen stays empty.
            Log.e(TAG, "OnBtnSelectFolder_Click: ");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_SAF_DOC_TREE && resultCode == Activity.RESULT_OK) {
            // The mask keeps only the read and write grant bits of the returned intent.
            // takePersistableUriPermission then keeps that access after the app restarts.
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            getContentResolver().takePersistableUriPermission(data.getData(), takeFlags);
            Log.d(TAG, String.format("Open Directory result Uri : %s", data.getData() ));
            updateDirectoryEntries(data.getData());

            // The cache reminder is checked after every successful pick, not only the first.
            Show_cache_file_notify();
        }

        if (ACTIVITY_CONFIRM == requestCode && resultCode == Activity.RESULT_OK) {
            // WIPE defaults to false, and it also stays false when no data comes back.
            boolean bWipe = false;
            if (data != null) {
                bWipe = data.getBooleanExtra("WIPE", false);
            }
            Secure_Deletion_Handler(bWipe);
        }
    }

    @SuppressLint("NewApi")
    void updateDirectoryEntries(Uri treeUri) {

        ContentResolver contentResolver = getContentResolver();
        // docUri names the root folder itself and is queried below for its display name.
        // childrenUri is only logged.
        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));

        Log.v(TAG, "treeUri=" + treeUri);
        Log.v(TAG, "docuri=" + docUri);
        Log.v(TAG, "childrenUri=" + childrenUri);

        tv_log.setText(treeUri.toString());
        // A new pick discards the old history, so the new root becomes index 0.
        dirArray.clear();

        final String[] DOCUMENT_PROJECTION = new String[]{

                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_SIZE
        };
        DirData r = new DirData();

        // Asks only for the root's display name, MIME type and size. Each row returned sets the
        // header text and r.strPath to that name, so if no row comes back, strPath keeps its
        // default value.
        Cursor docCursor = contentResolver.query(docUri, DOCUMENT_PROJECTION, null, null, null);

        try {
            while (docCursor.moveToNext()) {
                Log.d(TAG, "found doc =" + docCursor.getString(0) + ", mime=" + docCursor.getString(1));

                mCurrentDirectoryUri = treeUri;
                tv_directory.setText(docCursor.getString(0));
                r.strPath = docCursor.getString(0);
            }
        } finally {
            closeQuietly(docCursor);
        }
        // The root is wrapped as a DocumentFile, listed into directoryEntries, and stored in the
        // history entry so the up button can list it again later.
        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);
        FileEntry.ListFiles(pickedDir, directoryEntries);
        r.docFile = pickedDir;
        dirArray.add(r);

        adapter.SetArray(directoryEntries);
        btn_updir.setEnabled(IsUpFolderAvailable());

        // Re-applies the current sort to the new entries and refreshes the list.
        OnAscendToggleBtn_Click(null);
    }

    public boolean IsUpFolderAvailable() {
        // For example, a history of root and one subfolder has size 2, which enables up; a history
        // holding only the root has size 1, which disables it.
        if (dirArray.size() > 1) return true;
        else return false;
    }

    @SuppressLint("NewApi")
    public void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    //=== update Listview and directory=================================
    public void EnumFile_underFolder(FileEntry r) {

        if (r != null) {
            DocumentFile currentFolder = r.currentDocFile;
            FileEntry.ListFiles(currentFolder, directoryEntries);
            adapter.SetArray(directoryEntries);
            adapter.notifyDataSetChanged();

            DirData curDir = null;

            if (dirArray.size() != 0) {
                curDir = dirArray.get(dirArray.size() - 1);
            }
            DirData r1 = new DirData();
            r1.strPath = curDir.strPath + "/" + r.name;
            r1.docFile = currentFolder;
            dirArray.add(r1);

            tv_directory.setText(r1.strPath);
            btn_updir.setEnabled(IsUpFolderAvailable());

            OnAscendToggleBtn_Click(null);
        }

    }

    //=== up folder=====================
    public void OnBtnUpDir_Click(View v) {
        // The folder one below the top is listed before the top is removed. For example, with
        // history [root, A, B], A is listed, B is popped, and the header shows A's path.
        if (IsUpFolderAvailable()) {
            DirData curDir = dirArray.get(dirArray.size() - 2);

            DocumentFile currentFolder = curDir.docFile;
            FileEntry.ListFiles(currentFolder, directoryEntries);
            adapter.SetArray(directoryEntries);
            adapter.notifyDataSetChanged();

            dirArray.remove(dirArray.size() - 1);

            curDir = dirArray.get(dirArray.size() - 1);
            tv_directory.setText(curDir.strPath);
            btn_updir.setEnabled(IsUpFolderAvailable());

            OnAscendToggleBtn_Click(null);
        }
    }

    public void Imageview_Handler(FileEntry r, int position) {
        Intent i = new Intent(context, Activity_imageview.class);

        // Passes the entry's document URI to the viewer. Its result is not handled in
        // onActivityResult.
        i.putExtra("STORAGE_ACCESS_FRAMEWORK", r.uri);
        startActivityForResult(i, ACTIVITY_SAF_PIC_VIEW);
    }

    public void OnBtnSecureDelete_Click(View v) {
        int nCount;
        int Totalcount = 0;
        int filesCnt = 0;
        int folderCnt = 0;
        StringBuilder sb = new StringBuilder();

        // Counts only the ticked entries of the folder on screen. Ticks made in other folders are
        // not kept in this list.
        nCount = directoryEntries.size();
        for (int i = 0; i < nCount; i++) {
            FileEntry r = directoryEntries.get(i);
            if (r.IsChecked()) {
                ++Totalcount;
                if (r.bFolder) folderCnt++;
                else filesCnt++;
            }
        }

        if (Totalcount == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
        } else {
            // For example, 2 files and 1 folder give the heading, then "2 " plus the files label,
            // then "1 " plus the folder label, then the warnings. A zero count drops its line.
            sb.append(getString(R.string.DEL_ITEM) + "\r\n");
            if (filesCnt != 0) sb.append(filesCnt + " " + getString(R.string.FILES) + "\r\n");
            if (folderCnt != 0)
                sb.append(folderCnt + " " + getString(R.string.FOLDER_SUBFOLDER) + "\r\n");
            sb.append("\r\n");
            sb.append(getString(R.string.CANNOT_RECOVER) + "\r\n\r\n");
            sb.append(getString(R.string.WARN1) + "\r\n");
            sb.append(getString(R.string.WARN2) + "\r\n");
            sb.append(getString(R.string.WARN3) + "\r\n");

            Bundle b = new Bundle();
            b.putString("Message", sb.toString());
            Intent intent_confirm = new Intent(context, Activity_confirm.class).putExtras(b);
            startActivityForResult(intent_confirm, ACTIVITY_CONFIRM);
        }
    }   //public void OnBtnSecureDelete_Click(View v)

    public void Secure_Deletion_Handler(boolean bWipe) {
        int nCount;
        int Totalcount = 0;
        int filesCnt = 0;
        int folderCnt = 0;


        // Recounts the ticks after confirmation; only whether any entry is ticked decides whether
        // the task starts.
        nCount = directoryEntries.size();
        for (int i = 0; i < nCount; i++) {
            FileEntry r = directoryEntries.get(i);
            if (r.IsChecked()) {
                ++Totalcount;
                if (r.bFolder) folderCnt++;
                else filesCnt++;
            }
        }   //for i

        if (Totalcount == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
        } else {
            // The whole directoryEntries list and the root tree URI are handed to the task,
            // together with the shared progress dialog and the wipe choice.
            AsyncTask_SAF_sdel2 task = new AsyncTask_SAF_sdel2(context, this, mProgressDialog, mCurrentDirectoryUri, directoryEntries, bWipe);
            task.execute("");

            // The completion listener is attached right after execute.
            task.setMyTaskCompleteListener(new AsyncTask_SAF_sdel2.OnTaskComplete() {
                @Override
                public void setMyTaskComplete(String errMessage, int errCode) {
                    onSecureDeleteComplete(errMessage, errCode);
                }
            });
        }
    }

    public void onSecureDeleteComplete(String errMessage, int errCode) {
        // Re-lists the folder at the top of the history so that deleted entries disappear; with an
        // empty history the list is left as it was.
        if (dirArray.size() != 0) {
            DirData curDir = dirArray.get(dirArray.size() - 1);
            FileEntry.ListFiles(curDir.docFile, directoryEntries);
            adapter.SetArray(directoryEntries);
        }

        OnAscendToggleBtn_Click(null);

        // An errCode of 0 means success. Otherwise the task's message is shown, and the numeric
        // code is shown only when the message is null or empty.
        if (errCode == 0)
            MyDialog.MessageBox(context, context.getString(R.string.app_name), context.getString(R.string.DONE));
        else {
            if (errMessage == null || errMessage.length() == 0)
                MyDialog.MessageBox(context, context.getString(R.string.app_name), "Error code = " + errCode);
            else
                MyDialog.MessageBox(context, context.getString(R.string.app_name), errMessage);

        }
    }   //public void onSecureDeleteComplete(String errMessage, int errCode)


    public void OnAscendToggleBtn_Click(View v) {
        boolean bAscend = tb_sortOrder.isChecked();
        // The spinner position picks the comparator. Positions outside 0 to 3 leave the order
        // unchanged, but the list is still refreshed.
        int position = spinnerSort.getSelectedItemPosition();

        switch (position) {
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
    }   //public void OnAscendToggleBtn_Click(View v)

    public void SpinnerSort_Click(int position) {
        // Runs like OnAscendToggleBtn_Click but also changes the filter icon to match the chosen
        // sort.
        if (bOnCreateFlag) return;
        boolean bAscend = tb_sortOrder.isChecked();

        switch (position) {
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
    }   //public void SpinnerSort_Click(int position)

    public void SortbyName(boolean bAscend) {
        // Each Sortby method sorts directoryEntries in place with the ascending or descending
        // comparator. Callers must call notifyDataSetChanged afterwards.
        if (bAscend) Collections.sort(directoryEntries, new FileEntry.SortByNameAscending_Comparator());
        else
            Collections.sort(directoryEntries, new FileEntry.SortByNameDescending_Comparator());
    }

    public void SortbySize(boolean bAscend) {
        if (bAscend) Collections.sort(directoryEntries, new FileEntry.SortBySizeAscending_Comparator());
        else Collections.sort(directoryEntries, new FileEntry.SortBySizeDescending_Comparator());
    }

    public void SortbyDate(boolean bAscend) {
        if (bAscend) Collections.sort(directoryEntries, new FileEntry.SortByDateAscending_Comparator());
        else Collections.sort(directoryEntries, new FileEntry.SortByDateDescending_Comparator());
    }

    public void SortbyType(boolean bAscend) {
        if (bAscend) Collections.sort(directoryEntries, new FileEntry.SortByTypeAscending_Comparator());
        else Collections.sort(directoryEntries, new FileEntry.SortByTypeDescending_Comparator());
    }

    public void OnBtnSelectAll_Click(View v) {
        // Ticks every entry in the current folder only; the next line redraws the rows.
        FileEntry.SelectAll_None(directoryEntries, true);
        adapter.notifyDataSetChanged();
    }

    public void OnBtnSelectNone_Click(View v) {
        FileEntry.SelectAll_None(directoryEntries, false);

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner position is saved only if it differs from the value loaded in onCreate; the
        // order toggle is handled the same way.
        int SortIndex = spinnerSort.getSelectedItemPosition();
        if (SortIndex != iSortIndex_Org) {
            Pref.Set_SortingPref(context, SortIndex);
        }

        boolean bAscend = tb_sortOrder.isChecked();
        if (bAscend != bAscendOrg) {
            Pref.Set_SortingPref(context, bAscend);
        }

        // Closes the dialog if a delete task left it showing as the activity goes away.
        dismissProgressDialog();
    }

    public void Show_cache_file_notify() {
        // The reminder appears while the stored value is 0. Ticking its checkbox stores 1, which
        // stops it from showing again.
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
                public void onDialogOK(String message,  int error_code, boolean bChecked) {
                    if (bChecked) {
                        Pref.Set_clear_cache_file_value(context, 1);
                    }
                }
            });
        }
    }   //public void Show_cache_file_notify() {

    //========ActionBar menu===========================================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu bar
        getMenuInflater().inflate(R.menu.menu_saf, menu);   //xml file
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // FAQ and About are handled here and return true. Any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_faq:
                i = new Intent(context, Activity_faq.class);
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
     * Dismiss the progress dialog
     */
    public void dismissProgressDialog() {
        // The dialog is null only before the end of onCreate.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    public void OnCheckboxPreview_Click(View v) {
        // Passes the new preview setting to the adapter and redraws the rows with it.
        adapter.Set_PreviewFlag(cb_preview.isChecked());
        adapter.notifyDataSetChanged();
    }


}
