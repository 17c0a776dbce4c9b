/*
 * Draws a provider's picture at the canvas size, moved by an offset interpolated between a start
 * and an end, at an interpolated opacity. Subclasses reuse its provider and opacity.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.simple;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

/**
 * A picture moving in a straight line while its opacity runs over the range (1 to 1 unless set).
 */
public class TranslateFrame extends Frame {
    private final BitmapProvider provider;
    /**
     * Start and end offsets of the picture's top-left corner; all are 0 until setTranslate is
     * called.
     */
    private float fromX, fromY, toX, toY;
    /** The offsets are fractions of the frame size when none is beyond 1, else pixels. */
    private boolean fraction;
    private float fromAlpha = 1f;
    private float toAlpha = 1f;

    public TranslateFrame(BitmapProvider provider) {
        this.provider = provider;
    }

    public void setTranslate(float fromX, float fromY, float toX, float toY) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        // The unit is decided once from all four values. Offsets 0, 0, -1, 0 are fractions, so -1
        // moves a full canvas width left; offsets 0, 0, -200, 0 are pixels.
        fraction = Math.max(Math.max(Math.abs(fromX), Math.abs(fromY)), Math.max(Math.abs(toX), Math.abs(toY))) <= 1f;
    }

    /**
     * Opacity at the start and the end, 0..1.
     */
    public void setRange(float from, float to) {
        fromAlpha = from;
        toAlpha = to;
    }

    protected BitmapProvider getProvider() {
        return provider;
    }

    protected float opacity(float progress) {
        // No clamping of its own; progress already lies in 0..1.
        return lerp(fromAlpha, toAlpha, progress);
    }

    @Override
    public void draw(Canvas canvas, int time) {
        float p = progress(time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The rect keeps the canvas size and only moves. With fractions and toX -1, at half
        // progress on a 1000 px canvas, x is -500.
        float x = lerp(fromX, toX, p) * (fraction ? w : 1);
        float y = lerp(fromY, toY, p) * (fraction ? h : 1);
        drawPicture(canvas, provider, new RectF(x, y, x + w, y + h), opacity(p));
    }
}
