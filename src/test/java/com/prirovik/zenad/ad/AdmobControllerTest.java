/*
 * Exercises AdmobController's chain of named loaders. preLoad starts a load, and a loaded ad makes
 * showIfLoaded start LoadingAdActivity from the caller. getInstance keeps a static instance, so
 * setUp and the @After method clear its private field "instance" by reflection. Each test
 * therefore gets a fresh controller with the loaders "first" and "second".
 */
package com.prirovik.zenad.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdmobControllerTest {
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private AdmobController controller;

    /** The singleton outlives tests: a fresh one, with two loaders. */
    @Before
    public void setUp() throws Exception {
        reset();
        // init must come before the loaders are added, and addLoader returns the controller so the
        // calls chain.
        controller = AdmobController.getInstance().init(RuntimeEnvironment.getApplication())
                .addLoader("first").addLoader("second");
    }

    @After
    public void reset() throws Exception {
        // Depends on the field being named instance. Renaming it makes every test here fail with
        // NoSuchFieldException.
        Field instance = AdmobController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aFailedLoadFallsBackToTheNextLoader() {
        assertTrue(controller.preLoad(true));
        InterstitialAd.handIn();
        shadowOf(Looper.getMainLooper()).idle();
        controller.showIfLoaded(caller);
        // The loading screen is started from the caller's activity, so the caller's shadow records
        // its intent.
        assertEquals(LoadingAdActivity.class.getName(),
                shadowOf(caller).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whenNoLoaderIsLeftNothingIsShown() {
        assertTrue(controller.preLoad(false));
        // A second call before the looper is idled returns false. After idling, the last call in
        // this test returns true again.
        assertFalse(controller.preLoad(false));
        shadowOf(Looper.getMainLooper()).idle();
        controller.showIfLoaded(caller);
        // No ad is loaded here, so showIfLoaded starts nothing.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(controller.preLoad(false));
    }
}
