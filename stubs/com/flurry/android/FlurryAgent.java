package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent: analytics record nothing here; see README.
 */
public class FlurryAgent {

    public static void logEvent(String eventName) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
