/*
 * Draws the inner frame, then the outer picture through equal strips. The strips are columns for
 * ToLeft and ToRight and rows for ToTop and ToBottom. Each strip shows the same fraction of its
 * width or height, and that fraction moves over the range with time. For ToLeft and ToTop each
 * strip keeps its left or top edge; otherwise it keeps its right or bottom edge.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.composite;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.FenceStripFrame;

/**
 * The outer picture cut into strips over the inner frame. Each strip keeps the range's fraction
 * of its width (or height), shrinking toward the direction.
 */
public class FenceFrame extends FrameBase {
    private final Frame inner;
    private final BitmapProvider outer;
    /**
     * Number of strips; the strip size is the canvas width or height divided by it.
     */
    private final int strips;
    private float from = 1f;
    private float to = 0f;
    private FenceStripFrame.Direction direction = FenceStripFrame.Direction.ToLeft;

    public FenceFrame(Frame inner, BitmapProvider outer, int strips) {
        this.inner = inner;
        this.outer = outer;
        this.strips = strips;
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

    public void setDirection(FenceStripFrame.Direction direction) {
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas, int time) {
        super.draw(canvas, time);
        // The fraction of each strip still shown; at 0 or below, nothing of the outer picture is
        // drawn.
        float part = lerp(from, to, progress(time));
        if (part <= 0) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        boolean columns = direction == FenceStripFrame.Direction.ToLeft || direction == FenceStripFrame.Direction.ToRight;
        // On a 1000 px wide canvas with 4 column strips, each strip is 250 px.
        float size = (columns ? w : h) / (float) strips;
        for (int i = 0; i < strips; i++) {
            float start = i * size;
            float end = start + size;
            // Toward the left, a strip keeps its start and pulls its end in. With part 0.4, strip
            // 1 spans 250 to 350; toward the right it spans 400 to 500.
            if (direction == FenceStripFrame.Direction.ToLeft || direction == FenceStripFrame.Direction.ToTop) {
                end = start + size * part;
            } else {
                start = end - size * part;
            }
            // Each strip gets its own clip inside save and restore, so the clips do not intersect
            // one another.
            canvas.save();
            if (columns) {
                canvas.clipRect(start, 0, end, h);
            } else {
                canvas.clipRect(0, start, w, end);
            }
            // The full picture is drawn for each strip and the clip leaves only that strip's part,
            // so the strips together line up as one picture.
            drawPicture(canvas, outer, new RectF(0, 0, w, h), 1f);
            canvas.restore();
        }
    }
}
