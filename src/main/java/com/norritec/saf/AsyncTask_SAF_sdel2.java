/*
 * Securely deletes the user's selected files and folders through the Storage Access Framework, as
 * a background task behind a progress dialog that cannot be cancelled. doInBackground first
 * overwrites and deletes JPEG thumbnails in two fixed external-storage folders using plain File
 * access. It then walks the checked entries, overwriting each document with a fixed byte pattern
 * before deleting it and recursing into folders. When bWipe is set, it fills the tree root with
 * dummy files until a write fails, then deletes them. Failures only set the shared error_code and
 * str_ErrorMsg, so onPostExecute passes the last failure to the listener.
 */
package com.norritec.saf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.norritec.misc.CSDCard;
import com.norritec.misc.MyImageHelper;
import com.norritec.misc.MyVideoHelper;
import com.norritec.misc.Util;
import com.norritec.securedeletepro.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

public class AsyncTask_SAF_sdel2 extends AsyncTask<String, Integer, Void> {
    /**
     * Only entries whose IsChecked() is true are processed. Their list index is published as
     * progress, so onProgressUpdate can show the entry's name.
     */
    ArrayList<FileEntry> directoryEntries = new ArrayList<>();
    /**
     * The last failure wins: 1 open failed, 2 write failed, 3 document delete failed, 4 file open
     * failed, 5 File.delete returned false, 6 overwrite threw. Zero means no failure was recorded.
     */
    int error_code;
    boolean bWipe;
    /**
     * Shared by SecureDelete_Folder and SDel_File; it holds the result of the most recent
     * deleteDocument call.
     */
    boolean bDeleted;
    Activity act;
    Context context;
    ProgressDialog mProgressDialog;

    String str_ErrorMsg = "";
    /**
     * 1 << 25 = 33,554,432 bytes per dummy file, which is 8192 blocks of 4096 bytes with no
     * remainder.
     */
    final long FILESIZE = 1 << 25;
    final int state_delete_file = 0, state_dummy_file = 1;
    /**
     * Tells onProgressUpdate how to read its value: a list index while deleting, and a dummy file
     * counter once CreateDummyFile switches it to state_dummy_file.
     */
    int state;
    Uri treeUri;
    /**
     * Every dummy file that CreateDummyFile attempted, including the last one whose write failed,
     * so DeleteDummyFile can remove them all after the fill.
     */
    ArrayList<FileEntry> dummyFileArray = new ArrayList<>();

    public AsyncTask_SAF_sdel2(Context context, Activity act, ProgressDialog pd,
                               Uri treeUri, ArrayList<FileEntry> directoryEntries,
                               boolean bWipe) {
        Log.v("sdel", "AsyncTask_SAF_sdel2 contrustor : wipe=" + (bWipe ? "yes" : "no"));
        this.context = context;
        this.directoryEntries = directoryEntries;
        this.bWipe = bWipe;
        this.treeUri = treeUri;
        this.error_code = 0;
        this.str_ErrorMsg = "";
        mProgressDialog = pd;
        this.state = state_delete_file;
        this.act = act;
    }

    /**
     * Must be set through setMyTaskCompleteListener before the task finishes, because
     * onPostExecute calls it without a null check.
     */
    private OnTaskComplete onTaskComplete;

    public interface OnTaskComplete {
        public void setMyTaskComplete(String str, int error_code);
    }

    public void setMyTaskCompleteListener(OnTaskComplete onComplete) {
        onTaskComplete = onComplete;
    }

    /**
     * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it stays up
     * until onPostExecute dismisses it.
     */
    protected void onPreExecute() {
        mProgressDialog.setTitle(context.getString(R.string.DELETING) + "...");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        int i, s;
        String strPathname = params[0];
        FileEntry r;

        // Thumbnails are removed before any checked entry, through plain File paths outside the
        // SAF tree.
        Delete_thumbnail_folder();
        s = directoryEntries.size();
        for (i = 0; i < s; i++) {
            r = directoryEntries.get(i);
            if (r.IsChecked()) {
                // The index i is published, not a count, because onProgressUpdate looks the entry
                // up in directoryEntries to show its name.
                publishProgress(i);
                if (r.bFolder) {
                    SecureDelete_Folder(r);
                } else {
                    SDel_File(r);
                }
            }
        }
        // The wipe runs only after every checked entry has been handled, so the space those
        // entries freed is among what the dummy files cover.
        if (bWipe) { //need to wipe
            // GenerateDummyFile returns only once a create or write fails, which normally means
            // storage is full. DeleteDummyFile then releases that space.
            GenerateDummyFile();
            DeleteDummyFile();
        }
        return null;
    }

    /**
     * Works depth-first: each child file is overwritten and deleted, and each subfolder is handled
     * recursively, before the folder itself is deleted. The folder delete is still attempted when
     * a child fails.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void SecureDelete_Folder(FileEntry rFolder) {
        if (rFolder == null) {
            return;
        }
        ArrayList<FileEntry> AllFileArray = new ArrayList<>();
        DocumentFile currentFolder = rFolder.currentDocFile; //folder
        // ListFiles fills AllFileArray with the direct children of the folder's DocumentFile.
        FileEntry.ListFiles(currentFolder, AllFileArray);
        for (int i = 0; i < AllFileArray.size(); i++) {
            FileEntry r = AllFileArray.get(i);
            if (r.bFolder) {
                SecureDelete_Folder(r);
            } else {
                SDel_File(r);
            }
        }
        try {
            bDeleted = DocumentsContract.deleteDocument(context.getContentResolver(), rFolder.uri);
        } catch (FileNotFoundException ex) {
            bDeleted = false;
        }
        // A failed folder delete records error 3 but does not stop the walk over the remaining
        // entries.
        if (!bDeleted) {
            error_code = 3;
            str_ErrorMsg = "Fail to delete folder";
        }
        Log.v("sdel", "Delete folder : " + rFolder.name + " --> " + (bDeleted ? "ok" : "fail"));
    }

    /**
     * Overwrites a document in place with a fixed pattern, then deletes it only if the whole
     * overwrite, flush and sync succeeded. A document whose overwrite failed stays in place, with
     * error 1 or 2 recorded.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void SDel_File(FileEntry r) {
        int i;
        ParcelFileDescriptor pfd = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        boolean bOverwritten = false;
        long lBlockCnt, lBlockIdx, lSize, lRemainder, lWriteSize;
        final long BLOCK_LEN = 4096;
        byte[] buffer = new byte[(int) BLOCK_LEN];
        Random rnd = new Random(System.currentTimeMillis());

        for (i = 0; i < BLOCK_LEN; i++) {
            buffer[i] = (byte) 0x4d;
        }

        // The length comes from the entry's stored lSize, not from the document. For lSize 10000
        // the remainder is 1808 and lBlockCnt = 2 + 1 = 3, so writes of 4096, 4096 and 1808 bytes
        // cover exactly 10000 bytes. A size of 0 gives no writes.
        lSize = r.lSize;
        lRemainder = lSize % BLOCK_LEN;
        lBlockCnt = lSize / BLOCK_LEN + ((lRemainder) != 0 ? 1 : 0);

        if (r != null && r.uri != null) {
            try {
                // "rw" keeps the old content in place, so the pattern overwrites it ("w" may
                // truncate the file first).
                pfd = context.getContentResolver().openFileDescriptor(r.uri, "rw");
                fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                bos = new BufferedOutputStream(fileOutputStream);

                for (lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                    // Only the last block is shortened, and only when the size is not a multiple
                    // of 4096.
                    if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0)) {
                        lWriteSize = lRemainder;
                    } else {
                        lWriteSize = BLOCK_LEN;
                    }
                    bos.write(buffer, 0, (int) lWriteSize);
                }
                // forced to storage before the delete
                bos.flush();
                fileOutputStream.getFD().sync();
                bos.close();
                fileOutputStream.close();
                pfd.close();
                // Set only after every write and the sync have passed. Any exception skips this
                // line and therefore skips the delete below.
                bOverwritten = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                str_ErrorMsg = e.getMessage();
                error_code = 1;
            } catch (IOException e) {
                e.printStackTrace();
                str_ErrorMsg = e.getMessage();
                error_code = 2;
            } finally {
                if (bos != null) {
                    try{
                    bos.close();
                    }catch(IOException ee){
                        ee.printStackTrace();
                    }
                }
                if (fileOutputStream != null) {
                    try{
                    fileOutputStream.close();
                    }catch(IOException ee){
                        ee.printStackTrace();
                    }
                }
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Deleting only after a complete overwrite means the document's space is never released
        // while it still holds its old content.
        if (bOverwritten) {
            try {
                bDeleted = DocumentsContract.deleteDocument(context.getContentResolver(), r.uri);
            } catch (FileNotFoundException ex) {
                bDeleted = false;
            }
            if (!bDeleted) {
                error_code = 3;
                str_ErrorMsg = "Fail to delete file";
            }
            Log.v("sdel", "Delete file : " + r.name + " --> " + (bDeleted ? "ok" : "fail"));
        }


    }

    /**
     * Builds a 4-character random key from 36 letters and digits, so this run's dummy files share
     * one prefix, such as Dummy_<key>_0001 and Dummy_<key>_0002. The loop's only exit is a failed
     * CreateDummyFile.
     */
    public void GenerateDummyFile() {
        String nums = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String strKey = "";
        Random rnd = new Random(System.currentTimeMillis());

        for (int i = 0; i < 4; i++) {
            int idx = rnd.nextInt(nums.length());
            strKey = strKey + nums.substring(idx, idx + 1);
        }
        Log.v("sdel", "SN:" + strKey);


        int cnt = 1;
        boolean bError = false;
        while (true) {
            // The counter is published as progress; onProgressUpdate shows it as a number once
            // state is state_dummy_file.
            publishProgress(cnt);
            // %04d pads the counter to four digits: 1 becomes 0001, while 12345 stays 12345.
            String filename = "Dummy_" + strKey + "_" + String.format("%04d", cnt);
            bError = CreateDummyFile(treeUri, filename, FILESIZE);
            if (bError) {    //write failed, stop filling
                break;
            }
            cnt++;
        }
        return;
    }

    /**
     * Creates one document named filename under the tree's root and fills it with filesize bytes
     * of a fixed pattern. Returns true when creating, opening or writing failed, which tells the
     * caller to stop. The attempt is recorded in dummyFileArray either way.
     */
    @SuppressLint("NewApi")
    public boolean CreateDummyFile(Uri uri, String filename, long filesize) {
        ParcelFileDescriptor pfd = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        boolean bException = false;
        long lBlockCnt, lBlockIdx, lSize, lRemainder, lWriteSize;
        final long BLOCK_LEN = 4096;
        byte[] buffer = new byte[(int) BLOCK_LEN];

        // From here on, onProgressUpdate treats published values as dummy counters.
        state = state_dummy_file;
        ContentResolver contentResolver = context.getContentResolver();
        // The tree URI names the granted folder, not a document. createDocument needs the URI of
        // its root document as the parent.
        Uri docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        Uri fileuri = null;
        try {
            // A failed create leaves fileuri null, which is treated as an error below.
            fileuri = DocumentsContract.createDocument(contentResolver, docUri, "*/*", filename);     //create file
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) 0x5A;
        }

        lSize = filesize;
        lRemainder = lSize % BLOCK_LEN;
        // With filesize 33,554,432 the remainder is 0, so lBlockCnt is 8192 full blocks of 4096
        // bytes.
        lBlockCnt = lSize / BLOCK_LEN + ((lRemainder != 0) ? 1 : 0);

        if (fileuri != null) {
            try {
                // "w" is enough here because the document is new and empty.
                pfd = context.getContentResolver().openFileDescriptor(fileuri, "w");
                fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                bos = new BufferedOutputStream(fileOutputStream);
                for (lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                    if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0)) {
                        lWriteSize = lRemainder;
                    } else {
                        lWriteSize = BLOCK_LEN;
                    }
                    bos.write(buffer, 0, (int) lWriteSize);
                }
                bos.close();
                fileOutputStream.close();
                pfd.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bException = true;
            } catch (IOException e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    Log.v("DEBUG", e.getMessage());
                    // ENOSPC is only logged. Any IOException stops the fill.
                    int pos = e.getMessage().indexOf("ENOSPC");
                    if (pos >= 0) {
                        Log.v("DEBUG", "out of spcae exception detected");
                    }
                }
                bException = true;
            } finally {
                // closed also when a write failed, e.g. on a full card
                try {
                    if (bos != null) bos.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
                try {
                    if (pfd != null) pfd.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        } else {
            // no document to fill, so the fill stops
            bException = true;
        }

        // Recorded even when the write failed, since a partly written document still exists. A
        // null uri is skipped at delete time.
        FileEntry r = new FileEntry();
        r.uri = fileuri;
        r.name = filename;
        dummyFileArray.add(r);

        Log.v("sdel", "DummayFile:" + r.name);
        return bException;
    }

    /**
     * Overwrites and deletes every .jpg file, in any letter case, in DCIM/.thumbnails and in
     * .thumbnails at the root of external storage. Each such file also has its related thumbnails
     * removed by SecureDelete_File_Ex.
     */
    public void Delete_thumbnail_folder() {
        String strPhotoPath, strThumnailPath;
        String[] fileList;
        String strPathname;
        int i, count;

        //e.g. /mnt/sdcard/DCIM/.thumbnails
        strPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        strThumnailPath = strPhotoPath + "/.thumbnails";
        Log.v("sdel", "==== " + strThumnailPath + "=====");
        count = 0;
        if (CSDCard.IsSDFile_Exist_FullPath(strThumnailPath)) {
            File f = new File(strThumnailPath);
            // list() yields null if the path is not a readable directory, hence the check below.
            fileList = f.list();
            if (fileList != null) {
                for (i = 0; i < fileList.length; i++) {
                    if (Util.GetFileExtension(fileList[i]).compareToIgnoreCase("jpg") == 0) {
                        strPathname = strThumnailPath + "/" + fileList[i];
                        Log.v("sdel", "file:" + strPathname);
                        count++;
                        SecureDelete_File_Ex(new File(strPathname));
                    }
                }
            }
        }

        Log.v("sdel", "Total thumbnail file = " + count);

        //e.g. /mnt/sdcard/.thumbnails
        strPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        strThumnailPath = strPhotoPath + "/.thumbnails";
        Log.v("sdel", "==== " + strThumnailPath + "=====");
        count = 0;
        if (CSDCard.IsSDFile_Exist_FullPath(strThumnailPath)) {
            File f = new File(strThumnailPath);
            fileList = f.list();
            if (fileList != null) {
                for (i = 0; i < fileList.length; i++) {
                    if (Util.GetFileExtension(fileList[i]).compareToIgnoreCase("jpg") == 0) {
                        strPathname = strThumnailPath + "/" + fileList[i];
                        Log.v("sdel", "file:" + strPathname);
                        count++;
                        SecureDelete_File_Ex(new File(strPathname));
                    }
                }
            }
            Log.v("sdel", "Total thumbnail file = " + count);
        }

        Log.v("sdel", "==== end of Delete_thumbnail_folder=====");
    }

    /**
     * Overwrites and deletes f, then asks MyImageHelper and MyVideoHelper for eight related
     * thumbnail paths (image and video, ext and int, micro and mini kinds). Each non-empty path
     * gets the same treatment. Results of SecureDelete_File are ignored, and the method always
     * returns 0.
     */
    protected int SecureDelete_File_Ex(File f) {
        String strThumbPathname;
        SecureDelete_File(f);
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_ext_microkind(context, f.getAbsolutePath());
        // An empty string means there is no thumbnail of that kind, so nothing is deleted.
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_ext_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_int_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_int_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }

        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_ext_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_ext_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }

        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_int_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }

        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_int_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));        //secure remove the thumbnail file also!
            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }

        return 0;
    }

    /**
     * Returns -1 for null, -2 for a directory, -3 when the file is not both readable and writable,
     * and -4 when the open or the overwrite fails. Otherwise it returns 0. The overwrite keeps the file
     * length.
     */
    protected int SecureDelete_File(File f) {
        int j, nLen = 4096;
        Random rnd = new Random(System.currentTimeMillis());
        boolean bDeleted;
        byte[] buffer = new byte[nLen];

        if (f == null) {
            return -1;
        }

        if (f.isDirectory()) {
            return -2;
        }

        if (!f.canRead() || !f.canWrite()) {
            return -3;
        }

        RandomAccessFile ff = null;

        try {
            // If the open fails, error 4 is recorded and -4 returned.
            ff = new RandomAccessFile(f.getAbsolutePath(), "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            str_ErrorMsg = e.getMessage();
            error_code = 4;
            return -4;
        }


        for (j = 0; j < nLen; j++) {
            buffer[j] = (byte) 0x4d;
        }

        try {
            // Uses the file's actual length, unlike SDel_File, which takes the size from the
            // entry. The block arithmetic is the same: 5000 bytes give one 4096-byte block and one
            // 904-byte block.
            long lSize = ff.length();
            long lRemainder = lSize % nLen;
            long lBlockCnt = lSize / nLen + ((lRemainder) != 0 ? 1 : 0);

            // Writing starts at offset 0, so the old bytes are replaced rather than appended to.
            ff.seek(0);
            for (long lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                long lWriteSize;
                if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0)) {
                    lWriteSize = lRemainder;
                } else {
                    lWriteSize = nLen;
                }
                ff.write(buffer, 0, (int) lWriteSize);
            }
            // Deleted only after the pattern is on storage and the handle is closed.
            ff.getFD().sync();
            ff.close();
            bDeleted = f.delete();
            Log.v("sdel", "DelFile->" + f.getAbsolutePath() + ", deleted=" + (bDeleted ? "yes" : "no"));
            // The overwrite has still been done; error 5 only marks that the file itself remains.
            if (!bDeleted) {
                str_ErrorMsg = "Fail to delete file !";
                error_code = 5;
            }
            Log.v("sdel", "DelFile->" + f.getAbsolutePath());
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.v("sdel", e.getMessage());
            }
            str_ErrorMsg = e.getMessage();
            error_code = 6;
            try {
                ff.close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }
            return -4;
        }
        return 0;
    }

    /**
     * Runs on the UI thread. While deleting, the value is an index into directoryEntries, and
     * out-of-range values are ignored. After the state switch it is the dummy file counter, shown
     * as text.
     */
    protected void onProgressUpdate(Integer... progress) {
        int iProgress = progress[0];
        FileEntry r;
        if (state == state_delete_file) {
            if ((iProgress >= 0) && (iProgress < directoryEntries.size())) {
                r = directoryEntries.get(iProgress);
                mProgressDialog.setMessage(r.name);
            }
        } else {
            mProgressDialog.setMessage("" + iProgress);
        }
    }

    /**
     * Deletes each recorded dummy document through deleteDocument, skipping null entries and null
     * URIs. A failed delete is only logged, and the loop moves on to the next file.
     */
    @SuppressLint("NewApi")
    public void DeleteDummyFile() {
        for (int i = 0; i < dummyFileArray.size(); i++) {
            FileEntry r = dummyFileArray.get(i);
            if (r == null) {
                continue;
            }

            if (r.uri == null) {
                continue;
            }

            try {
                boolean bDeleted = DocumentsContract.deleteDocument(context.getContentResolver(), r.uri);
                if (r.name != null) {
                    Log.v("sdel", "Delete dummy=" + r.name + " --> " + (bDeleted ? "ok" : "fail"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dismisses the dialog only if it exists and is still showing, so repeated calls do nothing.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The dialog is dismissed only while the activity is not finishing. The listener is called
     * either way, with the last recorded message and error code.
     */
    protected void onPostExecute(Void result) {
        if (!act.isFinishing()) {
            dismissProgressDialog();
        }
        onTaskComplete.setMyTaskComplete(str_ErrorMsg, error_code);

    }
}
