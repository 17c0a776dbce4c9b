package com.githang.statusbar;

import android.app.Activity;

/**
 * Stand-in for the status-bar-compat library (not served on Maven Central): colours the status
 * bar through the window, which every supported API level (21 and up) allows; see README.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
