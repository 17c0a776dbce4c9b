/*
 * Builds the slide transition: a FrameBase holds a TranslateFrame of the incoming image with no
 * translation set and a TranslateFrame of the outgoing image with one of four random translations,
 * both for getInDuration. A still of the incoming image then follows for getOutDuration.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.FrameBase;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.TranslateFrame;

public class SlideTransition extends Transition {


    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        SequenceFrame sequenceRoot = new SequenceFrame();

        FrameBase sequence = new FrameBase();
        // There is no setTranslate call here, so this frame keeps the translation TranslateFrame
        // starts with.
        TranslateFrame transition = new TranslateFrame(drawable2);
        transition.setDuration(getInDuration());
        sequence.add(transition);

        TranslateFrame sub = new TranslateFrame(drawable1);
        sub.setDuration(getInDuration());
        // Values 0 to 3 each set one full unit in a single direction in the second pair, (-1,0),
        // (0,-1), (1,0) or (0,1), each with chance one quarter; the first pair stays (0,0).
        switch((int)(Math.random() * 4)) {
            case 0:
                sub.setTranslate(0f, 0f, -1f, 0f);
                break;
            case 1:
                sub.setTranslate(0f, 0f, 0f, -1f);
                break;
            case 2:
                sub.setTranslate(0f, 0f, 1f, 0f);
                break;
            case 3:
                sub.setTranslate(0f, 0f, 0f, 1f);
                break;
        }
        sequence.add(sub);

        sequenceRoot.add(sequence);

        StillFrame still = new StillFrame(drawable2);
        still.setDuration(getOutDuration());
        sequenceRoot.add(still);

        return sequenceRoot;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_slide;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_slide;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_slide";
    }
}
