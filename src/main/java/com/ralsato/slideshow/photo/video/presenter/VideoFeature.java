/*
 * Lifecycle shared by the editor's audio sources: take a path, then start, pause, stop and release
 * playback, and receive activity results.
 */
package com.ralsato.slideshow.photo.video.presenter;

import android.content.Intent;

/**
 * Audio track management.
 */

public interface VideoFeature {

    void start();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setAudioPath(String path);

    void pause();

    void stop();

    void release();

    String getAudioPath();
}
