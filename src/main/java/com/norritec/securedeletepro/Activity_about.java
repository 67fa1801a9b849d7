/*
 * Shows the app's about screen: the title with the installed version, a fixed feature list, a
 * support mail action and rate, share and more-apps menu items. A long press on the title opens a
 * password dialog. A matching code leads through Show_advanced_test, which starts
 * Activity_secureDel_Ext only on Lollipop or later and only before a fixed expiry time.
 */
package com.norritec.securedeletepro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.norritec.menu.CMenu;
import com.norritec.misc.DateHelper;
import com.norritec.misc.MyDialog;
import com.norritec.misc.Util;

import java.util.Calendar;

public class Activity_about extends SherlockActivity
{
	/**
	 * Kept so the anonymous listeners below can reach the activity as a Context without naming the
	 * outer class.
	 */
	Context context = this;

	TextView tv_features;
	TextView tv_title;
	
	final int ACTIVITY_LOADFILE_SELECTION = 1000;
	final int API_Lollipop=21;		//API level for Lollipop
	
	/**
	 * Must run after setContentView, since the lookups search the current layout; both fields stay
	 * null until then.
	 */
	public void GetViews()
	{
		tv_features = (TextView) findViewById(R.id.tv_features);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	      super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_about);
	        // Views are looked up before Show_Features, which writes into both of them.
	        GetViews();
			Show_Features();
			
			tv_title.setOnLongClickListener(new View.OnLongClickListener() 
			{
	            @Override
	            public boolean onLongClick(View v) 
	            {
	                AskPassword();
	                return true;
	            }
	        });
	}
	
	public void Show_Features()
	{
		// If the version lookup fails, Get_AppVersion returns an empty string and the title ends
		// in a bare " v".
		tv_title.setText(getString(R.string.app_name) + " v" + Get_AppVersion());
		StringBuilder sb = new StringBuilder();
		sb.append("Features\r\n\r\n");
		sb.append("* Select photos in any folder\r\n");
		sb.append("* Secure delete private photos\r\n");
		sb.append("* Support English, German, Spanish, French, Italian, Portuguese, Japanese, Trad. Chinese and simplified Chinese\r\n\r\n");
		sb.append("Features in PRO\r\n\r\n");
		sb.append("* Secure delete any file type\r\n");
		sb.append("* Support folder deletion\r\n");
		sb.append("* No limitation\r\n");
		sb.append("* No ads\r\n");
		tv_features.setText(sb.toString());
	}
	

	/**
	 * return app version
	 * 
	 * @return string
	 */
	public String Get_AppVersion() 
	{
		String strVersion = "";
		try {
			// Reads versionName of this app's own package; on NameNotFoundException the empty
			// default is returned.
			strVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("get version", e.getMessage());
		}
		return strVersion;
	}

	/**
	 * send a support email
	 * 
	 * @param v
	 */
	public void OnBtnSupport_Click(View v) {
		Util.SendEmail(context, new String[] { "support@mail.example" },
				Util.getAppname_DeviceName_WithAndroidVersion(context), "");
	}

	public void AskPassword()
	{
		final View myView = getLayoutInflater().inflate(R.layout.dialog_password,null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(myView);

		// Declared final so the click listener can read the field when OK is pressed.
		final EditText et_password = (EditText) myView.findViewById(R.id.et_password);


        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                long lTime = System.currentTimeMillis();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(lTime);
				int hr= c.get(Calendar.HOUR_OF_DAY);
				int min = c.get(Calendar.MINUTE);
				// Builds the current local hour and minute as four zero-padded digits, e.g. 9:05
				// gives "0905".
				String strPassword = String.format("%02d%02d", hr,min);
				// Input is trimmed and checked first against that time string, then against the
				// fixed code; only the fixed code reaches Show_advanced_test.
				if ( et_password.getText().toString().trim().compareTo(strPassword) ==0 )
				{}
				else if ( et_password.getText().toString().trim().compareTo("8324") ==0 )
				{
					Show_advanced_test();
				}
            }
        };

        builder.setPositiveButton(context.getResources().getString(R.string.OK), listener);
		AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
	
	public void Show_advanced_test()
	{
		// Below Lollipop only a message is shown.
		if (Build.VERSION.SDK_INT < API_Lollipop )
		{
			MyDialog.MessageBox(context, getString(R.string.app_name), "This function is only for Lollipop");
		}
		else
		{
			// The expiry instant comes from DateHelper; once the current time passes it, the
			// message box is shown instead of starting Activity_secureDel_Ext.
			long lExpiredtime =  DateHelper.GetDateEx(2015, 4, 30, 23, 59, 59);
			Log.v("del", "expired date = "  + DateHelper.GetDate_toString(lExpiredtime) );

			long lNowTime = System.currentTimeMillis();
			if ( lNowTime > lExpiredtime )
			{
				MyDialog.MessageBox(context, getString(R.string.app_name), "This function is expired");
			}
			else
			{
				Intent i = new Intent(context, Activity_secureDel_Ext.class);
				startActivity(i);
			}
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu_about, menu);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.menu_rate:
			CMenu.Rate(context);
			break;
		case R.id.menu_share:
			CMenu.Share(context);
			break;
		case R.id.menu_moreapp:
			CMenu.MoreApp(context);
			break;
		default:
			// Items not listed here are passed to the base class; handled items return true to
			// consume the event.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
}
