/*
 * Merges an audio file into a finished video, can cancel a merge, and drops its listener when
 * released.
 */
package com.ralsato.slideshow.preview.presenter;

import com.ralsato.slideshow.api.beans.MyVideo;

/**
 * Puts music into a finished video.
 */
public interface PreviewPresenter {

    void mergeMusic(String audioPath, MyVideo video);

    /** Cancels a merge under way. */
    void stop();

    /** Drops the callback: no more reports. */
    void release();
}
