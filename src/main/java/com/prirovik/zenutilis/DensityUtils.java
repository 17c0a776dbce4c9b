/*
 * Converts dp to whole pixels, reading the density through AppContextHolder, which must be set
 * first.
 */
package com.prirovik.zenutilis;

/**
 * dp to px with the application's display density.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        float density = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round: 10 dp at density 2.75 is 27.5, plus 0.5, giving 28
        // px.
        return (int) (dp * density + 0.5f);
    }
}
