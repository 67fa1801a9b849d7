/*
 * Asks the user to type yes before a deletion goes ahead, and offers a wipe-free-space checkbox.
 * The result stays RESULT_CANCELED unless OK is pressed with valid input. In that case the
 * checkbox state is written to the shared setting on Myapp and also returned to the caller as the
 * boolean extra WIPE.
 */
package com.norritec.securedeletepro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.norritec.faq.Activity_faq;
import com.norritec.faq.Activity_faq_detail;
import com.norritec.misc.CGlobal;
import com.norritec.misc.MyDialog;

public class Activity_confirm extends SherlockActivity
{
	Context context = this;
	String strMsg = "";

	TextView tv_msg;
	EditText et_yes;
	CheckBox cb_wipe;

	public void GetViews() 
	{
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		et_yes = (EditText) findViewById(R.id.et_yes);
		cb_wipe = (CheckBox) findViewById(R.id.cb_wipe);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Set first so that Cancel, Back or any exit without valid input reports a cancel.
		setResult(Activity.RESULT_CANCELED);

		GetViews();

		Bundle b = getIntent().getExtras();
		if (b != null) 
		{
			strMsg = b.getString("Message");
		}
		// Covers both a missing extras bundle and a bundle without a Message entry.
		if (strMsg == null) 
		{
			strMsg = "";
		}
		tv_msg.setText(strMsg);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The checkbox starts from the setting held on the application object, so the last choice
		// is shown again.
		cb_wipe.setChecked(((Myapp) getApplicationContext()).setting.bWipeFreeSpace);
	}

	public void OnBtnOK_Click(View v) 
	{
		String strInput = et_yes.getText().toString();
		// Case and surrounding spaces are ignored, so " YES " passes; any other text leaves the
		// screen open without feedback.
		if (strInput.trim().compareToIgnoreCase("yes") == 0) 
		{
			((Myapp) getApplicationContext()).setting.bWipeFreeSpace = cb_wipe.isChecked();
			Log.v("del", "Wipe -> " + (((Myapp) getApplicationContext()).setting.bWipeFreeSpace ? "yes" : "no" ) );
			Intent returnIntent = new Intent();
			returnIntent.putExtra("WIPE", cb_wipe.isChecked() );
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	public void OnBtnCancel_Click(View v) 
	{
		finish();
	}

	/**
	 * Display message on wipe checkbox_click
	 * 
	 * @param v
	 */
	public void OnCheckBoxWipe_Click(View v) 
	{
		boolean bChecked = cb_wipe.isChecked();
		// The warning appears only when the box becomes checked, not when it is cleared.
		if (bChecked) 
		{
			MyDialog.MessageBox(context, getString(R.string.app_name),
					getString(R.string.TAKE_TIME) + "\r\n\r\n"
							+ getString(R.string.RECOVER_WARNING));
		}
	}

	public void OnLearnMore_Click(View v) 
	{
		Bundle b = new Bundle();
		b.putInt("FAQ_QN", Activity_faq.FAQ_WIPE_FREE_SPACE);
		Intent intent = new Intent(context, Activity_faq_detail.class);
		intent.putExtras(b);
		startActivity(intent);
	}
}
