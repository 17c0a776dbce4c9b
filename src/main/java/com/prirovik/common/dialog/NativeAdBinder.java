/*
 * Loads Google Mobile Ads native ads into a caller's container and logs their impressions and
 * clicks. loadAd starts the SDK and an AdLoader whose native ad callback runs onAdLoaded, which
 * either hides the container or hands the ad to populateNativeAd. populateNativeAd inflates a
 * fresh layout, copies each asset into it, registers the asset views and shows the container.
 * bindAppInstallAd separately fills an already inflated app-install ad view.
 */
package com.prirovik.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.slideshow.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.prirovik.music.analytics.AnalyticsLogger;

public class NativeAdBinder {
    /**
     * Expects adView to hold the appinstall_ headline, call-to-action, icon and media children;
     * setNativeAd runs last, after every asset view is registered.
     */
    public static void bindAppInstallAd(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {
        appInstallAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        // Drops any children the media view already holds, such as those from an ad bound to it
        // earlier.
        mediaView.removeAllViews();
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        // The icon is set only when both the image and its drawable exist; otherwise the view
        // keeps its prior content.
        if (appInstallAd.getIcon() != null && appInstallAd.getIcon().getDrawable() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        }
        adView.setNativeAd(appInstallAd);
    }

    /**
     * isEffect only chooses which analytics event names are logged; the ad reaches adViewContainer
     * later through the load callback, not on return.
     */
    public static void loadAd(Context context, ViewGroup adViewContainer, boolean isEffect) {
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");

        new AdLoader.Builder(context, "YOUR_ADMOB_AD_UNIT_ID")
                .forUnifiedNativeAd(unifiedNativeAd -> onAdLoaded(adViewContainer, unifiedNativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                        // True logs the homepage_effect_ event and false the homepage_slideshow_
                        // one; clicks below split the same way.
                        if (isEffect) {
                            AnalyticsLogger.logEvent("homepage_effect_save_ad_impression");
                        } else {
                            AnalyticsLogger.logEvent("homepage_slideshow_save_ad_impression");
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        if (isEffect) {
                            AnalyticsLogger.logEvent("homepage_effect_save_ad_click");
                        } else {
                            AnalyticsLogger.logEvent("homepage_slideshow_save_ad_click");
                        }
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private static void onAdLoaded(ViewGroup adViewContainer, UnifiedNativeAd nativeAd) {
        // A null ad hides the container with GONE so it takes no layout space, unless the
        // container itself is null.
        if (nativeAd != null) {
            populateNativeAd(nativeAd, adViewContainer);
        } else {
            if (adViewContainer != null) {
                adViewContainer.setVisibility(View.GONE);
            }
        }
    }

    private static void populateNativeAd(UnifiedNativeAd nativeAd, ViewGroup adViewContainer) {
        // Either argument null returns without touching the container's visibility.
        if (nativeAd == null || adViewContainer == null) {
            return;
        }

        // Removes an earlier ad so repeated loads replace rather than stack ad views.
        if (adViewContainer.getChildCount() > 0) {
            adViewContainer.removeAllViews();
        }

        LayoutInflater layoutInflater = LayoutInflater.from(adViewContainer.getContext());

        // Inflated without a parent, so the layout root's own layout_ attributes are ignored and
        // addView below gives it default parameters.
        View nativeAdView = layoutInflater.inflate(R.layout.ad_native_admob_view, null);

        UnifiedNativeAdView unifiedNativeAdView = nativeAdView.findViewById(R.id.native_ad);

        ImageView adIcon = nativeAdView.findViewById(R.id.ad_icon);
        if (nativeAd.getIcon() != null) {
            adIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        unifiedNativeAdView.setIconView(adIcon);

        AdChoicesView adChoice = nativeAdView.findViewById(R.id.ad_choice);
        unifiedNativeAdView.setAdChoicesView(adChoice);

        TextView adHeadLine = nativeAdView.findViewById(R.id.ad_headline);
        adHeadLine.setText(nativeAd.getHeadline());
        unifiedNativeAdView.setHeadlineView(adHeadLine);

        TextView adBody = nativeAdView.findViewById(R.id.ad_body);
        adBody.setText(nativeAd.getBody());
        unifiedNativeAdView.setBodyView(adBody);

        ImageView adImage = nativeAdView.findViewById(R.id.ad_image);
        // Only the first image is shown; a null or empty image list leaves the layout's default.
        if (nativeAd.getImages() != null && !nativeAd.getImages().isEmpty()) {
            adImage.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        unifiedNativeAdView.setImageView(adImage);

        TextView adAction = nativeAdView.findViewById(R.id.ad_action);
        // An empty or null call to action falls back to the literal INSTALL.
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            adAction.setText(nativeAd.getCallToAction());
        } else {
            adAction.setText("INSTALL");
        }
        unifiedNativeAdView.setCallToActionView(adAction);
        unifiedNativeAdView.setNativeAd(nativeAd);
        adViewContainer.addView(nativeAdView);
        // Visibility is set after attaching, which undoes a GONE left by an earlier null ad.
        adViewContainer.setVisibility(View.VISIBLE);
    }
}
