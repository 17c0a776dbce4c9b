/*
 * Base for drawings placed over the video; holds the output rect a subclass draws into, which
 * stays empty until set.
 */
package com.prirovik.videorecorder.bitmaprecorder.composer.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Something drawn over the video in a rect of the output.
 */
public abstract class Sticker {
    private Rect rect = new Rect();

    public void setRect(Rect rect) {
        // The rect is kept as passed, so later changes to that object move the sticker.
        this.rect = rect;
    }

    protected Rect getRect() {
        return rect;
    }

    public abstract void draw(Canvas canvas);
}
