/*
 * Builds the circle-in transition between two images as a sequence: first a CircleFrame that
 * combines a shifted copy of the incoming image with the outgoing one, then a still of the
 * incoming image. The two parts take getInDuration and getOutDuration, so at the default 2000 ms
 * they last 1320 ms and 660 ms.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.CircleFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class CircleInTransition extends Transition {


    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        SequenceFrame sequence = new SequenceFrame();

        TranslateFrame sub = new TranslateFrame(drawable2);
        int randOffset = 60;
        int offsetX = 0;
        int offsetY = 0;

        // Exactly one axis gets the 60 offset; the coin flip below then negates it half the time,
        // giving (60,0), (-60,0), (0,60) or (0,-60), each with probability one quarter.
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
        // sub gets no duration of its own; only the CircleFrame is given getInDuration, with range
        // 1.4f to 0.
        CircleFrame circle = new CircleFrame(sub, drawable1);
        circle.setDuration(getInDuration());
        circle.setRange(1.4f, 0);
        sequence.add(circle);
        StillFrame transOut = new StillFrame(drawable2);
        transOut.setDuration(getOutDuration());
        sequence.add(transOut);

        return sequence;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_circle_in;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_circle_in;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_circlein";
    }
}
