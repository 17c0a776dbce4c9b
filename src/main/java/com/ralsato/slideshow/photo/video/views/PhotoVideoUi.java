/*
 * Lets a presenter drive the editor screen without knowing the activity. Through it the presenter
 * reads and sets the play button's visibility and runs a progress dialog through show, updates and
 * dismiss. It also fetches photos by index and hears playback position, reset and readiness.
 */
package com.ralsato.slideshow.photo.video.views;

import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.record.widgets.SpeedyProgressDialog;

/**
 * The editor screen as the slideshow exporter drives it: preview view, play button, progress
 * dialog, playback position and the music caption.
 */
public interface PhotoVideoUi {

    MockRecorderView getMockRecorderView();

    /**
     * Visibility values are View constants such as View.VISIBLE.
     */
    int getPlayButtonVisibility();

    void setPlayButtonVisibility(int visibility);

    /**
     * Call before updateProgress; dismissProgressDialog ends it.
     */
    void showProgressDialog();

    void updateProgress(int percent);

    void dismissProgressDialog();

    SpeedyProgressDialog getProgressDialog();

    /**
     * index counts into the screen's photo list.
     */
    Photo getPhoto(int index);

    /** Preview position and length, in ms. */
    void onPlayProgress(int progress, int duration);

    void onPlaybackReset();

    void onPlaybackReady();

    /** Visibility of the music caption. */
    void setMusicNameVisibility(int visibility);

    /** Text of the music caption. */
    void setMusicName(String text);
}
