/*
 * Reads and writes ints in the default SharedPreferences of the context held by AppContextHolder,
 * which must be set first.
 */
package com.prirovik.zenutilis;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Default shared preferences of the application context.
 */
public class PrefUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply writes asynchronously: the new value can be read at once but reaches disk later.
        prefs().edit().putInt(key, value).apply();
    }
}
