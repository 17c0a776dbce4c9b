/*
 * Turns the direction into a unit offset and moves the picture's rect that far, times a fifth of
 * the canvas, as progress grows. The opacity comes from the inherited range. For zoom kinds, the
 * rect also grows up to 1.2 times.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.simple;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * A picture panning a fifth of the frame toward its direction while its opacity runs over the
 * range; the CenterTo kinds also zoom in from the centre by a fifth.
 */
public class DynamicFrame extends TranslateFrame {

    public enum Direction {
        Left, Top, LeftTop, RightTop, CenterToLeft, CenterToTop, CenterToLeftTop, CenterToRightTop
    }

    private Direction direction = Direction.Left;

    public DynamicFrame(BitmapProvider provider) {
        super(provider);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas, int time) {
        float p = progress(time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float dx = 0;
        float dy = 0;
        // Each direction becomes a unit step, where -1 is left or up. RightTop and
        // CenterToRightTop fall to the default, which is right and up.
        switch (direction) {
            case Left:
            case CenterToLeft:
                dx = -1;
                break;
            case Top:
            case CenterToTop:
                dy = -1;
                break;
            case LeftTop:
            case CenterToLeftTop:
                dx = -1;
                dy = -1;
                break;
            default:
                dx = 1;
                dy = -1;
                break;
        }
        // Relies on the enum order: every constant from CenterToLeft on is a zoom kind. Reordering
        // or inserting constants changes which kinds zoom.
        float scale = direction.ordinal() >= Direction.CenterToLeft.ordinal() ? 1 + 0.2f * p : 1;
        // At progress 1 on a 1000x500 canvas with Left, the centre moves from 500 to 300. With
        // CenterToLeft, the rect is also 1200x600.
        float cx = w / 2f + dx * 0.2f * p * w;
        float cy = h / 2f + dy * 0.2f * p * h;
        RectF dst = new RectF(cx - w * scale / 2, cy - h * scale / 2, cx + w * scale / 2, cy + h * scale / 2);
        drawPicture(canvas, getProvider(), dst, opacity(p));
    }
}
