/*
 * Shows one image in a zoomable, portrait-locked view, loading it from a file path, a content URI,
 * or both, as passed in the launching intent's extras. onCreate reads the extras and calls the
 * matching loader. Each loader decodes a downsampled bitmap and hands it to the shared
 * ImageViewTouch field. It then attaches a listener that logs scale details, or shows a toast when
 * decoding returns null. The path loader sizes its decode from the screen, while the URI loader
 * reads a file descriptor and picks a power-of-two sample size.
 */
package com.norritec.imageview;

import static com.norritec.misc.CMyConst.TAG;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.norritec.securedeletepro.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.test.utils.DecodeUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class Activity_imageview extends AppCompatActivity {
    ImageViewTouch mImage;
    /**
     * Held so getBitmapFromUri can reach the content resolver through the activity.
     */
    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // force portrait
        mImage = (ImageViewTouch) findViewById(com.norritec.more_app.R.id.image);
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            String strImageFilename = b.getString("ImageFullpathname");
            // A missing extra becomes empty, so the length check skips loading instead of calling
            // length() on null.
            if (strImageFilename == null) strImageFilename = "";
            if (strImageFilename.length() != 0) {
                LoadImageFile(strImageFilename);
            }

            // Checked independently of the path extra; when both are present the URI image is set
            // last and, if it decodes, replaces the file image.
            Uri imageUri = b.getParcelable("STORAGE_ACCESS_FRAMEWORK");
            if (imageUri != null) {
                LoadImageFile_fromUri(imageUri);
            }

        }
    }

    public void LoadImageFile(String strImageFile) {
        Uri imageUri = Uri.fromFile(new File(strImageFile));
        Log.d("image", imageUri.toString());
        double ratio = 0.75;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The target is the shorter screen side divided by 0.75, used for both dimensions; on a
        // 1080x1920 screen both become 1440.
        int width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / ratio);
        int height = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / ratio);

        Bitmap bitmap;
        bitmap = DecodeUtils.decode(this, imageUri, width, height);
        if (bitmap != null) {
            Log.v(TAG, "screen size: " + metrics.widthPixels + "x" + metrics.heightPixels);
            Log.v(TAG, "bitmap size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
            // No initial matrix is passed, and the last argument caps zoom at 8x.
            mImage.setImageBitmap(bitmap, null, -1, 8.f);
            // The listener only logs the current and minimum scale and the display type each time
            // the drawable changes.
            mImage.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
                @Override
                public void onDrawableChanged(Drawable drawable) {
                    Log.v(TAG, "image scale: " + mImage.getScale() + "/" + mImage.getMinScale());
                    Log.v(TAG, "scale type: " + mImage.getDisplayType() + "/" + mImage.getScaleType());
                }
            });

        } else {
            Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
        }
    }

    // Load image file using new storage access framework URI
    public void LoadImageFile_fromUri(Uri imageUri) {
        // An IOException leaves bitmap null, and then, as in the file path branch, a toast tells
        // the user.
        Bitmap bitmap = null;
        try {
            bitmap = getBitmapFromUri(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            mImage.setImageBitmap(bitmap, null, -1, 8.f);
            mImage.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
                @Override
                public void onDrawableChanged(Drawable drawable) {
                    Log.v(TAG, "image scale: " + mImage.getScale() + "/" + mImage.getMinScale());
                    Log.v(TAG, "scale type: " + mImage.getDisplayType() + "/" + mImage.getScaleType());
                }
            });
        } else {
            Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the URI read-only and decodes it in two passes over the same descriptor: first bounds
     * only, then pixels at the chosen sample size.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        Bitmap image = null;
        try {
            // Decode image size only
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With only bounds requested, the first decode fills outWidth and outHeight without
            // allocating pixels.
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o);

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 1024;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Doubles the scale while both halved sides stay at least 1024. A 4000x3000 image
            // halves once to 2000x1500; halving again gives 1000, which is below 1024, so the
            // scale is 2.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // An inSampleSize of 2 makes the decoder keep every second pixel in each direction, a
            // quarter of the pixels.
            o2.inSampleSize = scale;
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o2);
        } finally {
            // closed also when decoding throws
            parcelFileDescriptor.close();
        }
        return image;
    }

}
