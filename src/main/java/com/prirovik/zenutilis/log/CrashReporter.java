/*
 * Writes the given throwable to the Android error log under the tag CrashReporter with the message
 * crash.
 */
package com.prirovik.zenutilis.log;

import android.util.Log;

public class CrashReporter {

    public static void report(Throwable t) {
        Log.e("CrashReporter", "crash", t);
    }
}
