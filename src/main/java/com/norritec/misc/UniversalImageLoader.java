package com.norritec.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norritec.securedeletepro.R;

/**
 * Set-up of universal-image-loader for the list previews. The configuration is handed to
 * ImageLoader.getInstance().init once at start (Myapp); setImage then loads file:// or
 * content:// pictures into a row's ImageView in the background, with the pic48 icon while loading
 * and the unknown-file icon when the picture cannot be decoded.
 */
public class UniversalImageLoader
{
    private static final int defaultImage = R.drawable.pic48;
    private Context mContext;

    public UniversalImageLoader(Context context)
    {
        mContext = context;
    }

    public ImageLoaderConfiguration getConfig()
    {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(R.drawable.fm_file_unknown)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Previews are small, so the memory cache keeps thumbnails no larger than 200 x 200.
        return new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheExtraOptions(200, 200)
                .memoryCache(new WeakMemoryCache())
                .threadPoolSize(3)
                .build();
    }

    /**
     * Loads imgURL into image. The progress bar, when given, is shown while the picture loads.
     */
    public static void setImage(String imgURL, ImageView image, final ProgressBar progressBar)
    {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imgURL, image, new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }
}
