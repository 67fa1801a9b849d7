/*
 * Hosts the app's start screen: it locks portrait, makes sure the Secure_delete folder exists, may
 * offer a rating prompt and serves the About menu. The test button starts Activity_secureDel_Int
 * for file selection, with extras naming the mode, filter, icon, app name and folder; the chosen
 * paths come back in onActivityResult under SELECTED_PATHNAMES. Secure_Deletion_Handler hands them
 * to SavingTask, which overwrites each file in place with random bytes on a background thread.
 * Meanwhile a progress dialog shows the current file name, and at the end a message reports DONE
 * or the last error.
 */
package com.norritec.misc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norritec.menu.CMenu;
import com.norritec.sdel_internal.Activity_secureDel_Int;
import com.norritec.securedeletepro.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Field initialisers run in the constructor, so this holds the activity itself and is used by
     * the inner listeners and by SavingTask.
     */
    Context context = this;

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on
     * ACTIVITY_SECURE_DELETION.
     */
    final  int FILE_LIST_INTENT=1;
    final  int ACTIVITY_SAVEFILE_SELECTION=2;
    final  int ACTIVITY_SECURE_DELETION=3;


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Show message box for lite version only
     */
    public void Show_Lite_version_limitation() {
        // show you are using the lite version
        String message = getString(R.string.app_name) + " reaches max " + 3000 + " data points.\r\n\r\n";
        // The dialog is not cancelable, so it closes only through one of its two buttons; the
        // positive button opens the Pro package's store page through an ACTION_VIEW intent.
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setMessage(message + "If you like this app, please purchase the Pro version\r\n- no Ads\r\n- no limitation\r\n\r\n")
                .setPositiveButton(getString(R.string.GOPRO), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String strURL = "market://details?id=com.norritec.securedeletepro";
                        Uri uri = Uri.parse(strURL);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // Without an app that handles the market scheme, startActivity throws
                            // ActivityNotFoundException, which is reported in a message box.
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            MyDialog.MsgBox(context, getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
                        }

                    }
                }).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    /**
     * GetViews
     */
    public void GetViews() {

    }

    /**
     * my init
     */
    public void MyInit() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // With portrait locked, rotating the device does not recreate the activity, so the dialogs
        // and SavingTask are not torn down by rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GetViews();
        MyInit();

        // Create a folder Secure_delete if not exist.
        if (CSDCard.isSDExist()) {
            CSDCard.createDirIfNotExists("Secure_delete");
        }

        if (Util.IsShowRateDialog(context)) {
            // This dialog is cancelable, so the back key can dismiss it without calling either
            // button listener; in that case neither CMenu.Rate nor Util.RateDialog_Usercancelled
            // runs.
            new AlertDialog.Builder(context).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setMessage(getString(R.string.RATE_DESC))
                    .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // go to google play
                            CMenu.Rate(context);
                        }
                    }).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    Util.RateDialog_Usercancelled(context);
                }

            }).setCancelable(true).show();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_value;
        // Only the About item is handled here; every other id goes to the superclass, whose result
        // says whether the item was consumed.
        switch (item.getItemId()) {
            case R.id.menu_about:
                CMenu.AboutDialog(context);
                return_value = true;
                break;
            default:
                return_value = super.onOptionsItemSelected(item);
                break;
        }
        return return_value;
    }

    /**
     * Exit dialog
     */
    public void ExitDialog() {
        // OK finishes the activity; because the dialog is not cancelable, the back key cannot
        // dismiss it.
        new AlertDialog.Builder(this).setTitle(getString(R.string.EXIT)).setIcon(R.drawable.ic_launcher).setMessage(getString(R.string.EXIT_PROGRAM)).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    /**
     * Scan the saved file
     */
    private void callMediaScanner(String[] paths) {
        // Null MIME types let the scanner infer them from the file names; the callback runs once
        // per path and only logs.
        MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                // for debug purpose
                Log.i("ExternalStorageEx", "Scanned " + path + ":");
                Log.i("ExternalStorageEx", "-> uri=" + uri);
            }
        });
    }

    /**
     * Fire intent to test secure delete engine
     */
    public void OnBtnTest_Click(View v) {

        // The extras are what the file manager activity reads: TYPE selects secure-delete mode,
        // and SDCARD_FOLDER names the same Secure_delete folder that onCreate creates.
        Intent detailIntent = new Intent(context, Activity_secureDel_Int.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Activity_secureDel_Int.FILEMANAGER_TYPE_SECURE_DEL);
        bundle.putString("FILTER", "*.*" );
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", context.getResources().getString(R.string.app_name) );
        bundle.putString("SDCARD_FOLDER", "Secure_delete" );

        detailIntent.putExtras(bundle);
        // The selection comes back through onActivityResult with this request code.
        startActivityForResult(detailIntent, ACTIVITY_SECURE_DELETION);
    }


    /**
     * Handle the intent's return value
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no result data when the selection was cancelled
        if (data == null) return;
        String[] filenames;
        // resultCode is not checked; a non-null SELECTED_PATHNAMES array is what triggers the
        // overwrite.
        filenames = data.getStringArrayExtra("SELECTED_PATHNAMES");

        switch (requestCode) {
            case ACTIVITY_SECURE_DELETION:
                if (filenames != null) {
                    Secure_Deletion_Handler(filenames);
                }
                break;
        }
    }

    /**
     * Handle file list to be deleted
     */
    public void Secure_Deletion_Handler(String[] filenames) {
        if (filenames != null) {
            int count = filenames.length;
            // An empty selection starts no task and shows no progress dialog.
            if (count == 0) return;

            // display filenames
            for (int i = 0; i < count; i++) {
                //for debug purpose.
                String filename = filenames[i];
            }
            // overwrite the files as background task
            SavingTask task = new SavingTask();
            // filenames must be set before execute, because onPreExecute runs at once and
            // doInBackground then reads the array on a worker thread; the "" argument is not read.
            task.filenames = filenames;
            task.execute("");
        }
    }


    /**
     * Background task overwriting the selected files with random data
     */

    private class SavingTask extends AsyncTask<String, Integer, Void> {
        /**
         * Built when the task object is created on the UI thread in Secure_Deletion_Handler,
         * before onPreExecute shows it.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        int size = 0;
        protected String[] filenames;
        /**
         * errCode keeps the last non-zero code from SecureDelete and errMessage the last exception
         * message; onPostExecute reads both after the loop.
         */
        int errCode = 0;
        String errMessage = "";


        @Override
        protected void onPreExecute() {
            mProgressDialog.setTitle("Deleting ...");
            mProgressDialog.setMessage("");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            int count = filenames.length;
            for (int i = 0; i < count; i++) {
                String strPathname = filenames[i];
                // The index is published before the file is processed, so the dialog names the
                // file being overwritten; onProgressUpdate maps it back through filenames.
                publishProgress(i);
                int iRet = SecureDelete(strPathname);
                // A later failure replaces an earlier code and successes never reset it, so any
                // failure in the batch turns the final message into an error.
                if (iRet != 0) errCode = iRet;

            }
            return null;
        }

        /**
         * Overwrite the file with random data
         * @return 0 on success, -1 for an empty path, -4 on error (its message kept for the result)
         */
        protected int SecureDelete(String strFullPath) {

            // Seeded from the clock; java.util.Random gives the same sequence for the same seed.
            Random rnd = new Random(System.currentTimeMillis());
            byte[] buffer = new byte[128];

            // An empty path returns -1 before any file access.
            if (strFullPath.length() == 0) return -1;
            RandomAccessFile raf = null;
            try {
                File myFile = new File(strFullPath);
                long lSize = myFile.length();


                // Example: a 300-byte file gives lRemainder 300 % 128 = 44 and lBlockCnt 2 + 1 =
                // 3, written as 128, 128 and 44 bytes. A 256-byte file gives 2 full blocks, and a
                // 0-byte file none.
                long lRemainder = lSize % buffer.length;    //set up buffer
                long lBlockCnt = (lSize / buffer.length) + ((lRemainder != 0) ? 1 : 0);

                // write over the file in place ("rw" does not truncate it, so the old data is overwritten)
                raf = new RandomAccessFile(myFile, "rw");
                // The stream shares raf's descriptor, so writes start at offset 0 and land on the
                // existing bytes rather than in a new file.
                FileOutputStream fOut = new FileOutputStream(raf.getFD());
                BufferedOutputStream bos = new BufferedOutputStream(fOut);
                long lWriteSize;

                for (long lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
                    //last part of file, copy lRemainder byte, else copy all buffer bytes
                    if ((lBlockIdx == lBlockCnt - 1) && (lRemainder != 0)) {
                        lWriteSize = lRemainder;
                    } else {
                        lWriteSize = buffer.length;
                    }

                    // put random data into buffer
                    for (int k = 0; k < buffer.length; k++) {
                        // Each block gets fresh random bytes; for the tail block only the first
                        // lWriteSize of them are written.
                        buffer[k] = (byte) rnd.nextInt(256);
                    }

                    // put buffer into file
                    bos.write(buffer, 0, (int) lWriteSize);
                }

                // Closing the buffered stream flushes its last bytes to the file; without this,
                // bytes still held in its buffer would never be written.
                bos.close();
                fOut.close();

            } catch (Exception e) {
                errMessage = e.getMessage();
                // Any failure, including one partway through the file, returns -4 with the
                // exception's message; bytes already flushed stay overwritten.
                return -4;
            } finally {
                // closed also when a write failed
                try {
                    if (raf != null) raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }


        /**
         * Display file to be deleted on progress dialog
         */
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the index published by doInBackground; this runs on the UI thread, so
            // the dialog can be updated here.
            int pos = values[0];
            String filename = filenames[pos];
            mProgressDialog.setMessage(filename);
        }


        /**
         * Delete task completed.
         */
        protected void onPostExecute(Void result) {
            // Example: an empty path fails with -1 and no exception, so errMessage stays "" and
            // the message reads "Error code = -1".
            mProgressDialog.dismiss();
            String message = "DONE";
            if (errCode != 0)
                message = (errMessage == null || errMessage.length() == 0) ? "Error code = " + errCode : errMessage;
            MyDialog.MessageBox(context,  getString(R.string.app_name) , message);

        }
    }


}
