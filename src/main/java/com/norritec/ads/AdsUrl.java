package com.norritec.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norritec.more_app.R;

/**
 * Opens a store URL of an app wall entry.
 */
public class AdsUrl {

    /**
     * Starts a view intent for strUrl; when no app (store) can take it a toast says so.
     */
    public static void Go_Uri(Context context, String strUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), Toast.LENGTH_LONG).show();
        }
    }
}
