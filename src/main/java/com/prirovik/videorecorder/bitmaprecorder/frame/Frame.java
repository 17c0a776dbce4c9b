/*
 * Base of every timeline frame. It holds a duration in ms and gives subclasses shared helpers: one
 * turns a time into progress, one interpolates a value, and one draws a provider's picture into a
 * rect at an opacity. Subclasses implement draw from the time alone, using these helpers.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * A timed part of a video, in ms. A frame draws itself from the time it is given and keeps no
 * state of a run, so the preview and an export on a worker thread can draw the same frames.
 */
public abstract class Frame {
    /** The frame rate frame counts refer to. */
    public static final int FRAME_RATE = 30;

    private int duration;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrameCount() {
        // Frames at the fixed rate, by integer division: 1000 ms gives 30, and 50 ms gives 1.
        return getDuration() * FRAME_RATE / 1000;
    }

    /**
     * Draws this frame at time (ms from its start) over the whole canvas.
     */
    public abstract void draw(Canvas canvas, int time);

    /**
     * time as a fraction 0..1 of the duration; a frame without a duration stands at its end.
     */
    protected float progress(int time) {
        int d = getDuration();
        if (d <= 0) {
            return 1f;
        }
        // Clamped so that times before the start or past the end hold the first or last state.
        // With duration 2000, time 500 gives 0.25 and time 3000 gives 1.
        return Math.max(0f, Math.min(1f, time / (float) d));
    }

    protected static float lerp(float from, float to, float p) {
        // p is not clamped here: p 0 gives from, p 1 gives to, and 0.5 gives the midpoint.
        return from + (to - from) * p;
    }

    /**
     * Draws the provider's picture, rendered at the canvas size, into dst at opacity alpha (0..1).
     */
    protected static void drawPicture(Canvas canvas, BitmapProvider provider, RectF dst, float alpha) {
        // Returns before rendering when there is no provider or the picture would be fully
        // transparent.
        if (provider == null || alpha <= 0) {
            return;
        }
        // The picture is always rendered at the canvas size, whatever the size of dst, and
        // drawBitmap then scales it into dst.
        Bitmap bitmap = provider.render(canvas.getWidth(), canvas.getHeight());
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Alpha above 1 is capped at 255, and 0.5 gives 128.
        paint.setAlpha(Math.round(Math.min(1f, alpha) * 255));
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
