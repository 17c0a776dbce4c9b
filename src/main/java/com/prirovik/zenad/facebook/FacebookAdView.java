/*
 * A LinearLayout that hosts a Facebook native ad and stays hidden until an ad arrives. As the ad's
 * NativeAdListener, it fills in the call to action, title, body, icon and AdChoices mark on a
 * successful load. It then registers its container for interaction. Load results go to an optional
 * Listener; on error only that callback runs and the view stays hidden. The view never requests an
 * ad itself, so a caller must attach it as the listener of a NativeAd.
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

public class FacebookAdView extends LinearLayout implements NativeAdListener {
    /**
     * Application context, used for Glide so image loading follows the app's lifecycle rather than
     * an activity's.
     */
    private Context appContext;
    private NativeAd nativeAd;
    private AdChoicesView adChoicesView;
    private RelativeLayout adContainer;
    private Listener listener;

    public FacebookAdView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Only this constructor, the one used when inflating from XML, inflates the ad layout.
     */
    public FacebookAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        initView();
    }

    private void initView() {
        // Inflates facebook_ad with this view as its parent.
        inflate(getContext(), R.layout.facebook_ad, this);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        // Kept GONE so the view takes no space until an ad is loaded.
        adContainer.setVisibility(GONE);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The view stays hidden on error; only the listener learns of the failure.
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The listener is told of success before the ad views are filled.
        if (listener != null) {
            listener.onSuccess();
        }

        // The callback hands over a generic Ad, so it is cast back to the NativeAd this view
        // expects.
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
            // Glide loads the icon asynchronously into the image view; this is skipped when the ad
            // has no icon.
            Glide.with(appContext)
                    .load(nativeAd.getAdIcon())
                    .into(nativeAdIcon);
        }

        // Add the AdChoices icon
        adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        // Index 0 places the AdChoices mark first inside the ad unit.
        adUnit.addView(adChoicesView, 0);
        // Registers the whole container for interaction, with the media view holding the ad's
        // media.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia);
    }

    /**
     * Can be replaced or set to null at any time; only the listener present when a result arrives
     * is called.
     */
    public void setOnAdLoadedListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clicks, impressions and media downloads need no handling in this view.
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
     * Receives the outcome of each load: onSuccess for a loaded ad, onFailure for an error.
     */
    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
