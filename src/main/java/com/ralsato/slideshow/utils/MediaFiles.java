/*
 * Registers video files with the MediaStore and asks the media scanner to index them. It also
 * deletes files behind a path blacklist and converts pixels to dp. Single deletion checks
 * isDeletable first. Recursive cleanup removes only files with one suffix and then tries to remove
 * the folders it has emptied.
 */
package com.ralsato.slideshow.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaFiles {

    public static void insertVideo(Context context, String videoUrl) {
        // An empty path or a missing file returns silently, with no row inserted and no broadcast
        // sent.
        if (TextUtils.isEmpty(videoUrl)) return;
        File videoFile = new File(videoUrl);
        if (!videoFile.exists()) return;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        // The URI of the inserted row is discarded, and the scan broadcast below is sent once the
        // insert returns.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Uri uri = Uri.fromFile(new File(videoUrl));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static void insertVideoWithDuration(Context context, String videoUrl, long duration) {
        if (TextUtils.isEmpty(videoUrl)) return;
        File videoFile = new File(videoUrl);
        if (!videoFile.exists()) return;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.VideoColumns.TITLE, videoFile.getName());
        // This is the only difference from insertVideo: the caller's duration is stored as well,
        // exactly as given.
        values.put(MediaStore.Video.Media.DURATION, duration);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Uri uri = Uri.fromFile(new File(videoUrl));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    public static boolean deleteFile(String path) {
        // Returns false for a blocked path, a missing file or a failed delete. A null path throws
        // NullPointerException inside isDeletable.
        if (!isDeletable(path)) return false;
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean isDeletable(String path) {
        // These are suffix checks, so any path ending in sdcard or DCIM, with or without a
        // trailing slash, is refused. endsWith is case-sensitive, so a lowercase dcim passes.
        return !path.equalsIgnoreCase("/")
                && !path.endsWith("sdcard/")
                && !path.endsWith("sdcard")
                && !path.endsWith("DCIM")
                && !path.endsWith("DCIM/");
    }

    public static int pxToDp(final Context context, final float px) {
        // Adding 0.5 before truncating rounds positive values to the nearest dp. For example, 300
        // px at density 2.0 gives 150.5, which truncates to 150.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Deletes ".cal.mp4" files below the folder; subfolders themselves are removed too
    public static void deleteRecursively(String folder, boolean removeRoot) {
        File root = new File(folder);
        if (!root.exists()) {
            return;
        }


        File[] files = root.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }


        for (int i = 0; i < files.length; i++) {
            if (files[i] == null) {
                continue;
            }


            if (files[i].isFile() && files[i].getName().endsWith(".cal.mp4")) {
                files[i].delete();
            } else if (files[i].isDirectory()) {
                // Subfolders are always passed true, so each one is asked to remove itself after
                // its matching files are gone.
                deleteRecursively(files[i].getAbsolutePath(), true);
            }
        }


        if (removeRoot) {
            // File.delete removes a directory only when it is empty, so a folder that still holds
            // other files stays.
            root.delete();
        }
    }
}
