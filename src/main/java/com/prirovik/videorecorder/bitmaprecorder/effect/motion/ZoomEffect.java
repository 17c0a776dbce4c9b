/*
 * Draws a provider's picture scaled about a pivot. The scale moves linearly from one value to
 * another over the frame's duration.
 */
package com.prirovik.videorecorder.bitmaprecorder.effect.motion;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

/**
 * A picture zooming from one scale to another about a pivot (fractions of the frame).
 */
public class ZoomEffect extends Frame {
    private final BitmapProvider provider;
    private float fromScale = 1f;
    private float toScale = 1f;
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;

    public ZoomEffect(BitmapProvider provider) {
        this.provider = provider;
    }

    public void setZoom(float fromScale, float toScale, float pivotX, float pivotY) {
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void draw(Canvas canvas, int time) {
        // The scale at this time; progress clamps the time to the duration.
        float scale = lerp(fromScale, toScale, progress(time));
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float px = pivotX * w;
        float py = pivotY * h;
        // The rect is the canvas scaled about the pivot, each edge moving away from it by scale.
        // On a 1000x500 canvas with pivot 0.5, 0.5 and scale 2, px is 500 and py is 250, and the
        // rect runs from -500,-250 to 1500,750.
        drawPicture(canvas, provider, new RectF(px - px * scale, py - py * scale, px + (w - px) * scale, py + (h - py) * scale), 1f);
    }
}
