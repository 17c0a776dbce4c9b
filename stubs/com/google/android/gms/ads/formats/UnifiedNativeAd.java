package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: no ad network here, so only an ad a
 * test hands in exists; see README.
 */
public abstract class UnifiedNativeAd {

    /** Headline. */
    public abstract CharSequence a();

    /** Images. */
    public abstract List<Image> b();

    /** Body. */
    public abstract CharSequence c();

    /** Icon. */
    public abstract Image d();

    /** Call to action. */
    public abstract CharSequence f();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
