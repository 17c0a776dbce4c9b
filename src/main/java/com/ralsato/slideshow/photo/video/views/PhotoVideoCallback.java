/*
 * Lets audio-track presenters report missing audio, show a track name and read the visibility of
 * the play controls.
 */
package com.ralsato.slideshow.photo.video.views;

/**
 * What the audio track presenters tell the exporter about the music.
 */
public interface PhotoVideoCallback {

    void onAudioUnavailable();

    void showMusicName(String name);

    /** Visibility of the play controls. */
    int getControlVisibility();
}
