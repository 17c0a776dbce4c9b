/*
 * Formats with String.format and writes to the debug log under one tag.
 */
package com.prirovik.zenutilis;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "zenutilis";

    public static void log(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
