/*
 * Adds no state of its own; constructing it opens the same "AdPreferences" file.
 */
package com.ralsato.slideshow.prefs;

import android.content.Context;

/**
 * The generated-style name of AdPreferences; both read and write the same file.
 */
public final class AdPreferences_ extends AdPreferences {

    public AdPreferences_(Context context) {
        super(context);
    }
}
