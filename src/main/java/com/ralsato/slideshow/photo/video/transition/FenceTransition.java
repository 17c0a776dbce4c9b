/*
 * Builds the fence transition as a sequence of a FenceFrame, made from a shifted copy of the
 * incoming image, the outgoing image and the value 6, followed by a still of the incoming image.
 * The fence runs for getInDuration with range 1f to 0 and one of four random directions; the still
 * runs for getOutDuration.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.FenceStripFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class FenceTransition extends Transition {
    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        SequenceFrame sequenceRoot = new SequenceFrame();

        TranslateFrame sub = new TranslateFrame(drawable2);
        int randOffset = 60;
        int offsetX = 0;
        int offsetY = 0;

        // One axis gets 60 and the other stays 0; the second flip negates it half the time, so the
        // shift is one of four values with equal chance, e.g. (-60, 0) for a 0 then a 0.
        if ((int)(Math.random()*2) == 0) {
            offsetX = randOffset;
        }
        else {
            offsetY = randOffset;
        }

        int randDirection = (int)(Math.random()*2);
        if (randDirection == 0) {
            if (offsetX > 0) {
                offsetX = -offsetX;
            }
            if (offsetY > 0) {
                offsetY = -offsetY;
            }
        }
        // sub is given no duration itself; only the FenceFrame wrapping it is timed.
        sub.setTranslate(offsetX, offsetY, 0, 0);

        FenceFrame fence = new FenceFrame(sub, drawable1, 6);
        fence.setRange(1f, 0);
        fence.setDuration(getInDuration());
        // Values 0 to 3 each map to one direction, so every call sets one of ToLeft, ToTop,
        // ToRight or ToBottom.
        switch((int)(Math.random() * 4)) {
            case 0:
                fence.setDirection(FenceStripFrame.Direction.ToLeft);
                break;
            case 1:
                fence.setDirection(FenceStripFrame.Direction.ToTop);
                break;
            case 2:
                fence.setDirection(FenceStripFrame.Direction.ToRight);
                break;
            case 3:
                fence.setDirection(FenceStripFrame.Direction.ToBottom);
                break;
        }
        sequenceRoot.add(fence);

        StillFrame transOut = new StillFrame(drawable2);
        transOut.setDuration(getOutDuration());
        sequenceRoot.add(transOut);

        return sequenceRoot;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_fence;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_fence;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_fence";
    }
}
