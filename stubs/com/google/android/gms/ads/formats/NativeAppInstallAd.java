package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: no ad network here, so only an ad
 * a test hands in exists; see README.
 */
public abstract class NativeAppInstallAd extends d_2 {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
