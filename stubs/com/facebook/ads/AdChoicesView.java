package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network's AdChoicesView: shows the ad's AdChoices label as
 * plain text; no ad network here, see README.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // expandable is ignored in this stub; the Audience Network view uses it to let its icon
        // widen to show this text.
        setText(nativeAd.getAdChoicesText());
    }
}
