/*
 * Helpers for display metrics and a hit test in screen coordinates.
 */
package com.prirovik.zenutilis;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        // Uses the held application context, so AppContextHolder must be set first.
        return getDisplayMetrics(AppContextHolder.getContext()).widthPixels;
    }

    /**
     * Whether a point in screen coordinates lies inside the view's visible area.
     */
    public static boolean isPointInView(View view, Point point) {
        Rect rect = new Rect();
        // A view with no visible part returns false before the point is checked.
        return view.getGlobalVisibleRect(rect) && rect.contains(point.x, point.y);
    }
}
