package com.ralsato.slideshow.photo.video.util;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's bundled assets to files.
 */
public class AssetCopier {

    /**
     * Makes dest's folder. A failure is only logged: the caller goes on without the file.
     */
    public static void copyAsset(String assetName, File dest, AssetManager assets) {
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w("AssetCopier", "cannot copy " + assetName, e);
        }
    }
}
