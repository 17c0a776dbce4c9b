package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAd, the base of its native ad formats: no ad
 * network here, so only an ad a test hands in exists; see README.
 */
public abstract class NativeAd {

    /** An image asset of a native ad. */
    public interface Image {

        Drawable getDrawable();
    }
}
