/*
 * Pairs a main-thread handler with one started HandlerThread and offers static helpers that post
 * runnables to either. Every helper goes through the shared instance returned by getHelper. Work
 * posted to the background thread runs one task at a time, in posting order.
 */
package com.ralsato.slideshow.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralsato.slideshow.SlideShowApplication;

public class BackgroundThreadHelper {

    /**
     * new Handler() binds to the looper of the thread that constructs the helper, so this handler
     * reaches the main thread only if the helper is first created there.
     */
    private Handler mainHandler = new Handler();
    private HandlerThread backgroundThread = new HandlerThread("BackgroundThreadHelper");
    private Looper looper;
    private Handler backgroundHandler;

    protected BackgroundThreadHelper() {
        backgroundThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler below
        // is never built without one.
        looper = backgroundThread.getLooper();
        backgroundHandler = new Handler(looper);
    }

    public static void postToMain(Runnable r) {
        getHelper().mainHandler.post(r);
    }

    public static void postToBackground(Runnable r) {
        getHelper().backgroundHandler.post(r);
    }

    public static BackgroundThreadHelper getHelper() {
        return AppBackgroundThreadHelper.getInstance(SlideShowApplication.getBaseApp());
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Handler getMainHandler() {
        return getHelper().mainHandler;
    }
}
