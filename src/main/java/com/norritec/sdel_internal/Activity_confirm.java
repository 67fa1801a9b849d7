/*
 * Asks the user to confirm a deletion by showing the message passed in the "Message" extra and
 * requiring them to type "yes". A second, non-cancelable dialog describes the chosen wipe option
 * before anything is returned. Only Proceed on that dialog reaches sdel_proceed, which stores the
 * checkbox state in app.setting.bWipeFreeSpace and returns RESULT_OK with a "WIPE" boolean extra;
 * every other exit leaves RESULT_CANCELED.
 */
package com.norritec.sdel_internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.faq.Activity_faq;
import com.norritec.faq.Activity_faq_detail;
import com.norritec.securedeletepro.Myapp;
import com.norritec.securedeletepro.R;

public class Activity_confirm extends AppCompatActivity {
    Context context = this;
    String strMsg = "";
    TextView tv_msg;
    EditText et_yes;
    CheckBox cb_wipe;
    Myapp app;

    public void GetViews() {
        tv_msg = (TextView)findViewById(R.id.tv_msg);
        et_yes = (EditText)findViewById(R.id.et_yes);
        cb_wipe = (CheckBox)findViewById(R.id.cb_wipe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The result is preset to canceled, so the Cancel button and the back key both report
        // RESULT_CANCELED without extra code.
        setResult(Activity.RESULT_CANCELED);
        GetViews();
        app = (Myapp)context.getApplicationContext();

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            strMsg = b.getString("Message");
        }
        // getString returns null when the extra lacks the "Message" key, so it is reset to keep
        // setText from receiving null.
        if (strMsg == null)
            strMsg = "";
        tv_msg.setText(strMsg);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The checkbox starts from the shared setting but writes back only in sdel_proceed, so
        // toggling it and cancelling changes nothing.
        cb_wipe.setChecked(app.setting.bWipeFreeSpace );
    }

    public void OnBtnOK_Click(View v) {
        String strInput = et_yes.getText().toString();

        // The input is trimmed and compared ignoring case, so " YES " passes; any other text
        // leaves the screen silently as it is.
        if (strInput.trim().compareToIgnoreCase("yes") == 0) {
            String s = "";
            if (cb_wipe.isChecked() == true)
                s = getString(R.string.WIPE_DURATION) + getString(R.string.RECOVER_WARNING);
            else
                s = getString(R.string.NO_WIPE_OPT);

            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.message))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(s)
                    .setPositiveButton(context.getResources().getString(R.string.PROCEED_BTN), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            sdel_proceed();
                        }
                    }).setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setCancelable(false);
            dialog.show();
        }

    }

    public void sdel_proceed() {
        // AsyncTask_secureDel.doInBackground reads this setting to decide whether to wipe free
        // space.
        app.setting.bWipeFreeSpace = cb_wipe.isChecked();
        Log.v("sdel","Wipe -> " + (app.setting.bWipeFreeSpace ? "yes" : "no"));

        Intent returnIntent = new Intent();
        // The same choice also goes back to the calling activity under "WIPE".
        returnIntent .putExtra("WIPE",cb_wipe.isChecked());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
    public void OnBtnCancel_Click(View v) {
        finish();
    }

    public void OnCheckBoxWipe_Click(View v) {

    }

    /**
     * Opens the FAQ detail screen with the question id passed under "FAQ_QN".
     */
    public void OnLearnMore_Click(View v) {
        Bundle b = new Bundle();

        b.putInt("FAQ_QN", Activity_faq.FAQ_WIPE_FREE_SPACE);

        Intent intent = new Intent(context, Activity_faq_detail.class);
        intent.putExtras(b);
        startActivity(intent);
    }
    public void OnLearnMoreCache_Click(View v) {
        Bundle b = new Bundle();
        b.putInt("FAQ_QN", Activity_faq_detail.FAQ_DEL_CACHE);
        Intent intent = new Intent(context, Activity_faq_detail.class);
        intent.putExtras(b);
        startActivity(intent);
    }
}
