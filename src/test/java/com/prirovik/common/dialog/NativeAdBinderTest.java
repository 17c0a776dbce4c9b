/*
 * Checks that NativeAdBinder copies a native ad's headline, action text and icon into the ad
 * views, either into a banner view passed in directly or into a container it fills itself. The
 * first test gives bindAppInstallAd an app-install ad and an inflated banner. The second queues a
 * unified ad with AdLoader.handIn, then calls loadAd and idles the main looper so work queued
 * there runs before the container is checked. Both tests share one icon drawable, so assertSame
 * can show the bound view holds that exact object.
 */
package com.prirovik.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralsato.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdBinderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ColorDrawable icon = new ColorDrawable();
    /**
     * Written as a lambda, so NativeAd.Image has one abstract method, and here it always returns
     * the shared icon.
     */
    private final NativeAd.Image image = () -> icon;

    /**
     * Throws if the id is missing from the tree under root or is not a TextView, which fails the
     * test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bindsAnAppInstallAdIntoTheBanner() {
        // Inflated with no parent, so the returned root is the layout's own top view, which the
        // call below must be able to cast to NativeAppInstallAdView.
        View view = LayoutInflater.from(activity).inflate(R.layout.include_admob_banner, null);
        NativeAdBinder.bindAppInstallAd(new NativeAppInstallAd() {
            public VideoController getVideoController() { return new VideoController(); }
            public CharSequence getHeadline() { return "Headline"; }
            public CharSequence getCallToAction() { return "Get"; }
            public NativeAd.Image getIcon() { return image; }
        }, (NativeAppInstallAdView) view);
        assertEquals("Headline Get", text(view, R.id.appinstall_headline) + " " + text(view, R.id.appinstall_call_to_action));
        assertSame(icon, ((ImageView) view.findViewById(R.id.appinstall_app_icon)).getDrawable());
    }

    @Test
    public void loadsAUnifiedAdIntoTheContainerWithTheDefaultAction() {
        FrameLayout container = new FrameLayout(activity);
        // Starts GONE so the later VISIBLE check shows that loading the ad revealed the container.
        container.setVisibility(View.GONE);
        AdLoader.handIn(new UnifiedNativeAd() {
            public CharSequence getHeadline() { return "Headline"; }
            public List<NativeAd.Image> getImages() { return List.of(image); }
            public CharSequence getBody() { return "Body"; }
            public NativeAd.Image getIcon() { return image; }
            // Empty action text, yet "INSTALL" is expected below, so the binder puts a default
            // label on the action view when the ad gives none.
            public CharSequence getCallToAction() { return ""; }
        });
        NativeAdBinder.loadAd(activity, container, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Body INSTALL", text(container, R.id.ad_body) + " " + text(container, R.id.ad_action));
        // The image list and the icon both wrap the same drawable, so this passes whichever of the
        // two the binder puts in ad_image.
        assertSame(icon, ((ImageView) container.findViewById(R.id.ad_image)).getDrawable());
    }
}
