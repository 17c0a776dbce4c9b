/*
 * Formats the current time as year, month and day joined by underscores, in the default time zone.
 */
package com.ralsato.slideshow.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateStamp {
    public static String formatCurrentDate() {
        long currentTime = System.currentTimeMillis();
        // A new formatter is made on each call, so concurrent callers share no SimpleDateFormat
        // state.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        return dateFormat.format(new Date(currentTime));
    }
}
