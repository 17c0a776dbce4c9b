package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdView: a frame that keeps the asset views
 * and the ad it is given, as no ad network is here to report on them; see README.
 */
public class UnifiedNativeAdView extends FrameLayout {
    private View iconView;
    private AdChoicesView adChoicesView;
    private View headlineView;
    private View bodyView;
    private View imageView;
    private View callToActionView;
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdChoicesView(AdChoicesView view) {
        adChoicesView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        // Only stored in this stub; the SDK's setNativeAd registers the ad so that clicks and
        // impressions on the asset views are reported.
        nativeAd = ad;
    }
}
