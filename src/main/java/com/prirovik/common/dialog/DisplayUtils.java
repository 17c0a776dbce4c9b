/*
 * Converts dp to pixels and reads the default display's pixel width and height, using the
 * application context in SlideShowApplication.app, which must be set before any call.
 */
package com.prirovik.common.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsato.slideshow.SlideShowApplication;

public final class DisplayUtils {

    public static int dpToPx(float dp) {
        float density = SlideShowApplication.app.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.625 gives 26.25 + 0.5,
        // truncated to 26.
        return (int) (dp * density + 0.5);
    }

    public static int getScreenWidth() {
        final WindowManager wm = (WindowManager) SlideShowApplication.app.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        final WindowManager wm = (WindowManager) SlideShowApplication.app.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
