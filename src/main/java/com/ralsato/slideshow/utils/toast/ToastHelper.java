/*
 * Shows short toasts with the application context from any thread. On the main thread it shows
 * them directly; otherwise it posts them to the main handler of BackgroundThreadHelper.
 */
package com.ralsato.slideshow.utils.toast;

import android.widget.Toast;

import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.utils.BackgroundThreadHelper;

public class ToastHelper {
    public static void showResource(int resId) {
        // The string is resolved on the calling thread, before any hand-off to the main thread.
        String message = SlideShowApplication.getAppContext().getResources().getString(resId);
        showMessage(message);
    }

    public static void showMessage(final String message) {
        showOnMainThread(message);
    }

    private static void showOnMainThread(final String message) {
        if (BackgroundThreadHelper.isMainThread()) {
            Toast.makeText(SlideShowApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // The posted runnable captures the final message and runs later, so the toast may
            // appear after this method has returned.
            BackgroundThreadHelper.postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SlideShowApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
