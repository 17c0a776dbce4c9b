package com.prirovik.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prirovik.zenad.R;

/**
 * A view that shows a Facebook native ad in a compact layout.
 */
public class FacebookMusicAdView extends LinearLayout implements NativeAdListener {
    private NativeAd nativeAd;
    private Context appContext;
    private AdChoicesView adChoicesView;
    private RelativeLayout adContainer;
    private Listener listener;

    public FacebookMusicAdView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Inflation and the hidden container are set up only by this constructor, the one used when
     * the view is inflated from XML.
     */
    public FacebookMusicAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.facebook_music_ad, this);

        // We set the visibility of this ad view to be 'gone'
        // And we only show this ad view when we have successfully loaded an ad
        // Thus, we do not occupy space when we do not have any ad
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        adContainer.setVisibility(GONE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Logged under the "zenad" tag before the listener is told of the failure.
        Log.d("zenad", "facebook ad error");
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("zenad", "facebook ad loaded");
        if (listener != null) {
            // The listener is notified first, then the compact layout is filled from the loaded
            // ad.
            listener.onSuccess();
        }

        nativeAd = (NativeAd) ad;
        adContainer.setVisibility(VISIBLE);

        LinearLayout adUnit = (LinearLayout) findViewById(R.id.native_ad_unit);
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        ImageView nativeAdIcon = (ImageView) findViewById(R.id.native_ad_icon);

        // Render the call to action
        Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Render the ad title
        nativeAdTitle.setText(nativeAd.getAdChoicesText());

        // Render the ad icon
        if (nativeAd.getAdIcon() != null) {
            // The application context is used so the image request is not tied to this view's
            // context.
            Glide.with(appContext)
                    .load(nativeAd.getAdIcon())
                    .into(nativeAdIcon);
        }

        // Add the AdChoices icon
        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        // Index 0 puts the AdChoices icon at the start of the ad unit row.
        adUnit.addView(adChoicesView, 0);
        // The whole container reacts to clicks, and the media view renders the ad's media.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia);
    }

    public void setOnAdLoadedListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Returns null until onAdLoaded has run, since that is the only place nativeAd is set.
     */
    public Ad getAd() {
        return nativeAd;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
