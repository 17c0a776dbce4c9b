/*
 * Puts a MusicView in a Robolectric activity, feeds it synthetic taps and records what its check
 * and double-click listeners report in one ordered list. A single tap must check and select the
 * view. Two taps 100 ms apart must be reported as one double tap without changing the check.
 * setChecked must report only real changes.
 */
package com.ralsato.slideshow.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralsato.slideshow.main.model.AudioClip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicViewTest {

    /**
     * A down at time at and an up 10 ms later, both at (5, 5) inside the view, make one tap.
     */
    private static void tap(MusicView view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aTapTogglesTheClipAndADoubleTapIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicView view = new MusicView(activity, null);
        activity.setContentView(view);
        List<String> calls = new ArrayList<>();
        view.setOnCheckChangeListener(checked -> calls.add("checked " + checked));
        view.setOnDoubleClickListener(v -> calls.add("double"));
        view.setAudioClip(AudioClip.createDefault(activity));
        assertEquals("Custom", view.getText().toString());

        tap(view, SystemClock.uptimeMillis());
        // Moves the looper clock 500 ms so any callback the view posted with a delay has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(view.isChecked() && view.isSelected());
        long at = SystemClock.uptimeMillis();
        tap(view, at);
        tap(view, at + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The view is already checked, so this adds nothing to calls; only the change to false
        // below is reported.
        view.setChecked(true);
        view.setChecked(false);
        assertEquals(List.of("checked true", "double", "checked false"), calls);
    }
}
