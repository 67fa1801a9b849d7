package com.norritec.sdel_internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.norritec.misc.Util;

public class SAF_Helper {

    /**
     * Returns the OpenableColumns.SIZE value of the first row in bytes. It is 0 when there is no
     * cursor, no row, or a null size. Otherwise it is the result of Util.TryParse with default 0L.
     */
    public static long GetSize_MetaData(Context context, Uri uri) {
        long filesize=0;
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null, null);
        try {
            // moveToFirst() returns false if the cursor has 0 rows.  Very handy for
            // "if there's anything to look at, look at it" conditionals.
            if (cursor != null && cursor.moveToFirst()) {

                // Note it's called "Display Name"!  This is provider-specific.
                String displayName = cursor.getString(
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.i("SAF", "Display Name: " + displayName);

                // If the size is unknown, the value stored is null.  But since
                // an int can't be null in Java, the behavior is implementation-specific
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                String size = "";
                if (!cursor.isNull(sizeIndex)) {
                    // Technically the column stores an int, but cursor.getString()
                    // will do the conversion automatically.
                    size = cursor.getString(sizeIndex);
                    filesize = Util.TryParse(size,0L);
                } else {
                    size = "Unknown";
                    filesize=0;
                }
                Log.i("SAF", "Size: " + size);
            }
        } finally {
            if (cursor != null)
            cursor.close();
        }
        return filesize;
    }


}
