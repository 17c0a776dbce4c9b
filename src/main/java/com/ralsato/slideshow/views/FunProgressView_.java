/*
 * A ValueAnimator drives the fill. start resets the view, then runs a new linear animator whose
 * every update stores the animated fraction in progress and redraws. onDraw paints a faint
 * full-size track, then the filled share of the width on top of it. pause and resume act on the
 * current animator and do nothing before the first start.
 */
package com.ralsato.slideshow.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A playback progress bar: start fills it from empty to the given fraction over the given
 * seconds; pause and resume hold and continue the fill, reset empties it.
 */
public class FunProgressView_ extends View {
    private final Paint paint = new Paint();
    private ValueAnimator animator;
    private float progress;

    public FunProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        progress = 0;
        invalidate();
    }

    public void start(float to, int seconds) {
        // Cancelling the old animator first stops its updates, so they cannot overwrite the new
        // run's progress.
        reset();
        animator = ValueAnimator.ofFloat(0, to);
        // The long multiply cannot overflow; 7 seconds give 7000 ms.
        animator.setDuration(seconds * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x33FFFFFF);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.parseColor("#FFFF4081"));
        // A progress of 0.5 on a 600-pixel-wide view fills the left 300 pixels.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
