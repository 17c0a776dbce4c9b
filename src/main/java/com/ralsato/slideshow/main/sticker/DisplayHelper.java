/*
 * Returns the display metrics of the given context's resources, from which the stickers take the
 * screen width.
 */
package com.ralsato.slideshow.main.sticker;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayHelper {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
