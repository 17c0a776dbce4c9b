/*
 * Passes each drawn index to its observer after the base frame handles it, and returns the base
 * result unchanged. With no observer it behaves like the base frame.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline;

import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FrameBase;
import com.prirovik.videorecorder.bitmaprecorder.timeline.callback.FrameObserver;

/**
 * <h1>A frame that reports each drawn index to its observer.</h1>
 *
 */

public class ObservedFrame extends FrameBase {
    FrameObserver listener;

    public FrameObserver getListener(){
        return listener;
    }

    @Override
    public boolean onFrame(int idx, int count) {
        boolean result = super.onFrame(idx, count);
        if(listener != null) {
            listener.onFrame(idx);
        }

        return result;
    }
}
