package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad network here, so a load never
 * fills and fails later on the main looper; only a test's own handIn() makes the next load fill.
 * See README.
 */
public class InterstitialAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private static boolean handedIn;

    private AdListener listener;
    private String adUnitId;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Test hook: the next loadAd on any InterstitialAd fills instead of failing.
     */
    public static void handIn() {
        handedIn = true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad unit id is needed in this stub; the SDK throws IllegalStateException when loadAd runs
     * before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        final boolean fill = handedIn;
        handedIn = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows the loaded ad once: reports it opened. Nothing closes it here.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
