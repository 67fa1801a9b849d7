package com.norritec.imageLoader;

import android.content.Context;

import java.io.File;

/**
 * Preview loader held by the list adapters. The pictures themselves are loaded through
 * misc.UniversalImageLoader; this keeps the adapter's context, whether its rows are
 * content:// URIs (storage access framework) rather than file paths, and the cache folder.
 */
public class ImageLoader
{
    Context context;
    boolean bUri;
    File cacheDir;

    public ImageLoader(Context context)
    {
        this(context, false);
    }

    public ImageLoader(Context context, boolean bUri)
    {
        this.context = context;
        this.bUri = bUri;
        cacheDir = new File(context.getCacheDir(), "preview");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }
}
