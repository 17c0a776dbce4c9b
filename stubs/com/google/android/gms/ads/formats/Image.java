package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for an image asset of the Google Mobile Ads SDK's native ads: no ad network here; see
 * README.
 */
public interface Image {

    /** The image as a drawable. */
    Drawable a();
}
