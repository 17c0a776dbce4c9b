/*
 * Writes the given exception to the Android error log under the tag ExceptionLogger with the
 * message exception.
 */
package com.prirovik.zenutilis.log;

import android.util.Log;

public class ExceptionLogger {

    public static void log(Exception e) {
        Log.e("ExceptionLogger", "exception", e);
    }
}
