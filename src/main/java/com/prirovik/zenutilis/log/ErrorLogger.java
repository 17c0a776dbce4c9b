/*
 * Writes the given exception to the Android error log under the tag ErrorLogger with the message
 * error.
 */
package com.prirovik.zenutilis.log;

import android.util.Log;

public class ErrorLogger {

    public static void log(Exception e) {
        Log.e("ErrorLogger", "error", e);
    }
}
