/*
 * openApp launches an installed package and otherwise falls back to openMarket. openMarket tries a
 * market: URI first and the store's web page second, both with the same package and referrer
 * suffix.
 */
package com.prirovik.zenutilis;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app, or its page in the store app, or the store's web page when no store app is there.
 */
public class MarketUtils {
    private static final String MARKET_URL = "market://details?id=";
    private static final String WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Starts the app when it is installed; otherwise opens its store page.
     */
    public static void openApp(Context context, String packageName, String referrer) {
        // Null when the package is not installed or has no launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // NEW_TASK lets any context, not only an activity, start the app.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            openMarket(context, packageName, referrer);
        }
    }

    /**
     * referrer is appended to the address as given, e.g. "&referrer=...".
     */
    public static void openMarket(Context context, String packageName, String referrer) {
        // E.g. package "a.b" with referrer "&referrer=x" gives "a.b&referrer=x"; a null referrer
        // adds nothing.
        String query = packageName + (referrer == null ? "" : referrer);
        try {
            startView(context, MARKET_URL + query);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market URI; an exception thrown here reaches the
            // caller.
            startView(context, WEB_URL + query);
        }
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
