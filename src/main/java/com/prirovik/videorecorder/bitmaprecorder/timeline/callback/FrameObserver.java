/*
 * Declares how an observer is wired: it is given a sink and the target bitmap, then told the index
 * of each frame drawn.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline.callback;

import android.graphics.Bitmap;

/**
 * Hears each index an ObservedFrame draws.
 */
public interface FrameObserver {

    void setSink(FrameSink sink);

    /**
     * The bitmap the frames are drawn into.
     */
    void setBitmap(Bitmap bitmap);

    void onFrame(int idx);
}
