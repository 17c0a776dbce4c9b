package com.facebook.ads;

import android.view.View;

/**
 * Stand-in for the Facebook Audience Network's NativeAd: no ad network here, so the project loads
 * none and only an ad a test hands to a listener exists; see README.
 */
public abstract class NativeAd implements Ad {

    public abstract String getAdCallToAction();

    public abstract String getAdChoicesText();

    public abstract String getAdBodyText();

    /** The icon, in any form Glide can load. */
    public abstract Object getAdIcon();

    /**
     * No ad network is here to report clicks or impressions to, so nothing is registered.
     */
    public void registerViewForInteraction(View view, MediaView mediaView) {
    }
}
