/*
 * Application entry that, on process start, stores itself in two static fields, then starts event
 * tracking, the ad controller and the background thread helper in that order.
 */
package com.ralsato.slideshow;

import android.content.Context;

import com.prirovik.zenad.ad.AdmobController;
import com.prirovik.zenutilis.BaseApplication;
import com.quatatro.common.EventTracker;
import com.ralsato.slideshow.utils.BackgroundThreadHelper;

public class SlideShowApplication extends BaseApplication {
    public static SlideShowApplication instance;
    public static SlideShowApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields point at the same object; getBaseApp returns it, while getAppContext returns
        // appContext from the base class instead.
        instance = this;
        app = this;
        EventTracker.initialize(this);
        AdmobController.getInstance().init(this).addLoader("");
        // Built here so that its main handler is bound to the main looper.
        BackgroundThreadHelper.getHelper();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getBaseApp() {
        return instance;
    }
}
