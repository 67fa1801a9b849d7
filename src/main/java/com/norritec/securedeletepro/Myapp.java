/*
 * Sets up app-wide state once per process, before any activity is created. It applies a stored
 * locale choice, creates the shared SettingData and initialises the global ImageLoader singleton
 * with the app's configuration. It also gives out folder paths under external storage. It holds
 * one default path string that callers can write into a Bundle and read back under the key
 * "strDefaultPathname".
 */
package com.norritec.securedeletepro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norritec.misc.UniversalImageLoader;
import com.norritec.preference.PreferenceData;
import com.norritec.sdel_internal.SettingData;

public class Myapp extends Application {
    /**
     * Assigned in onCreate, so code reading it through the Application object sees null only
     * before that point.
     */
    public SettingData setting;

    Context context = this;
    /**
     * Stays empty until Set_DefaultPathname or Restore_state assigns it.
     */
    String strDefaultPathname = "";

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceData pref = new PreferenceData(context);
        // LANG_UNKNOWN leaves the locale as it is; any other index is applied here, before any
        // activity is created.
        if (pref.get_locale_idx() != PreferenceData.LANG_UNKNOWN)
            pref.Change_locale(context);

        setting = new SettingData();

        UniversalImageLoader universalImageLoader = new UniversalImageLoader(context);
        // ImageLoader must be initialised before any screen loads images; Application.onCreate
        // runs before every activity, so this is done once per process.
        ImageLoader.getInstance().init(universalImageLoader.getConfig());
        Log.d("sdel", "Myapp : onCreate: ");
    }

    public void Load_default_value(Activity act, Context context) {
        SharedPreferences settings = act.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    public void Save_Preference(Activity act, Context context) {
        SharedPreferences settings = act.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.commit();
    }

    public String getSD_AppFolder() {
        // Returns the same path as getSD_AppFolder_Lite.
        String sd_app_folder = Environment.getExternalStorageDirectory().toString() + "/Secure_delete"; //Secure_delete in SD Card
        return sd_app_folder;
    }

    //临时文件夹路径
    public String getSD_AppTempFolder() {
        // The temp subfolder under the path that getSD_AppFolder returns.
        String sd_app_folder = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/temp"; //Secure_delete temp in SD Card
        return sd_app_folder;
    }

    public String getSD_AppFolder_Lite() {
        String sd_app_folder = Environment.getExternalStorageDirectory().toString() + "/Secure_delete"; //Secure_delete in SD Card
        return sd_app_folder;
    }

    public String Get_DefaultPathname() {
        return strDefaultPathname;
    }

    public void Set_DefaultPathname(String strDefaultPathname) {
        this.strDefaultPathname = strDefaultPathname;
    }

    /**
     * Application has no onSaveInstanceState callback, so an activity must call this itself and
     * later pass the same Bundle to Restore_state.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("strDefaultPathname", strDefaultPathname);
    }

    public void Restore_state(Bundle b) {
        Log.v("sdel", "Restore myapp from bundle");
        // Bundle.getString returns null when the key is absent, so restoring from a bundle not
        // filled by onSaveInstanceState leaves the path null rather than empty.
        strDefaultPathname = b.getString("strDefaultPathname");
    }
}
