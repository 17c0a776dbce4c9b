/*
 * A TranslateFrame that keeps the defaults of no offsets and opacity 1, so it draws the picture
 * over the whole canvas for its duration.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.simple;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * A picture held unchanged.
 */
public class StillFrame extends TranslateFrame {

    public StillFrame(BitmapProvider provider) {
        super(provider);
    }
}
