/*
 * Lets the user pick a document through the system document picker, then overwrites and deletes it
 * in the background. The button handler starts ACTION_OPEN_DOCUMENT, and onActivityResult hands
 * the returned Uri to SecureDelete_SAF. That method reads the size from the document metadata,
 * rejects a size of 0, and starts AsyncTask_SAF_sdel. Its completion listener shows either the
 * task's error text or the done string.
 */
package com.norritec.obsolete;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.norritec.misc.MyDialog;
import com.norritec.sdel_internal.SAF_Helper;
import com.norritec.securedeletepro.R;

public class Activity_secureDel_Ext extends AppCompatActivity {
    final int API_Lollipop = Build.VERSION_CODES.LOLLIPOP;  //21
    Context context = this;
    String TAG = "sdel";
    final int ACTIVITY_SDEL = 1000;
    final int SAF_OPEN_REQUEST_CODE = 1001;


    public void GetViews() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "Activity_secureDel_Ext:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedel_ext);
        // The result stays RESULT_CANCELED, because nothing here sets another one.
        setResult(RESULT_CANCELED);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//keep the screen on

        GetViews();

    }


    //====================  button click ===================================================
    public void OnBtnSDCard_Click(View v) {
        // Below API 21 the click does nothing, since ACTION_OPEN_DOCUMENT needs Lollipop.
        if (Build.VERSION.SDK_INT >= API_Lollipop) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Only documents that can be opened as a stream are offered, with any MIME type
            // allowed.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, SAF_OPEN_REQUEST_CODE);
        }
    }
    //========================Intent REQUEST CALLBACK==============================================


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri currentUri = null;
        switch (requestCode) {
            case SAF_OPEN_REQUEST_CODE:
                // A cancelled picker returns a result other than RESULT_OK, and a null Intent is
                // skipped, so no deletion starts in either case.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        currentUri = data.getData();
                        SecureDelete_SAF(currentUri);
                    }
                }
                break;
        }

    }


    //========================SAF=================================================================
    public void SecureDelete_SAF(final Uri uri) {
        String str_msg = "";
        str_msg = "uri=" + uri.toString();

        // A size of 0 is refused before any writing starts, because the task overwrites exactly
        // this many bytes and would go straight to deleting.
        long filesize = SAF_Helper.GetSize_MetaData(context, uri);
        if (filesize == 0) {
            MyDialog.MessageBox(context, getString(R.string.app_name), "File size is 0 error !");
            return;
        }

        AsyncTask_SAF_sdel task = new AsyncTask_SAF_sdel(context, uri, filesize);
        task.execute("");
        // Setting the listener after execute still works: onPostExecute runs on the main thread,
        // which is busy until this method returns.
        task.setMyTaskCompleteListener(new AsyncTask_SAF_sdel.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(String error_msg, int error_code) {
                // A non-zero code is 1 (not found), 2 (I/O) or 3 (delete failed), and each comes
                // with its own message.
                if (error_code != 0) {
                    MyDialog.MessageBox(context, getString(R.string.app_name), error_msg);
                } else {
                    MyDialog.MessageBox(context, getString(R.string.app_name), getString(R.string.DONE));
                }
            }
        });
    }
}
