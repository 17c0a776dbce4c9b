package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: no ad network here, so there is nothing to
 * start; see README.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
