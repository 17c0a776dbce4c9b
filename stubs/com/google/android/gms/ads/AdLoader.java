package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the Google Mobile Ads SDK's AdLoader: no ad network here, so a load never fills and
 * fails later on the main looper; only an ad a test hands in through handIn() is delivered, to the
 * next load whose builder asked for its format. See README.
 */
public class AdLoader {
    private static final int ERROR_CODE_NO_FILL = 3;
    private static Object handedIn;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        unifiedListener = builder.unifiedListener;
        adListener = builder.adListener;
    }

    /**
     * Test hook: the next loadAd asking for this ad's format (NativeAppInstallAd or
     * UnifiedNativeAd) delivers it instead of failing.
     */
    public static void handIn(Object ad) {
        handedIn = ad;
    }

    /**
     * The request is ignored in this stub; the SDK sends the request's targeting and test-device
     * settings with the load.
     */
    public void loadAd(AdRequest request) {
        final Object ad = handedIn;
        final boolean fill = (ad instanceof NativeAppInstallAd && appInstallListener != null)
                || (ad instanceof UnifiedNativeAd && unifiedListener != null);
        if (fill) {
            handedIn = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                if (ad instanceof NativeAppInstallAd) {
                    appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else {
                    unifiedListener.onUnifiedNativeAdLoaded((UnifiedNativeAd) ad);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored here; the SDK's loader uses them to fetch ads
         * from that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
