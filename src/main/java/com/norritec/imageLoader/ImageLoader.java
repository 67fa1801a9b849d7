package com.norritec.imageLoader;

import android.content.Context;

/**
 * Preview loader held by the list adapters. The pictures themselves are loaded through
 * misc.UniversalImageLoader; this keeps the adapter's context and whether its rows are
 * content:// URIs (storage access framework) rather than file paths.
 */
public class ImageLoader
{
    Context context;
    boolean bUri;

    public ImageLoader(Context context)
    {
        this(context, false);
    }

    public ImageLoader(Context context, boolean bUri)
    {
        this.context = context;
        this.bUri = bUri;
    }
}
