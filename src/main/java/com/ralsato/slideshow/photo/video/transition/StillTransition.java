/*
 * Holds the outgoing image still as a single StillFrame for getOutDuration, 660 ms at the default
 * 2000; icon and title resources are 0 and getKey is not overridden.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;

public class StillTransition extends Transition {


    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        StillFrame still = new StillFrame(drawable1);
        still.setDuration(getOutDuration());

        return still;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }
}
