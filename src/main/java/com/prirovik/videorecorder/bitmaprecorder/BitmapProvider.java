package com.prirovik.videorecorder.bitmaprecorder;

import android.graphics.Bitmap;

/**
 * Gives a picture at a size.
 */
public interface BitmapProvider {

    /**
     * A bitmap of w by h (a loader that fits inside may give a smaller one), or null on failure.
     */
    Bitmap render(int w, int h);
}
