package com.prirovik.funimate.trim.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimViewTest {
    private final List<String> changes = new ArrayList<>();
    private VideoTrimView bar;
    private float handle;

    private final VideoTrimView.OnChangedListener trimScreen = new VideoTrimView.OnChangedListener() {
        @Override
        public void onStartChanged(double start, double end) {
            changes.add(String.format(Locale.US, "start %.1f %.1f", start, end));
        }

        @Override
        public void onEndChanged(double start, double end) {
            changes.add(String.format(Locale.US, "end %.1f %.1f", start, end));
        }

        // A 60 s clip under the trim screen's rule: at most 30 s.
        @Override
        public boolean isRangeAllowed(double start, double end) {
            return (int) ((end - start) * 60) <= 30;
        }

        @Override
        public int getSelectedDuration() {
            return 0;
        }
    };

    @Test
    public void handlesMoveWithinTheAllowedLengthAndNeverCross() {
        bar = new VideoTrimView_(RuntimeEnvironment.getApplication(), null);
        handle = 16 * bar.getResources().getDisplayMetrics().density;
        bar.measure(View.MeasureSpec.makeMeasureSpec((int) (2 * handle + 100), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, bar.getMeasuredWidth(), 40);
        bar.setOnChangedListener(trimScreen);
        bar.setDuration(60);

        drag(0.5, 0.8);  // 48 s: refused, the first 30 s stay selected
        drag(0.0, 0.4);
        drag(0.5, 0.8);
        drag(0.4, 0.9);  // the left handle stops at the right one
        assertEquals(List.of("start 0.4 0.5", "end 0.4 0.8", "start 0.8 0.8"), changes);
    }

    private void drag(double from, double to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    private void touch(int action, double fraction) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) (handle + fraction * 100), 20, 0));
    }
}
