/*
 * Builds the dynamic transition as a two-step sequence. The first step groups, in a FrameBase, a
 * shifted copy of the incoming image and a DynamicFrame of the outgoing image moving in one of
 * eight random directions, both given getInDuration. The second step holds the incoming image
 * still for getOutDuration. Every call to build draws new random offsets and directions, so
 * repeated builds for the same pair of images can differ.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FrameBase;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.DynamicFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class DynamicTransition extends Transition {


    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        SequenceFrame sequenceRoot = new SequenceFrame();

        FrameBase sequence = new FrameBase();
        TranslateFrame sub = new TranslateFrame(drawable2);
        int randOffset = 60;
        int offsetX = 0;
        int offsetY = 0;

        // Math.random() is in [0, 1), so the cast gives 0 or 1 with equal chance; one axis gets
        // 60, and the flip below may negate it, e.g. a 1 then a 0 gives offsets (0, -60).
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
        sub.setTranslate(offsetX, offsetY, 0, 0);
        sub.setDuration(getInDuration());
        sequence.add(sub);

        DynamicFrame dynamic = new DynamicFrame(drawable1);
        // Math.random() * 8 cast to int is 0 to 7, and each value has its own case, so a direction
        // is always set here; each of the eight is picked with probability one eighth.
        switch((int)(Math.random() * 8)) {
            case 0:
                dynamic.setDirection(DynamicFrame.Direction.Left);
                break;
            case 1:
                dynamic.setDirection(DynamicFrame.Direction.Top);
                break;
            case 2:
                dynamic.setDirection(DynamicFrame.Direction.LeftTop);
                break;
            case 3:
                dynamic.setDirection(DynamicFrame.Direction.RightTop);
                break;
            case 4:
                dynamic.setDirection(DynamicFrame.Direction.CenterToLeft);
                break;
            case 5:
                dynamic.setDirection(DynamicFrame.Direction.CenterToTop);
                break;
            case 6:
                dynamic.setDirection(DynamicFrame.Direction.CenterToLeftTop);
                break;
            case 7:
                dynamic.setDirection(DynamicFrame.Direction.CenterToRightTop);
                break;
        }
        // Range 1f to 0f, the same pair XFadeTransition gives its outgoing frame.
        dynamic.setRange(1f, 0f);
        dynamic.setDuration(getInDuration());
        sequence.add(dynamic);

        sequenceRoot.add(sequence);
        StillFrame still = new StillFrame(drawable2);
        still.setDuration(getOutDuration());
        sequenceRoot.add(still);

        return sequenceRoot;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_dynamic;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_dynamic;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_dynamic";
    }
}
