package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: no ad network here; see README.
 * The short names are the ones the callers override; a(), b() and e() hand on to the long
 * names, so a subclass overriding either form hears the same event.
 */
public abstract class AdListener {

    /** Loaded. */
    public void a() {
        onAdLoaded();
    }

    /** Opened. */
    public void b() {
        onAdOpened();
    }

    /** Closed. */
    public void c() {
    }

    /** Left the application. */
    public void d() {
    }

    /** Clicked. */
    public void e() {
        onAdClicked();
    }

    /** Impression. */
    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }
}
