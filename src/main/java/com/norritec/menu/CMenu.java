/*
 * Gathers static menu actions that each take a Context and start something: a store page, an app
 * screen with extras, a share chooser or an about screen. The two store actions catch
 * ActivityNotFoundException and show a message box instead. The others call startActivity with no
 * catch. Setting does nothing.
 */
package com.norritec.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norritec.activity.Activity_about;
import com.norritec.misc.CMyConst;
import com.norritec.misc.MyDialog;
import com.norritec.misc.Pref;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.sdel_internal.Activity_secureDel_Int;
import com.norritec.securedeletepro.R;

public class CMenu {

    // goto google play to purchase pro version
    static public void GoPro(Context context) {
        // Uses a fixed package id, unlike Rate, which builds the store link from the running app's
        // package name.
        Uri uri = Uri.parse("market://details?id=com.norritec.securedeletepro");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            MyDialog.MessageBox(
                    context,
                    context.getString(R.string.app_name),
                    context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY)
            );
        }
    }

    /**
     * Show more apps: Show more app page
     * @param context
     */
    static public void MoreApp(Context context) {
        Intent intent = new Intent(context, Activity_moreapp.class);
        Bundle b = new Bundle();
        b.putBoolean("EN_APP", true);
        b.putString("TITLE", context.getResources().getString(R.string.MORE_APP_DEVELOPER));
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Open file manager for deleter
     * @param context
     */
    static public void FileManager(Context context){
        Intent detailIntent;
        detailIntent = new Intent(context, Activity_secureDel_Int.class);
        Bundle b= new Bundle();
        // Opens the file screen in explorer mode with the "*.*" filter. The app icon, the app name
        // and the SD card folder name go along as extras.
        b.putInt("TYPE", Activity_secureDel_Int.FILEMANAGER_TYPE_EXPLORER);
        b.putString("FILTER","*.*");

        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME",context.getResources().getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", CMyConst.SZ_SDCARD_FOLDER);
        detailIntent.putExtras(b);

        context.startActivity(detailIntent);
    }

    static public void Setting(Context context) {
    }

    /**
     * Goto google play page.
     *
     * @param context
     */
    static public void Rate(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // The rated flag is stored before the launch attempt, so it stays set even when the
            // store cannot be opened and the catch branch runs.
            Pref.Set_RatedApp(context,true);
            context.startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            MyDialog.MessageBox(
                    context,
                    context.getString(R.string.app_name),
                    context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY)
            );
        }
    }

    /**
     * Share app to your friend.
     *
     * @param context
     */
    static public void Share(Context context){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The message embeds a web store link built from the package name, placed after a CRLF
        // that follows the recommendation text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I would like to recommend you an application \"" +
                context.getString(R.string.app_name) + "\"\r\n https://play.google.com/store/apps/details?id=" + context.getPackageName());
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.setType("text/plain");
        // createChooser shows the app picker on each share instead of going straight to a default
        // handler.
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Show about dialog
     * @param context
     */
    static public void AboutDialog(Context context) {
        Intent intent = new Intent(context, Activity_about.class);
        context.startActivity(intent);
    }
}
