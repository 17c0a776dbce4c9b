/*
 * Draws the inner frame, then the outer picture clipped to a circle at the canvas centre whose
 * radius moves from one fraction to another. With the default range of 1 to 0, the outer picture
 * closes in on the centre and leaves the inner frame showing.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.composite;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

/**
 * The outer picture inside a centred circle over the inner frame. The radius runs over the range,
 * as a fraction of half the diagonal (1 just covers the frame).
 */
public class CircleFrame extends FrameBase {
    private final Frame inner;
    private final BitmapProvider outer;
    private float from = 1f;
    private float to = 0f;

    public CircleFrame(Frame inner, BitmapProvider outer) {
        this.inner = inner;
        this.outer = outer;
        // Added as a child so that super.draw draws it under the circle and FrameBase's duration
        // includes it.
        add(inner);
    }

    /**
     * The inner frame runs for the same time.
     */
    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        inner.setDuration(duration);
    }

    public void setRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public void draw(Canvas canvas, int time) {
        super.draw(canvas, time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Half the diagonal is the distance from the centre to a corner, so fraction 1 covers the
        // frame. On 1920x1080 the diagonal is about 2203, giving a radius of about 1101 at
        // fraction 1 and 551 at 0.5.
        float radius = lerp(from, to, progress(time)) * (float) Math.hypot(w, h) / 2;
        // A zero or negative radius draws no circle, leaving only the inner frame.
        if (radius <= 0) {
            return;
        }
        Path circle = new Path();
        circle.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        // save and restore keep the clip to this picture, so later drawing is not cut to the
        // circle.
        canvas.save();
        canvas.clipPath(circle);
        drawPicture(canvas, outer, new RectF(0, 0, w, h), 1f);
        canvas.restore();
    }
}
