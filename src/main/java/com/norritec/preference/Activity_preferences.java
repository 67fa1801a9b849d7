/*
 * Shows the preference rows from a PreferenceData loaded from shared preferences, and handles taps
 * on them. Tapping the language row opens Alertdialog_lang with the current index. Confirming it
 * applies the chosen locale, saves it, and relaunches this activity so its text is reloaded. The
 * Done menu item saves and returns RESULT_OK, while leaving any other way keeps RESULT_CANCELED.
 */
package com.norritec.preference;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritec.securedeletepro.Myapp;
import com.norritec.securedeletepro.R;

public class Activity_preferences extends AppCompatActivity {
    Context context = this;
    Myapp app;

    //====================  layout_controls=================================================
    ListView lv;
    Listadapter_pref adapter;

    public void GetViews() {
        lv = (ListView) findViewById(R.id.lv);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setResult(RESULT_CANCELED);
        // The application object must be a Myapp, or this cast throws.
        app = (Myapp) context.getApplicationContext();

        GetViews();
        setTitle(R.string.preference);

        // Preferences are loaded before the adapter is built, since the adapter is given
        // m_prefData to show.
        m_prefData = new PreferenceData(context);
        adapter = new Listadapter_pref(context, m_prefData);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list_item_handler(position);
            }
        });
    }

    public void list_item_handler(int pos) {
        // Positions are PreferenceData item constants, and only ITEM_LANG (0) is handled.
        switch (pos) {
            case PreferenceData.ITEM_LANG:
                modify_language();
                break;
        }
    }

    public void OnCheckBox_Click(View v) {
    }

    //====================  Preference ====================================================
    PreferenceData m_prefData;

    public void modify_language(){
        final Alertdialog_lang dlg=new Alertdialog_lang();
        // The current index is passed in so that the dialog pre-checks the matching radio button.
        dlg.Init(context,this,getString(R.string.LANGUAGE),m_prefData.get_locale_idx());
        dlg.Show();
        dlg.setOnMyAlertDialogOK(new Alert_dialog.OnMyAlertDialogOK() {
            @Override
            public void onDialogOK(String str_response, int ok_pressed) {
                // Cancel reports ALERTDIALOG_DISCARD, so nothing changes.
                if (ok_pressed== Alertdialog_lang.ALERTDIALOG_OK)
                {
                    // The dialog's OK handler has already copied the checked radio button into
                    // lang_idx.
                    change_lang(dlg.lang_idx);
                }
            }
        });
    }
    public void change_lang(int i){
        // The index has to be set before Change_locale, which reads locale_idx. It is saved
        // afterwards so the choice survives the relaunch.
        m_prefData.locale_idx = i;
        m_prefData.Change_locale(context);
        m_prefData.Save_Preference(context);

        //relaunch activity
        finish();
        startActivity(getIntent());
    }

    //====================  Menu  ========================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mif=getMenuInflater();
        mif.inflate(R.menu.menu_done,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet=false;
        switch (item.getItemId()){
            case R.id.menu_done:
                OnMenuDone();
                bRet=true;
                break;

            default:
                // Other items, such as the home button, fall through to the default handling.
                bRet=super.onOptionsItemSelected(item);
                break;
        }

        return bRet;
    }







    //====================  button click handler =========================================
    public void OnMenuDone() {
        // Saves the preferences and returns RESULT_OK to the caller.
        m_prefData.Save_Preference(context);
        setResult(RESULT_OK);
        finish();
    }


}
