/*
 * Runs a deletion in the background behind a non-cancelable progress dialog. It first securely
 * deletes the .jpg files in two thumbnail folders, then each path in filenames, recursing into
 * folders. Each file is overwritten once with a fixed byte, synced and deleted, and so are any
 * image or video thumbnails the helpers find for it. When app.setting.bWipeFreeSpace is set, it
 * then fills the free space of the first path's parent folder with random-content dummy files and
 * deletes them. Errors do not stop the run: the last one is kept in errMessage/errCode and passed
 * to the OnTaskComplete listener in onPostExecute.
 */
package com.norritec.sdel_internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.norritec.misc.CSDCard;
import com.norritec.misc.MyImageHelper;
import com.norritec.misc.MyVideoHelper;
import com.norritec.misc.Util;
import com.norritec.securedeletepro.Myapp;
import com.norritec.securedeletepro.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

public class AsyncTask_secureDel extends AsyncTask<String, Integer, Void> {
    public interface OnTaskComplete {
        public void setMyTaskComplete(String strErrMsg, int errcode);
    }
    public OnTaskComplete onTaskComplete;
    /**
     * Must be set to a non-empty array before execute(): doInBackground reads this field, not its
     * params, and indexes element 0.
     */
    protected String[] filenames;
    ProgressDialog mProgressDialog;
    Context context;
    int size = 0;
    String strPathForCalFreeSpace = "";
    /**
     * Each dummy path is added before its file is written, so Delete_Dummy_File also removes files
     * left partial by a full storage.
     */
    ArrayList<String> DummyFileArray = new ArrayList<String>();
    long lFreeSpace = 0;
    /**
     * Size of each dummy file, and the unit counted by n1MB_Current and n1MB_Total.
     */
    final long FILESIZE = 32 * 1024 * 1024;
    /**
     * Counts full FILESIZE chunks written across all dummy files; n1MB_Total is the number of
     * dummy files planned.
     */
    long n1MB_Current = 0;
    long n1MB_Total=0;
    long lStartTime_CalRemainTime;
    String strRemain = "";
    String errMessage;
    /**
     * Shared by every delete and wipe step; a later error overwrites an earlier one, so the
     * listener sees only the last.
     */
    int errCode;
    final int ERR_CODE_GEN_DUMMY_ERROR = 1000;
    final int ERR_CODE_RANDOM_ACCESS = 1001;
    final int ERR_CODE_RANDOM_ACCESS_EXCEPTION = 1002;
    final int ERR_CODE_DELETE_FILE = 1003;
    /**
     * Supplied by the caller; it is cleared at the start and then receives every path
     * SecureDelete_File tries to overwrite.
     */
    ArrayList<String> delFile_List;
    Activity act;
    Myapp app;

    public AsyncTask_secureDel(Context context, Activity act, ProgressDialog mProgressDialog, ArrayList<String> delFile_List) {
        this.context = context;
        this.delFile_List = delFile_List;
        errMessage = "";
        errCode = 0;
        this.act = act;
        this.mProgressDialog = mProgressDialog;
        app = (Myapp) context.getApplicationContext();
    }

    public void setMyTaskCompleteListener(OnTaskComplete onTaskComplete) {
        this.onTaskComplete = onTaskComplete;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.setTitle(context.getString(R.string.DELETING));
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        int fileCount = filenames.length;
        String strPathname = filenames[0];
        File f = new File(strPathname);
        // Free space is measured on the parent folder of the first path, and the dummy files are
        // created there too.
        strPathForCalFreeSpace = f.getAbsolutePath();
        strPathForCalFreeSpace = Up_Folder(strPathForCalFreeSpace);

        // Cleared so the list holds only this run's paths.
        delFile_List.clear();

        // delete thumbnail folder
        Delete_thumbnail_folder();
        // publishProgress(i) shows filenames[i]; the final call with fileCount falls outside the
        // array and so clears the message.
        for (int i = 0; i < fileCount; i++) {
            strPathname = filenames[i];

            // update UI
            publishProgress(i);

            File f1 = new File(strPathname);
            if (f1.isDirectory()) {
                SecureDelete_Folder(f1);
            } else {
                SecureDelete_File_Ex(f1);
            }
        }

        // all files done, clear the file name from the progress message
        publishProgress(fileCount);

        // Reads the value Activity_confirm.sdel_proceed stored, so the wipe follows the last
        // confirmed choice.
        if (app.setting.bWipeFreeSpace) {
            Generate_Dummy_Files();
            // All dummy files are written before any is deleted, so the free space stays filled
            // until the last one is done.
            Delete_Dummy_File();
        }
        return null;
    }

    /**
     * Checks DCIM/.thumbnails and .thumbnails under the external storage root, and securely
     * deletes only the .jpg files directly inside each.
     */
    public void Delete_thumbnail_folder() {
        String strPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String strThumnailPath1 = strPhotoPath + "/.thumbnails";
        int count = 0;
        Log.v("sdel", "==== " + strThumnailPath1 + "=====");
        if (CSDCard.IsSDFile_Exist_FullPath(strThumnailPath1)) {
            File f = new File(strThumnailPath1);
            String[] fileList = f.list();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    String strExt = Util.GetFileExtension(fileList[i]);
                    // The extension is matched ignoring case, so "JPG" also counts; other files
                    // and subfolders are left alone.
                    if (strExt.compareToIgnoreCase("jpg") == 0) {
                        String strPathname = strThumnailPath1 + "/" + fileList[i];
                        Log.v("sdel", "file:" + strPathname);
                        count++;
                        SecureDelete_File_Ex(new File(strPathname));
                    }
                }
            } // end of if

        }
        Log.v("sdel", "Total thumbnail file = " + count);

        String strInternalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String strThumnailPath2 = strInternalRoot + "/.thumbnails";
        Log.v("sdel", "==== " + strThumnailPath2 + "=====");
        if (CSDCard.IsSDFile_Exist_FullPath(strThumnailPath2)) {
            File f = new File(strThumnailPath2);
            // The count is reset so each log line reports one folder's total.
            count = 0;
            String[] fileList = f.list();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    String strExt = Util.GetFileExtension(fileList[i]);
                    if (strExt.compareToIgnoreCase("jpg") == 0) {
                        String strPathname = strThumnailPath2 + "/" + fileList[i];
                        Log.v("sdel", "file:" + strPathname);
                        count++;
                        SecureDelete_File_Ex(new File(strPathname));
                    }
                }
            }
            Log.v("sdel", "Total thumbnail file = " + count);
        } // end of if
        Log.v("sdel", "==== end of Delete_thumbnail_folder=====");
    }

    /**
     * The result of delete() is ignored, so a dummy file that cannot be removed is not reported as
     * an error.
     */
    public void Delete_Dummy_File() {
        for (int i = 0; i < DummyFileArray.size(); i++) {
            String strFilename = DummyFileArray.get(i);
            File f = new File(strFilename);
            f.delete();
            Log.v("DEBUG", "Delete dummary file : " + strFilename);
        }
    }

    /**
     * Plans the dummy files from the current free space; a path of length zero or zero free bytes
     * means nothing is written.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void Generate_Dummy_Files() {
        if (strPathForCalFreeSpace.length() == 0)
            return;
        StatFs statFs = new StatFs(strPathForCalFreeSpace);
        // Below API 18, block count times block size gives the bytes; the long cast comes before
        // the multiply, so values past the int range do not overflow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            lFreeSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        else
            lFreeSpace = statFs.getAvailableBytes();

        if (lFreeSpace == 0)
            return;

        // Example: 100 MiB free gives a 4 MiB remainder and 3 + 1 = 4 files, three of 32 MiB and a
        // last one of 4 MiB.
        long lRemainder = lFreeSpace % FILESIZE;
        n1MB_Total = (lFreeSpace / FILESIZE) + ((lRemainder != 0) ? 1 : 0);
        String filename = "dummy";
        lStartTime_CalRemainTime = System.currentTimeMillis();
        for (long i = 0; i < n1MB_Total; i++) {
            long lcursize = FILESIZE;

            if ((lRemainder != 0) && (i == (n1MB_Total - 1)))
                lcursize = lRemainder;
            // For example, i = 3 gives "dummy00003.tmp" in the parent folder.
            String pathname = strPathForCalFreeSpace + "/" + filename + String.format("%05d.tmp", i);
            DummyFileArray.add(pathname);
            File fDummy = new File(pathname);
            Gen_DummyFile(fDummy, lcursize);
        }
    }

    /**
     * Writes lFilesize bytes to f in 4096-byte blocks and re-reads the free space before every
     * block, so writing stops early once the storage is full.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void Gen_DummyFile(File f, long lFilesize) {
        long lWriteSize;
        byte buffer[] = new byte[4096];
        // The buffer is filled once, so every block of this file repeats the same random bytes.
        Random rnd = new Random(System.currentTimeMillis());
        long lTotalByte = 0;
        FileOutputStream fOut = null;

        /* fill buffer with random value */
        for (int k = 0; k < 4096; k++) {
            buffer[k] = (byte) rnd.nextInt(256);
        }
        try {
            // Example: 10000 bytes gives a 1808-byte remainder and 3 blocks of 4096, 4096 and
            // 1808.
            long lRemainder = lFilesize % 4096;
            long lBlockCnt = lFilesize / 4096 + ((lRemainder != 0) ? 1 : 0);
            f.createNewFile();
            fOut = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            for (long lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0))
                    lWriteSize = lRemainder;
                else
                    lWriteSize = 4096;

                // limit the write size to the free space left,
                // stop when the storage is full
                StatFs statFs = new StatFs(strPathForCalFreeSpace);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                    lFreeSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
                else
                    lFreeSpace = statFs.getAvailableBytes();

                // A block is cut down to the bytes still free; zero free bytes ends the loop
                // before the write.
                if (lFreeSpace <= lWriteSize)
                    lWriteSize = lFreeSpace;

                Log.v("DEBUG", "Free space=" + lFreeSpace + " , write block size=" + lWriteSize);
                if (lFreeSpace == 0)
                    break;
                bos.write(buffer, 0, (int) lWriteSize);
                lTotalByte += lWriteSize;

                // True only after each full FILESIZE of a file, so a shorter last file never
                // advances n1MB_Current. Example: 1 of 4 chunks after 20000 ms gives 3 / 1 × 20000
                // = 60000 ms, shown as "00:01:00".
                if (lTotalByte % FILESIZE == 0) {
                    long lNow = System.currentTimeMillis();
                    long lElapse = lNow - lStartTime_CalRemainTime;
                    n1MB_Current++;
                    double d_remainTime = (double) (n1MB_Total - n1MB_Current) / n1MB_Current * lElapse;
                    strRemain = Get_RemainTime(d_remainTime);
                    publishProgress(-1);
                }
            }
            bos.close();
            fOut.close();
            Log.v("DEBUG", "Gen File ->" + f.getAbsolutePath());
        } // end of try
        catch (Exception e) {
            // A message containing "ENOSPC" is taken as the storage filling up and is not
            // recorded; any other message sets ERR_CODE_GEN_DUMMY_ERROR, while an exception with
            // no message records nothing.
            if (e.getMessage() != null) {
                Log.v("DEBUG", e.getMessage());
                int idx = e.getMessage().indexOf("ENOSPC");
                if (idx >= 0) {
                    Log.v("DEBUG", "out of spcae exception detected");
                } else {
                    errCode = ERR_CODE_GEN_DUMMY_ERROR;
                    errMessage = e.getMessage();
                }
            }
        } finally {
            // closes the file also when a write failed, e.g. on a full storage
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * Truncates to whole seconds before splitting; example: 3725000 ms gives 3725 s, or 1 h, 2 min
     * and 5 s, returned as "01:02:05".
     */
    public String Get_RemainTime(double d_time_ms) {
        int second;
        int hh;
        int mm;
        int ss;
        String time_str;

        second = (int) (d_time_ms / 1000);
        hh = second / 3600;
        mm = (second - hh * 3600) / 60;
        ss = second - hh * 3600 - mm * 60;

        time_str = String.format("%02d:%02d:%02d", hh, mm, ss);
        return time_str;
    }

    /**
     * Removes the last path component: "/sdcard/a.jpg" gives "/sdcard", "/a" gives "/", and a
     * string with no slash comes back unchanged.
     */
    public String Up_Folder(String strPath) {
        String strReturnPath = strPath;
        int idx = strPath.lastIndexOf("/");

        if (idx != -1) {
            if (idx != 0)
                strReturnPath = strPath.substring(0, idx);
            else
                strReturnPath = strPath.substring(0, 1);
        }
        return strReturnPath;
    }

    /**
     * Depth-first: files and subfolders are handled before the folder itself, so the folder can be
     * empty when it is deleted.
     */
    protected void SecureDelete_Folder(File f) {
        String[] flist = f.list();

        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                File temp = new File(f.getAbsolutePath() + "/" + flist[i]);
                if (temp.isDirectory()) {
                    SecureDelete_Folder(temp);
                } else {
                    SecureDelete_File_Ex(temp);
                }
            }

            // Reached only when the listing succeeded; if an entry could not be removed, delete()
            // on the folder returns false, and that result is ignored.
            if (f.isDirectory()) {
                f.delete();
                Log.v("DEL", "DelFolder->" + f.getAbsolutePath());
            }
        }


    }

    // secure delete the file plus its image and video thumbnails
    protected int SecureDelete_File_Ex(File f) {

        // The file itself goes first; then eight helper lookups give image and video thumbnail
        // paths, where an empty string means no thumbnail. The result is always 0, whatever the
        // individual deletes did.
        SecureDelete_File(f);

        // image thumbnails, external and internal, micro and mini kind
        String strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_ext_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_ext_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_int_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_int_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }

        // video thumbnails
        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_ext_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_ext_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_int_minikind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_int_microkind(context, f.getAbsolutePath());
        if (strThumbPathname.length() != 0) {
            SecureDelete_File(new File(strThumbPathname));

            Log.v("DEL", "File:" + Util.GetFilenameFromPathname(f.getAbsolutePath()) + " -> thumbnail:" + strThumbPathname);
        }
        // end of video thumbnail
        return 0;
    }

    // File Secure Delete
    protected int SecureDelete_File(File f) {
        // return value
        int iRet = 0;
        // Returns -1 for null, -2 for a folder, -3 when the file is not both readable and
        // writable, -4 when opening or overwriting fails, and otherwise 0, including when the
        // final delete fails.
        byte[] buffer;
        long lSize;
        Random rnd = new Random(System.currentTimeMillis());

        buffer = new byte[4096];

        // if File is null
        // return -1
        if (f == null)
            iRet = -1;

            // if File is a Folder
            // return -2
        else if (f.isDirectory())
            iRet = -2;

            // if File is not both readable and writable,
            // return -3
        else if (f.canRead() == false || f.canWrite() == false)
            iRet = -3;
        else {
            // The path is recorded before the overwrite, so it is listed even if the later steps
            // fail.
            delFile_List.add(f.getAbsolutePath());
            RandomAccessFile ff = null;
            try {
                // If opening fails, ERR_CODE_RANDOM_ACCESS is recorded and -4 returned.
                ff = new RandomAccessFile(f.getAbsolutePath(), "rw");
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();

                errCode = ERR_CODE_RANDOM_ACCESS;
                errMessage = fnfe.getMessage();
                return -4;
            }

            // fill buffer with a fixed pattern
            for (int j = 0; j < 4096; j++)
                buffer[j] = ((byte) 0x4d);

            try {
                // Example: 5000 bytes gives a 904-byte remainder and 2 blocks of 4096 and 904, so
                // the writes cover exactly the current length; a zero-length file writes nothing
                // and is just synced and deleted.
                lSize = ff.length();
                long lRemainder = lSize % 4096;
                long lBlockCnt = lSize / 4096 + ((lRemainder != 0) ? 1 : 0);
                // Writing starts at offset 0, so the old content is overwritten in place rather
                // than appended to.
                ff.seek(0);
                long lWriteSize = 0;
                for (long lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                    if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0))
                        lWriteSize = lRemainder;
                    else
                        lWriteSize = 4096;

                    ff.write(buffer, 0, (int) lWriteSize);
                }
                // The pattern is forced to storage, and the handle closed, before the delete.
                ff.getFD().sync();
                ff.close();

                // Delete the original file
                boolean bDeleted = f.delete();
                Log.v("sdel", "DelFile->" + f.getAbsolutePath() + ", deleted=" + ((bDeleted) ? "yes" : "no"));
                // A failed delete records ERR_CODE_DELETE_FILE, but iRet stays 0.
                if (bDeleted == false) {
                    errMessage = "Fail to delete file !";
                    errCode = ERR_CODE_DELETE_FILE;
                }
                Log.v("sdel", "DelFile->" + f.getAbsolutePath());
                iRet = 0;
            } catch (Exception e) {

                if (e.getMessage() != null) {
                    Log.v("sdel", e.getMessage());
                }
                errCode = ERR_CODE_RANDOM_ACCESS_EXCEPTION;
                errMessage = e.getMessage();
                iRet = -4;
                try {
                    // ff is non-null here because a failed open has already returned -4.
                    ff.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }

        // end of else

        return iRet;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        String s = "";
        int pos = values[0];

        // An index inside filenames shows that name, a negative value shows remaining time and
        // percent, and any other value gives an empty message.
        if ((pos >= 0) && (pos < filenames.length))
            s = filenames[pos];
        else if (pos < 0) {
            // Capped at 100.0 so the shown percentage cannot exceed 100.
            double d_percent = 100.0 * n1MB_Current / n1MB_Total;
            if (d_percent > 100.0)
                d_percent = 100.0;

            s = context.getString(R.string.REMAIN_TIME) + " " + strRemain + "\r\n"
                    + String.format("%.1f %%", d_percent);
        }
        mProgressDialog.setMessage(s);
    }

    public void dismissProgressDialog()
    {
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is dismissed only while the activity is not finishing, but the listener is
        // called in both cases, so it must be set before the task completes.
        if (!act.isFinishing()) {
            dismissProgressDialog();
        }
        onTaskComplete.setMyTaskComplete(errMessage, errCode);
    }
}
