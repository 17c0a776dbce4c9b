/*
 * Logs a handled exception with its stack trace at error level.
 */
package com.prirovik.zenutilis.errors;

import android.util.Log;

/**
 * Reports a handled error to the log.
 */
public class ErrorReporter {

    public static void report(Exception e) {
        Log.e("ErrorReporter", "handled error", e);
    }
}
