/*
 * A static holder of the application context; getContext returns null until setContext has run.
 */
package com.prirovik.zenutilis;

import android.content.Context;

/**
 * Holds the application context for helpers that are called without one.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context appContext) {
        // Stores the application context even when given an activity, so no activity is held
        // statically.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
