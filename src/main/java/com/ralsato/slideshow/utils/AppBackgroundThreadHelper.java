/*
 * Supplies the single process-wide BackgroundThreadHelper, created lazily on the first request
 * from the application context.
 */
package com.ralsato.slideshow.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppBackgroundThreadHelper extends BackgroundThreadHelper {

    private static AppBackgroundThreadHelper instance;
    private Context appContext;

    private AppBackgroundThreadHelper(Context context) {
        super();
        this.appContext = context;

    }


    public static AppBackgroundThreadHelper getInstance(Context context) {

        if (instance == null) {
            // Clears the AndroidAnnotations view-change notifier while the helper is built and
            // restores the previous one afterwards, so construction runs outside any notifier
            // scope the caller had set.
            OnViewChangedNotifier previousScope = OnViewChangedNotifier.replaceNotifier(null);

            // Stores the application context rather than the one passed in, so the singleton does
            // not keep a passed Activity alive.
            instance = new AppBackgroundThreadHelper(context.getApplicationContext());
            instance.initialize();

            OnViewChangedNotifier.replaceNotifier(previousScope);
        }
        return instance;
    }

    private void initialize() {

    }

}
