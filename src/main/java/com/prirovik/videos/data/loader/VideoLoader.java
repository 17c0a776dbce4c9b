/*
 * startLoad queries MediaStore for video file paths on a new thread and keeps only paths whose
 * file exists. It then posts to the main looper to replace the list, so completion and listener
 * calls happen on the main thread.
 */
package com.prirovik.videos.data.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the paths of the device's videos from MediaStore, newest first, on a worker thread;
 * rows whose file is gone are skipped.
 */
public class VideoLoader extends DataLoader<String> {
    private final Context context;

    public VideoLoader(Context context) {
        // Keeps the application context, so no activity context is held while the worker thread
        // runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void startLoad() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ArrayList<String> paths = new ArrayList<>();
            String[] cols = {MediaStore.Video.Media.DATA};
            // try-with-resources closes the cursor; a null cursor is allowed and gives an empty
            // list.
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    cols, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    // Column 0 is DATA, the only column requested.
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            }
            handler.post(() -> {
                // clear runs before addAll, so starting the loader again replaces the list instead
                // of appending to it.
                clear();
                addAll(paths);
            });
        }).start();
    }
}
