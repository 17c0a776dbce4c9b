/*
 * On creation, stores the application context in a public static field and in AppContextHolder.
 * The static helpers that read it only work once onCreate has run.
 */
package com.prirovik.zenutilis;

import android.app.Application;
import android.content.Context;

/**
 * Application base that publishes its context for the static helpers.
 */
public class BaseApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppContextHolder.setContext(appContext);
    }
}
