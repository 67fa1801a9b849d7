/*
 * Overwrites a content-Uri document with one repeated byte over its whole length, forces the data
 * to storage, then deletes the document. onPreExecute shows a dialog that cannot be cancelled and
 * records the start time. doInBackground runs SDel on a worker thread, and SDel records failure in
 * error_code and str_ErrorMsg. onPostExecute then dismisses the dialog and passes those two fields
 * to the listener. The listener must therefore be set before onPostExecute runs.
 */
package com.norritec.obsolete;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.norritec.securedeletepro.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class AsyncTask_SAF_sdel extends AsyncTask<String, Integer, Void> {
    ProgressDialog mProgressDialog;
    private OnTaskComplete onTaskComplete;
    Context context;
    Uri uri;
    /**
     * Used as the denominator in the progress text.
     */
    int size = 0;
    int idx = 0;
    String str_ErrorMsg;
    /**
     * 0 means success, 1 means the document could not be opened, 2 means a write failed, and 3
     * means the delete failed.
     */
    int error_code;
    long filesize;
    boolean bDeleted;
    /**
     * lStart is set in onPreExecute and lElapse in onPostExecute.
     */
    long lStart, lElapse;




    public AsyncTask_SAF_sdel(Context context, Uri uri, long filesize) {
        this.context = context;
        this.uri = uri;
        this.filesize=filesize;
        error_code = 0;
        this.str_ErrorMsg = "";
        mProgressDialog = new ProgressDialog(context);
    }

    public interface OnTaskComplete {
        void setMyTaskComplete(String error_msg, int error_code);
    }

    public void setMyTaskCompleteListener(OnTaskComplete mListener) {
        this.onTaskComplete = mListener;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.setTitle(context.getString(R.string.DELETING) + "...");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        lStart = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... params) {
        String str_param1;
        // The caller must pass at least one parameter, or this index throws;
        // Activity_secureDel_Ext passes "".
        str_param1 = params[0];
        SDel();
        return null;
    }

    public void SDel() {
        Random rnd = new Random(System.currentTimeMillis());
        final int buffer_size = 4096;
        byte[] buffer = new byte[buffer_size];
        for (int i = 0; i < buffer_size; i++) {
            // Every byte of the buffer gets the same value, so the document is overwritten with
            // one repeated byte.
            buffer[i] = 0x4D;
        }
        long lBlockSize = filesize;
        //get the number of block to write. each loop write 4K max
        long lReminder = lBlockSize % buffer_size;
        // Rounds up to whole blocks. For example, a filesize of 10000 gives 10000/4096 = 2 with
        // remainder 1808, so the block count is 3.
        long lBlockCnt = lBlockSize / buffer_size + ((lReminder == 0) ? 0 : 1);

        // do each block until all block write finished
        ParcelFileDescriptor pfd = null;
        BufferedOutputStream bos = null;
        try {
            // "rw" opens the document for writing without truncating it, so the bytes go over the
            // existing content.
            pfd = context.getContentResolver().openFileDescriptor(uri, "rw");
            FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
            bos = new BufferedOutputStream(fileOutputStream);
            for (long lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                // The last block writes only the remainder when there is one. With 10000 bytes the
                // writes are 4096, 4096 and 1808, and with 8192 bytes they are two blocks of 4096.
                long lWriteSz = ((lBlockIdx == (lBlockCnt - 1)) && (lReminder != 0)) ? lReminder : buffer_size;

                // lWriteSz never exceeds 4096, so the int cast keeps its value.
                bos.write(buffer, 0, (int) lWriteSz);
            }
            // The last bytes are flushed and forced to storage before the descriptor is closed.
            bos.flush();
            fileOutputStream.getFD().sync();
            bos.close();
            fileOutputStream.close();
            pfd.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // If the exception has no message, str_ErrorMsg keeps its initial "".
            if (ex.getMessage() != null) {
                str_ErrorMsg = ex.getMessage();
            }
            error_code = 1;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null) {
                str_ErrorMsg = ex.getMessage();
            }
            error_code = 2;
        } finally {
            // closed also when a write failed
            try {
                if (bos != null) bos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (pfd != null) pfd.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Deletion runs only after the overwrite succeeded, so a failed write leaves the document
        // in place with error code 1 or 2.
        if (error_code == 0) {//no error, delete file
            try {
                bDeleted = DocumentsContract.deleteDocument(context.getContentResolver(), uri);
            } catch (FileNotFoundException ex) {
                bDeleted = false;
            }
            if (bDeleted == false) {
                error_code = 3;
                str_ErrorMsg = "Fail to delete file";
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mProgressDialog.setMessage(values[0] + " / " + size);
    }

    @Override
    protected void onPostExecute(Void result) {
        lElapse = System.currentTimeMillis() - lStart;

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        // Runs on the main thread, and a null listener here would throw.
        onTaskComplete.setMyTaskComplete(str_ErrorMsg, error_code);
    }

}
