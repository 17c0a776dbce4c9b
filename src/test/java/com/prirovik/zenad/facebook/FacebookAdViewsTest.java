/*
 * Checks that three Facebook native-ad views share one behaviour. Each keeps ad_container GONE
 * until onAdLoaded, then makes it VISIBLE, binds the call-to-action text and adds an AdChoicesView
 * as the first child of native_ad_unit. An anonymous NativeAd supplies fixed texts and a null
 * icon. Only FacebookAdView gets a listener, so heard collects its success and its failure.
 */
package com.prirovik.zenad.facebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.prirovik.zenad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdViewsTest {

    @Test
    public void eachViewStaysHiddenUntilAnAdFillsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        FacebookAdView ad = new FacebookAdView(activity, null);
        ad.setOnAdLoadedListener(new FacebookAdView.Listener() {
            public void onSuccess() { heard.add("success"); }
            public void onFailure() { heard.add("failure"); }
        });
        NativeAd nativeAd = new NativeAd() {
            public String getAdCallToAction() { return "Install"; }
            public String getAdChoicesText() { return "AdChoices"; }
            public String getAdBodyText() { return "Body"; }
            // A null icon must not stop a view from binding the rest of the ad.
            public Object getAdIcon() { return null; }
        };
        for (ViewGroup view : new ViewGroup[]{ad, new FacebookBannerAdView(activity, null),
                new FacebookMusicAdView(activity, null)}) {
            assertEquals(View.GONE, view.findViewById(R.id.ad_container).getVisibility());
            ((NativeAdListener) view).onAdLoaded(nativeAd);
            assertEquals(View.VISIBLE, view.findViewById(R.id.ad_container).getVisibility());
            assertEquals("Install", ((TextView) view.findViewById(R.id.native_ad_call_to_action)).getText());
            assertEquals(AdChoicesView.class, ((ViewGroup) view.findViewById(R.id.native_ad_unit)).getChildAt(0).getClass());
        }
        // Null arguments must still reach onFailure.
        ad.onError(null, null);
        // There is exactly one success, because the banner and music views have no listener
        // attached.
        assertEquals(List.of("success", "failure"), heard);
    }
}
