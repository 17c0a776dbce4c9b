package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's AdChoicesView: a plain frame, as no ad network is here;
 * see README.
 */
public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
