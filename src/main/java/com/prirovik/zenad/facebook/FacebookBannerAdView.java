/*
 * A LinearLayout that shows a Facebook native ad in a banner layout and stays hidden until an ad
 * arrives. Acting as the ad's NativeAdListener, it fills in the call to action, title, body, icon
 * and AdChoices mark on a successful load. It then registers its container for interaction. An
 * optional Listener receives the success or failure of each load, and on failure the view is left
 * hidden. A caller must attach it to a NativeAd, because the view starts no request itself.
 */
package com.prirovik.zenad.facebook;

import android.content.Context;
import android.util.AttributeSet;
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

public class FacebookBannerAdView extends LinearLayout implements NativeAdListener {
    /**
     * Application context for Glide, so icon loading is not bound to an activity's lifecycle.
     */
    private Context appContext;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private RelativeLayout adContainer;
    private Listener listener;

    public FacebookBannerAdView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Inflation from XML goes through this constructor, which is the only one that builds the
     * layout.
     */
    public FacebookBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        // Inflates facebook_banner_ad into this view as its parent.
        inflate(getContext(), R.layout.facebook_banner_ad, this);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        // Hidden so the banner takes no space while no ad is available.
        adContainer.setVisibility(GONE);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Errors only reach the listener, and the banner remains GONE.
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Success is reported before the banner's views are populated.
        if (listener != null) {
            listener.onSuccess();
        }

        // Kept as a NativeAd because the callback supplies only the general Ad type.
        nativeAd = (NativeAd) ad;
        adContainer.setVisibility(VISIBLE);
        LinearLayout adUnit = (LinearLayout) findViewById(R.id.native_ad_unit);
        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
        TextView nativeAdDescription = (TextView) findViewById(R.id.native_ad_description);
        ImageView nativeAdIcon = (ImageView) findViewById(R.id.native_ad_icon);
        Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdTitle.setText(nativeAd.getAdChoicesText());
        nativeAdDescription.setText(nativeAd.getAdBodyText());

        // Downloading and setting the ad icon.
        if (nativeAd.getAdIcon() != null) {
            // Fetched asynchronously by Glide into the icon view, and only when the ad provides an
            // icon.
            Glide.with(appContext)
                    .load(nativeAd.getAdIcon())
                    .into(nativeAdIcon);
        }

        // Add the AdChoices icon
        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        // Inserting at position 0 puts the AdChoices mark ahead of the other children of the ad
        // unit.
        adUnit.addView(adChoicesView, 0);
        // The whole container, along with the media view, is registered so the ad can handle
        // interaction.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia);
    }

    /**
     * Only the listener set at the time a result arrives is notified; null disables notifications.
     */
    public void setOnAdLoadedListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * These callbacks require no action for the banner.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * Callback for the result of each load: onSuccess when an ad loads, onFailure on error.
     */
    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
