/*
 * Lets a caller show or hide the music hint by passing a View visibility constant.
 */
package com.ralsato.slideshow.photo.video.views;

/**
 * Shows or hides the hint that points at the music button.
 */
public interface MusicHintView {

    void setMusicHintVisibility(int visibility);
}
