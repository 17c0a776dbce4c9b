package com.ralsato.slideshow.utils;

import android.content.Context;

import org.androidannotations.api.c.c_2;

/**
 * Lazily created single instance for the whole app.
 */
public final class AppBackgroundThreadHelper extends BackgroundThreadHelper {

    private static AppBackgroundThreadHelper instance;
    private Context appContext;

    private AppBackgroundThreadHelper(Context context) {
        super();
        this.appContext = context;

    }


    public static AppBackgroundThreadHelper getInstance(Context context) {

        if (instance == null) {
            c_2 previousScope = c_2.a((c_2) null);

            // The application context is stored so the instance does not keep an Activity alive.
            instance = new AppBackgroundThreadHelper(context.getApplicationContext());
            instance.initialize();

            c_2.a(previousScope);
        }
        return instance;
    }

    private void initialize() {

    }

}
