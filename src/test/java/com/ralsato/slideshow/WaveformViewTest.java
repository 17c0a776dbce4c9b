/*
 * Checks that WaveformView turns a touch drag into seek callbacks given as a fraction of its
 * width. A 200×50 view under a bare activity receives a down at x=50, a move and an up at x=260,
 * and only the start and stop callbacks are recorded. 50/200 gives onStartSeek(0.25), and 260 lies
 * beyond the 200 px width, so onStopSeek is clamped to 1.0.
 */
package com.ralsato.slideshow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaveformViewTest {

    @Test
    public void draggingTheCursorSeeksToThatFractionOfTheFile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaveformView view = new WaveformView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(200, 50));
        // Laid out by hand so the width is exactly 200 at once, without waiting for a layout pass.
        // Both expected fractions depend on that width.
        view.layout(0, 0, 200, 50);
        List<String> calls = new ArrayList<>();
        view.setOnPlayListener(new WaveformView.PlayListener() {
            @Override
            public void onStartSeek(float position) {
                calls.add("start " + position);
            }

            @Override
            public void onStopSeek(float position) {
                calls.add("stop " + position);
            }
        });
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // The move to x=150 produces no callback: the expected list holds only the start and stop
        // entries.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 10, 0));
        // Past the end counts as the end.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 260, 10, 0));
        assertEquals(List.of("start 0.25", "stop 1.0"), calls);
    }
}
