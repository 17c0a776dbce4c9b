/*
 * Played time is kept as banked milliseconds plus the current running stretch, both measured with
 * SystemClock.uptimeMillis; show adds the two and formats whole minutes and seconds. While the
 * view runs, the tick re-posts itself on the view's queue. pause, resume and detaching from the
 * window each remove the queued tick first, so at most one tick is ever queued.
 */
package com.ralsato.slideshow.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time played so far as mm:ss: start counts from zero, pause holds, resume goes on.
 */
public class TimeLapseView extends AppCompatTextView {
    private long elapsed;
    /** When the running stretch began, or -1 while paused. */
    private long runningSince = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            show();
            // At 250 ms, the shown seconds lag the true time by at most about a quarter of a
            // second.
            postDelayed(this, 250);
        }
    };

    public TimeLapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public void start() {
        elapsed = 0;
        // Clearing runningSince makes resume open a fresh stretch instead of keeping an older
        // start time.
        runningSince = -1;
        resume();
    }

    public void pause() {
        // Only a running stretch is banked, so a second pause in a row adds nothing.
        if (runningSince >= 0) {
            elapsed += SystemClock.uptimeMillis() - runningSince;
            runningSince = -1;
        }
        removeCallbacks(tick);
        show();
    }

    public void resume() {
        if (runningSince < 0) {
            runningSince = SystemClock.uptimeMillis();
        }
        removeCallbacks(tick);
        tick.run();
    }

    private void show() {
        // With 61500 ms banked and nothing running, seconds is 61, shown as "01:01"; the minutes
        // are not capped at 99.
        long ms = elapsed + (runningSince < 0 ? 0 : SystemClock.uptimeMillis() - runningSince);
        long seconds = ms / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
