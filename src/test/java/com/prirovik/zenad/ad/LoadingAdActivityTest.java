/*
 * Follows an ad from preLoad through showIfLoaded into LoadingAdActivity. The activity is started
 * from the intent that showIfLoaded fired. The test checks that the activity finishes by itself
 * within one second of looper time, and that the ad cannot be shown a second time.
 */
package com.prirovik.zenad.ad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.ralsato.slideshow.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingAdActivityTest {

    @Test
    public void finishesAfterItsDelayAndShowsTheLoadedAd() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd.handIn();
        AdmobController.getInstance().preLoad(true);
        // Idling lets the load posted by preLoad complete before showIfLoaded checks for a loaded
        // ad.
        shadowOf(Looper.getMainLooper()).idle();

        // The loaded ad makes showIfLoaded start the loading screen with the controller's delay.
        AdmobController.getInstance().showIfLoaded(caller);
        ShadowActivity shadowCaller = shadowOf(caller);
        // StartProgram.start launches the activity from the captured intent, so it runs as
        // showIfLoaded configured it.
        LoadingAdActivity activity = StartProgram.start(shadowCaller.getNextStartedActivity());

        // One second of looper time must cover the delay handed over by the controller.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());

        // show() took the ad: the controller has nothing left to show.
        AdmobController.getInstance().showIfLoaded(caller);
        // Null means showIfLoaded started no activity this time.
        assertNull(shadowCaller.getNextStartedActivity());
    }
}
