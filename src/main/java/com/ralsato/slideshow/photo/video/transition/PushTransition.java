/*
 * Builds the push transition: the incoming and the outgoing image each get a TranslateFrame for
 * getInDuration, grouped in a FrameBase, and then the incoming image is held still for
 * getOutDuration. Screen width and height are both taken as 1, so the offset is 1 or -1 on a
 * single axis.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FrameBase;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class PushTransition extends Transition {
    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        float screenWidth = 1;
        float screenHeight = 1;
        float offsetX = 0;
        float offsetY = 0;

        SequenceFrame sequenceRoot = new SequenceFrame();

        // The first flip picks the axis and the second makes the offset negative half the time,
        // giving (1,0), (-1,0), (0,1) or (0,-1) with equal chance.
        int randDirection = (int)(Math.random()*2);
        if (randDirection == 0) {
            offsetX = screenWidth;
        }
        else {
            offsetY = screenHeight;
        }
        randDirection = (int)(Math.random()*2);
        if (randDirection == 0) {
            if (offsetX > 0) {
                offsetX = -offsetX;
            }
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
        }

        TranslateFrame transIn = new TranslateFrame(drawable2);
        transIn.setTranslate(offsetX, offsetY, 0f, 0f);
        transIn.setDuration(getInDuration());

        FrameBase pushSequence = new FrameBase();
        pushSequence.add(transIn);

        TranslateFrame transOut = new TranslateFrame(drawable1);

        // The outgoing values mirror the incoming ones into the second pair: offsets (1, 0) give
        // transIn (1, 0, 0, 0) and transOut (0, 0, -1, 0).
        transOut.setTranslate(0f, 0f, -offsetX, -offsetY);
        transOut.setDuration(getInDuration());
        pushSequence.add(transOut);

        sequenceRoot.add(pushSequence);

        StillFrame still = new StillFrame(drawable2);
        still.setDuration(getOutDuration());
        sequenceRoot.add(still);

        return sequenceRoot;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_default;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_default;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_push";
    }
}
