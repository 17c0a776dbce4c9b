/*
 * Supplies the icon, title and key of the shuffle entry in the transition list, but build creates
 * no frame and returns null, so any caller that builds from this type gets null instead of a
 * Frame.
 */
package com.ralsato.slideshow.photo.video.transition;

import com.ralsato.slideshow.R;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;

public class ShuffleTransition extends Transition {

    @Override
    public int getIconRes() {
        return R.mipmap.photo_edit_video_transition_shuffle;
    }

    @Override
    public Frame build(BitmapProvider drawable1, BitmapProvider drawable2) {
        return null;
    }

    @Override
    public int getTitleRes() {
        return R.string.photo_edit_video_transition_shuffle;
    }


    @Override
    public String getKey() {
        return "homepage_slideshow_transition_shuffle";
    }
}
