/*
 * Builds the cross-fade transition: a FrameBase groups a shifted copy of the incoming image with a
 * TranslateFrame of the outgoing image whose range is 1f to 0, both for getInDuration. A still of
 * the incoming image then follows for getOutDuration.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FrameBase;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class XFadeTransition extends Transition {



    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        SequenceFrame sequenceRoot = new SequenceFrame();

        FrameBase sequence = new FrameBase();
        TranslateFrame sub = new TranslateFrame(drawable2);
        int randOffset = 60;
        int offsetX = 0;
        int offsetY = 0;

        // The first flip picks the axis for the 60 offset and the second negates it half the time,
        // so each of the four shifts has chance one quarter.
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

        // No translation is set on this frame; only its range of 1f to 0 and its duration are
        // configured.
        TranslateFrame drawableSource = new TranslateFrame(drawable1);
        drawableSource.setRange(1f, 0);
        drawableSource.setDuration(getInDuration());
        sequence.add(drawableSource);
        sequenceRoot.add(sequence);
        StillFrame still = new StillFrame(drawable2);
        still.setDuration(getOutDuration());
        sequenceRoot.add(still);

        return sequenceRoot;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_x_fade;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_x_fade;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_xfade";
    }
}
