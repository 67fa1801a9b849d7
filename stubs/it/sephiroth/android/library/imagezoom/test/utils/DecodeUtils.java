/*
 * Stand-in for DecodeUtils, the picture-decoding helper of imagezoom's sample app, which is not
 * part of the served imagezoom library. Only the member the app calls: decode(Context, Uri, int, int).
 */
package it.sephiroth.android.library.imagezoom.test.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils
{
    /**
     * Decodes the picture at uri (file:// or content://), scaled down so that it fits in
     * maxW x maxH while keeping its aspect ratio. Returns null when it cannot be read or decoded.
     */
    public static Bitmap decode(Context context, Uri uri, int maxW, int maxH)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeStream(context, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
            return null;

        // Largest power of two that still leaves the picture at least as large as the bounds.
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH)
            sample *= 2;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = decodeStream(context, uri, opts);
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > maxW || h > maxH)
        {
            double scale = Math.min((double) maxW / w, (double) maxH / h);
            int nw = Math.max(1, (int) Math.round(w * scale));
            int nh = Math.max(1, (int) Math.round(h * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options opts)
    {
        InputStream in = null;
        try
        {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            return BitmapFactory.decodeStream(in, null, opts);
        }
        catch (IOException | SecurityException | OutOfMemoryError e)
        {
            return null;
        }
        finally
        {
            close(in);
        }
    }

    private static void close(InputStream in)
    {
        if (in != null)
        {
            try { in.close(); } catch (IOException ignored) { }
        }
    }
}
