/*
 * Wraps one private SharedPreferences file and hands out typed fields for a launch counter and
 * four flags. Each call builds a field for its key. The values live in the file, so separate
 * instances see the same data.
 */
package com.ralsato.slideshow.prefs;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * The app's flags and counters, all in the one preferences file "AdPreferences".
 */
public class AdPreferences extends SharedPreferencesHelper {

    public AdPreferences(Context context) {
        super(context.getSharedPreferences("AdPreferences", Context.MODE_PRIVATE));
    }

    public LongPrefField launchCount() {
        // Reads 0 until first written.
        return longField("launchCount", 0L);
    }

    public BooleanPrefField getTipShownPref() {
        // All the flags read false until they are first set.
        return booleanField("tipShown", false);
    }

    public BooleanPrefField getTipHiddenPref() {
        return booleanField("tipHidden", false);
    }

    public BooleanPrefField hasPlayedVideo() {
        return booleanField("hasPlayedVideo", false);
    }

    public BooleanPrefField musicOpened() {
        return booleanField("musicOpened", false);
    }
}
