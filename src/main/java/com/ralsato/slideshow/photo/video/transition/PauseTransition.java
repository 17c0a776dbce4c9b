/*
 * Shows only the outgoing image as one TranslateFrame with range 1f to 0 for a fixed 500 ms,
 * whatever duration was set through setDuration; icon and title resources are 0 and getKey is not
 * overridden.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class PauseTransition extends Transition {
    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        TranslateFrame pause = new TranslateFrame(drawable1);
        pause.setDuration(500);
        pause.setRange(1f, 0);
        return pause;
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
