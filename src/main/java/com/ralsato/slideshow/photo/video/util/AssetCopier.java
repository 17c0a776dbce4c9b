/*
 * Builds time-stamped .mp4 paths, either under a working folder or in the public DCIM folder,
 * creating the folder first. Also copies an asset into a file in 8 KB chunks. Two paths asked for
 * in the same millisecond in one folder come out identical.
 */
package com.ralsato.slideshow.photo.video.util;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where videos are written and how assets are copied to files: a working video goes to
 * slideshow/temp, a finished one to DCIM/SlideShow, both named by the time.
 */
public class AssetCopier {
    private static final String TAG = "AssetCopier";

    public static String createTempPath() {
        return newVideo(new File(Environment.getExternalStorageDirectory(), "slideshow/temp"));
    }

    public static String createOutputPath() {
        return newVideo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SlideShow"));
    }

    private static String newVideo(File dir) {
        // The result of mkdirs is ignored. An existing folder is fine, and a failure to create one
        // shows up only when the file is written.
        dir.mkdirs();
        return new File(dir, "slideshow_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * Copies the asset to dest, making its folder; a failure is logged and leaves no file.
     */
    public static void copyAsset(String assetPath, File dest, AssetManager assets) {
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot copy " + assetPath, e);
            // try-with-resources has already closed both streams when this runs, so the partial
            // file can be deleted.
            dest.delete();
        }
    }
}
