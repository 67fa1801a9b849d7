/*
 * Runs the app's main screen. On start it hides the SD card button below Lollipop, creates a
 * Secure_delete folder on external storage, asks the media scanner to index it and may offer a
 * rating prompt. The button handlers open the internal storage, SD card, preferences, FAQ and
 * about screens. The first three are started for a result, and onActivityResult branches on the
 * request code fields. A result under SAF_OPEN_REQUEST_CODE carries a picked document: its
 * permission is persisted and it is handed to a background task that reports through a message
 * box.
 */
package com.norritec.securedeletepro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norritec.faq.Activity_faq;
import com.norritec.menu.CMenu;
import com.norritec.misc.CSDCard;
import com.norritec.misc.MyDialog;
import com.norritec.misc.Util;
import com.norritec.obsolete.AsyncTask_SAF_sdel;
import com.norritec.preference.Activity_preferences;
import com.norritec.preference.PreferenceData;
import com.norritec.saf.Activity_secureDel_Ext2;
import com.norritec.sdel_internal.Activity_secureDel_Int;
import com.norritec.sdel_internal.SAF_Helper;
import com.norritec.sdel_internal.util_intentFilter;

import java.util.ArrayList;
import java.util.List;

public class Activity_secureDel extends AppCompatActivity {

    /**
     * API level from which the SD card button is shown and the SD card screen may be opened.
     */
    final int API_Lollipop = Build.VERSION_CODES.LOLLIPOP;
    Context context = this;
    Button btn_interal, btn_external;
    String TAG = "sdel";
    /**
     * Request codes for startActivityForResult; they must stay distinct so onActivityResult can
     * tell which screen returned.
     */
    final int ACTIVITY_SDEL = 1000;
    final int SAF_OPEN_REQUEST_CODE = 1001;
    final int ACTIVITY_SDEL_EXT2 = 1002;
    final int ACTIVITY_PREFERENCE_ID=1003;
    /**
     * Preferences as read at onCreate, compared with a fresh read when the preferences screen
     * returns.
     */
    PreferenceData old_pref;

    /**
     * Below Lollipop the SD card button is set to GONE, so it takes no layout space;
     * OnBtnSDCard_Click repeats the same API check.
     */
    public void GetViews() {
        btn_interal = (Button) findViewById(R.id.btn_internal);
        btn_external = (Button) findViewById(R.id.btn_external);
        if (Build.VERSION.SDK_INT < API_Lollipop) {
            btn_external.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The folder is created only when CSDCard reports storage present. In the rating prompt, OK
     * calls CMenu.Rate and Later calls Util.RateDialog_Usercancelled, while dismissing with back
     * or an outside tap calls neither.
     */
    public void MainActivity_Init() {
        if (CSDCard.isSDExist()) {
            CSDCard.createDirIfNotExists("Secure_delete");
        }
        if (Util.IsShowRateDialog(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.app_name))
                    .setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.RATE_DESC))
                    .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            CMenu.Rate(context);
                        }
                    })
                    .setNegativeButton(getString(R.string.LATER), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Util.RateDialog_Usercancelled(context);
                        }
                    })
                    .setCancelable(true)
                    .show();
        }

        // Both paths start from the external storage root, the same base that
        // Myapp.getSD_AppFolder uses, and go to the scanner together in one array.
        String s = Environment.getExternalStorageDirectory().toString() + "/Secure_delete";
        String sPath2 = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
        String[] paths = {s, sPath2};
        Util.callMediaScanner(context, paths);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "Activity_secureDel:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedelete_main);
        // The caller sees a cancelled result unless a later call replaces it.
        setResult(RESULT_CANCELED);
        // The screen stays portrait and is kept awake while this activity is in front.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GetViews();
        MainActivity_Init();
        // Taken after setup so it records the language in effect when this screen was built.
        old_pref = new PreferenceData(context);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void OnBtnInternalStorage_Click(View v) {
        // True on Jelly Bean MR2 (API 18) and lower.
        boolean bUnderKitKat = Util.IsAndroidVersion_LessThanOrEqual(Build.VERSION_CODES.JELLY_BEAN_MR2);

        // The names are copied into an ArrayList because Bundle.putStringArrayList accepts only
        // that type.
        final List<String> temp = util_intentFilter.IntentFilter_handler_AllFile(context, getIntent());
        ArrayList<String> intentFilterArray = new ArrayList<String>();
        for (int i = 0; i < temp.size(); i++)
            intentFilterArray.add(temp.get(i)) ;

        Bundle b = new Bundle();
        // Only on API 18 or lower are the launching intent's file names forwarded; otherwise the
        // internal screen gets an empty bundle.
        if (bUnderKitKat)
            b.putStringArrayList("intentFilename", intentFilterArray);
        Intent intent = new Intent(context, Activity_secureDel_Int.class).putExtras(b);
        startActivityForResult(intent, ACTIVITY_SDEL);
    }

    public void OnBtnSDCard_Click(View v) {
        if (Build.VERSION.SDK_INT >= API_Lollipop) {
            Intent intent = new Intent(context, Activity_secureDel_Ext2.class);
            startActivityForResult(intent, ACTIVITY_SDEL_EXT2);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes matter only for the SAF branch; the others act on the request code alone.
        switch (requestCode) {
            case ACTIVITY_SDEL:
            // Both storage screens share the same return path.
            case ACTIVITY_SDEL_EXT2:
                CommonExitOrNot();
                break;

            case SAF_OPEN_REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    // keep read/write access to the picked document
                    int takeFlags = data.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri currentUri = data.getData();
                    // takePersistableUriPermission accepts only read and write grant bits, which
                    // is why the mask above drops every other flag.
                    getContentResolver().takePersistableUriPermission(currentUri, takeFlags);
                    SecureDelete_SAF(currentUri);
                }
                // Runs whether or not a document was picked.
                CommonExitOrNot();
                break;

            case ACTIVITY_PREFERENCE_ID:
                PreferenceData cur_pref = new PreferenceData(context);
                // Only a changed language index restarts the screen: finish plus startActivity
                // with the original intent rebuilds it so the new locale's strings load. Any other
                // preference change leaves the screen as it is.
                if (old_pref.get_locale_idx() != cur_pref.get_locale_idx()) {
                    finish();
                    startActivity(getIntent());
                }
                break;
        }
    }

    /**
     * A metadata size of 0 skips the task, and no message is shown in that case.
     */
    public void SecureDelete_SAF(Uri uri) {
        String s = "uri=" + uri.toString();
        long filesize = SAF_Helper.GetSize_MetaData(context, uri);

        if (filesize != 0) {
            AsyncTask_SAF_sdel task = new AsyncTask_SAF_sdel(context, uri, filesize);
            task.execute("");
            task.setMyTaskCompleteListener(new AsyncTask_SAF_sdel.OnTaskComplete() {
                @Override
                public void setMyTaskComplete(String message, int error_code) {
                    // A non-zero error_code shows the task's own message; 0 shows the DONE string.
                    if (error_code != 0) {
                        MyDialog.MessageBox(context, getString(R.string.app_name), message);
                    } else {
                        MyDialog.MessageBox(context, getString(R.string.app_name), getString(R.string.DONE));
                    }
                }
            });
        }
    }

    public void CommonExitOrNot() {
    }

    /**
     * Started for a result so the language check in onActivityResult runs on return.
     */
    public void OnBtnLanguage_Click(View v) {
        Intent i = new Intent(context, Activity_preferences.class);
        startActivityForResult(i, ACTIVITY_PREFERENCE_ID);
    }

    /**
     * Opens the FAQ screen without waiting for a result.
     */
    public void OnBtnPreference_Click(View v) {
        Intent i = new Intent(context, Activity_faq.class);
        startActivity(i);
    }

    public void OnBtnAbout_Click(View v) {
        CMenu.AboutDialog(context);
    }

    public void OnBtnMoreApp_Click(View v) {
        CMenu.MoreApp(context);
    }

}
