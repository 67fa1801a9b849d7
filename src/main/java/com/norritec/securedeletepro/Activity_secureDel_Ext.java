/*
 * Lets the user pick one document through the Storage Access Framework and securely deletes it.
 * The chosen URI's size is read from its metadata. AsyncTask_SAF_sdel then overwrites that many
 * bytes with a fixed pattern and deletes the document. A message box reports either the error
 * message or done.
 */
package com.norritec.securedeletepro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;
import com.norritec.misc.MyDialog;
import com.norritec.sdel_internal.SAF_Helper;

public class Activity_secureDel_Ext extends SherlockActivity {

	final int API_Lollipop = Build.VERSION_CODES.LOLLIPOP;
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
		Log.v("del", "Activity_secureDel_Ext:onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securedel_ext);
		// Callers see a cancel result, since nothing in this activity sets another one.
		setResult(Activity.RESULT_CANCELED);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Keeps the screen on while this activity is visible, which covers the time the overwrite
		// runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		GetViews();

	}

	public void OnBtnSDCard_Click(View v) {
		// On releases below Lollipop the button does nothing.
		if (Build.VERSION.SDK_INT >= API_Lollipop) {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, SAF_OPEN_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case SAF_OPEN_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// A missing result intent is ignored; a canceled picker also falls through without
				// action.
				if (data == null) // no file selected
				{

				} else {
					Uri currentUri = data.getData();
					SecureDelete_SAF(currentUri);
				}
			}
			break;
		}
	}


	/**
	 * Secure delete a single file using SAF.
	 * 
	 * Sample filename returned by SAF of external sd card "document:904d-2408/test3.txt"
	 * 
	 * @param uri
	 */

	public void SecureDelete_SAF(Uri uri) {
		String strUri = "uri=" + uri.toString();
		long filesize = SAF_Helper.GetSize_MetaData(context, uri);
		// A size of 0 stops here with an error message, and no task is started.
		if (filesize == 0) {
			MyDialog.MessageBox(context, getString(R.string.app_name), "File size is 0 error !");
		} else {
			AsyncTask_SAF_sdel task = new AsyncTask_SAF_sdel(context, uri, filesize);
			task.execute("");
			// The listener is attached after execute. This works because onPostExecute runs on
			// this same UI thread, and only after the current method returns.
			task.setMyTaskCompleteListener(new AsyncTask_SAF_sdel.OnTaskComplete() {
				@Override
				public void setMyTaskComplete(String message, int error_code) {
					if (error_code != 0)// error code might be lousy. Can use message for error check
					{
						MyDialog.MessageBox(context, getString(R.string.app_name), message);
					} else {
						MyDialog.MessageBox(context, getString(R.string.app_name), getString(R.string.DONE));
					}
				}
			});
		}
	}

}
