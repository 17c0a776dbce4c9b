/*
 * Loads and stores bitmaps through one lazily made shared instance that holds no state. Asset and
 * content-uri reads close their streams and turn an IOException into null, so every caller must
 * handle a null bitmap. saveImage writes the encoded bytes first and registers the file with
 * MediaStore only after the write succeeds.
 */
package com.prirovik.common.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps for the collage: assets, photos decoded within a pixel budget, the copy to blur, and
 * saving a JPEG into the gallery.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";
    private static ImageUtils instance;

    /**
     * synchronized so two threads racing on the first call still get one instance.
     */
    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Null when the asset is missing.
     */
    public Bitmap loadAssetBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // Besides a missing asset, decodeStream itself can return null for data it cannot
            // decode.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The photo at the largest power-of-two reduction with at most maxPixels pixels; null if it
     * cannot be read.
     */
    public Bitmap decodeUri(Context context, Uri uri, int maxPixels) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, allocating no pixels; it
        // uses up the stream, so the second pass opens the uri again.
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the reduced size fits: 4000×3000 with maxPixels 2,000,000 tries
        // 12,000,000, then 3,000,000, then 750,000 and stops at 4. The long cast keeps the product
        // from overflowing int.
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A half-size copy: blurring it is quicker and gives the same background.
     */
    public Bitmap copyForBlur(Bitmap source) {
        // Math.max keeps each side at least 1, so a 1×3 source becomes 1×1 rather than a zero size
        // that createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 2), Math.max(1, source.getHeight() / 2), true);
    }

    /**
     * Writes jpegData (source encoded) to directory/filename and adds it to MediaStore's images.
     * Returns the MediaStore uri, or null when either fails.
     */
    public Uri saveImage(Context context, ContentResolver resolver, String title, long dateTaken, String directory,
                         String filename, Bitmap source, byte[] jpegData) {
        File file = new File(directory, filename);
        // Creates missing parent folders; if that fails, the write below throws and the method
        // returns null.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpegData);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATA points MediaStore at the file just written; insert can itself return null.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public String getPath(Context context, Uri uri) {
        return MediaLoader.getInstance().getPath(context, uri);
    }
}
