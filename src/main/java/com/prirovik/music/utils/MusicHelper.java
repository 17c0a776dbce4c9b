/*
 * Static switches for the music screens, with no instances, plus the application context that the
 * presenters use to read their string arrays.
 */
package com.prirovik.music.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.prirovik.zenutilis.AppContextHolder;

/**
 * Settings of the music screens.
 */
public final class MusicHelper {

    private MusicHelper() {
    }

    public static Context getAppContext() {
        // Whatever AppContextHolder holds at the time of the call.
        return AppContextHolder.getContext();
    }

    /**
     * No tip is shown over the hot list.
     */
    public static String getTipText() {
        return null;
    }

    /**
     * Category titles are plain text.
     */
    public static boolean isStyledTitleEnabled() {
        return false;
    }

    public static int getTitleStyle() {
        return Typeface.BOLD;
    }
}
