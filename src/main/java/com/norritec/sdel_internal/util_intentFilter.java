package com.norritec.sdel_internal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class util_intentFilter
{
    static final String TAG = "intent";

    /**
     * The share branches need a MIME type. The data check runs afterwards and replaces the list,
     * so an Intent carrying both a share and a data URI returns only the data path. With none of
     * these, the list is empty.
     */
    public static List<String> IntentFilter_handler_AllFile(Context context, Intent intent)
    {
        List<String> array = new ArrayList<String>();

        String action = intent.getAction();
        String mimeType = intent.getType();
        Uri uriData = intent.getData();

        Log.v(TAG, "action= " + action);
        Log.v(TAG, "mimeType =" + (mimeType == null ? "null" : mimeType));
        Log.v(TAG, "getdata =" + (uriData == null ? "null" : Uri.decode(uriData.toString()) ));

        //handle send action
        if (Intent.ACTION_SEND.equals(action) && mimeType != null)
            array = handle_SendImage(context, intent);
        else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null)
            array = handle_SendMultipleImages(context, intent);

        //handle get action
        if (uriData != null)
            array = handle_GetData(context, intent);

        return array;
    }

    static List<String> handle_GetData(Context context, Intent intent)
    {
        List<String> array = new ArrayList<String>();
        String s;
        Uri imageUri = intent.getData();
        if (imageUri != null) {
            // The scheme test uses the decoded text, while the lookup and getPath use the original
            // Uri object.
            s=Uri.decode(imageUri.toString());
            if (s.startsWith("content:"))
                s=convertMediaUriToPath(context, imageUri);
            else if (s.startsWith("file://"))
                s=imageUri.getPath();
            array.add(s);
        }
        return array;
    }

    static List<String> handle_SendImage(Context context, Intent intent)
    {
        List<String> array = new ArrayList<String>();
        String s;
        // The result may hold an empty string when the content lookup finds no path, because the
        // string is added without any check.
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Log.v(TAG, "uri = " + Uri.decode(imageUri.toString()));
            s=Uri.decode(imageUri.toString());
            if (s.startsWith("content:"))
                s=convertMediaUriToPath(context, imageUri);
            else if (s.startsWith("file://"))
                s=imageUri.getPath();
            array.add(s);
        }
        return array;
    }

    static List<String> handle_SendMultipleImages(Context context, Intent intent)
    {
        List<String> array = new ArrayList<>();
        String s;
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        // The list read from the extra replaces the empty one made on the line above, and the loop
        // runs only when the extra exists.
        imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (imageUris != null) {
            for (int i = 0; i < imageUris.size(); i++) {
                Log.v(TAG, "uri = " + Uri.decode(imageUris.get(i).toString()));
                s=Uri.decode(imageUris.get(i).toString());
                if (s.startsWith("content:"))
                    s=convertMediaUriToPath(context, imageUris.get(i));
                else if (s.startsWith("file://"))
                    s=imageUris.get(i).getPath();
                array.add(s);
            }
        }
        return array;
    }

    /**
     * Returns "" when the provider answers no cursor or no row, or has no DATA column (then
     * getColumnIndexOrThrow throws IllegalArgumentException, which is caught here).
     */
    static String convertMediaUriToPath(Context context, Uri uri)
    {
        String path="";

        // Asks the provider for just the DATA column, which holds a filesystem path for media
        // entries.
        String[] proj = { MediaStore.Files.FileColumns.DATA };
        Log.v(TAG, "content uri=" + uri.toString());
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) return path;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            // With zero rows the path stays at its empty default.
            if (cursor.moveToFirst())
                path = cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return path;
    }


}
