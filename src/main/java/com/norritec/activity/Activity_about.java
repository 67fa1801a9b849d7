/*
 * Shows the app's About screen: a title with the installed version name above a WebView showing a
 * bundled features page, plus a support e-mail action and rate, share and more-apps menu entries.
 * A long press on the title opens a password dialog, and only a matching entry reaches
 * Show_advanced_test, which checks the Android version and an expiry time before starting
 * Activity_secureDel_Ext.
 */
package com.norritec.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.menu.CMenu;
import com.norritec.misc.DateHelper;
import com.norritec.misc.MyDialog;
import com.norritec.misc.Util;
import com.norritec.obsolete.Activity_secureDel_Ext;
import com.norritec.securedeletepro.R;

import java.util.Calendar;

public class Activity_about extends AppCompatActivity {
    Context context=this;
    final int ACTIVITY_LOADFILE_SELECTION=1000;
    final  int API_Lollipop=Build.VERSION_CODES.LOLLIPOP;
    TextView tv_title;
    WebView webView1;
    public void GetViews()
    {
        tv_title= (TextView) findViewById(R.id.tv_title);
        webView1= (WebView) findViewById(R.id.webView1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Views must be looked up before Show_Features and the listener below, which use tv_title
        // and webView1.
        GetViews();
        Show_Features();
        // Long-press is the only path into AskPassword; returning true consumes the gesture so no
        // ordinary click follows it.
        tv_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AskPassword();
                return true;
            }
        });
    }

    public void Show_Features()
    {
        // Produces a title such as "app_name v1.2"; if the version lookup fails the title ends in
        // a bare "v".
        tv_title.setText(getString(R.string.app_name) + " v" + Get_AppVersion());
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        // The page is read from the APK's assets folder, so no network access is involved.
        webView1.loadUrl("file:///android_asset/features.htm");
    }

    /**
     * Asks the PackageManager about this app's own package; on NameNotFoundException the error is
     * logged and the empty string is returned instead of null.
     */
    public String Get_AppVersion()
    {
        String strVersion="";

        try {
            strVersion=context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version",e.getMessage());
        }

        return strVersion;
    }

    public void OnBtnSupport_Click(View v)
    {
        // The subject line is built by Util from the app name, device name and Android version,
        // and the body is left empty.
        Util.SendEmail(context,new String[]{"support@mail.example"}, Util.getAppname_DeviceName_WithAndroidVersion(context),"");
    }

    /**
     * The dialog has only an OK button; cancelling or dismissing it does nothing.
     */
    public void AskPassword()
    {
        View myView = getLayoutInflater().inflate(R.layout.dialog_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(myView);
        final EditText et_password = (EditText) myView.findViewById(R.id.et_password);
        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                String strPassword;
                final int SHOW_ADVANCED_TEST=8324;
                // Builds a four-digit hour-and-minute string from the current local time, e.g.
                // 09:05 gives "0905".
                long lTime=System.currentTimeMillis();
                Calendar c= Calendar.getInstance();
                c.setTimeInMillis(lTime);

                int hr=c.get(Calendar.HOUR_OF_DAY);
                int min=c.get(Calendar.MINUTE);

                strPassword=String.format("%02d%02d",hr,min);

                // Entering the current hour and minute does nothing. Any other input is compared
                // with the decimal text of SHOW_ADVANCED_TEST, and only an exact match, after
                // trimming spaces, opens the advanced screen.
                if (et_password.getText().toString().trim().compareTo(strPassword)!=0)
                {
                    if (et_password.getText().toString().trim().compareTo(SHOW_ADVANCED_TEST+"")==0)
                        Show_advanced_test();

                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void Show_advanced_test()
    {
        // On devices older than Lollipop, only a message is shown.
        if (Build.VERSION.SDK_INT<API_Lollipop)
        {
            MyDialog.MessageBox(context,getString(R.string.app_name),"This function is only for Lollipop");
        }
        else
        {

            // Builds a fixed expiry timestamp with DateHelper. Once the current time passes it,
            // the extended screen is never started and a message appears instead.
            long lExpiredtime= DateHelper.GetDateEx(2015,4,30,23,59,59);

            Log.v("sdel","expired date = "+ DateHelper.GetDate_toString(lExpiredtime));

            long lNowTime=System.currentTimeMillis();
            if (lNowTime>lExpiredtime)
                MyDialog.MessageBox(context,getString(R.string.app_name),"This function is expired");
            else
            {
                Intent i=new Intent(context, Activity_secureDel_Ext.class);
                startActivity(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rate, share and more-apps are passed to CMenu and reported as handled; any other item
        // goes to the superclass.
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
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
