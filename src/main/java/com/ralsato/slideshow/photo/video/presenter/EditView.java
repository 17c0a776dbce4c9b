/*
 * Declares what the video editing screen offers its presenters: playback and seeking, progress and
 * editing state, sticker and title content, photo and transition timing, saving at a chosen size,
 * and forwarded activity results.
 */
package com.ralsato.slideshow.photo.video.presenter;

import android.content.Intent;

import com.ralsato.slideshow.main.sticker.StickerCategory;
import com.ralsato.slideshow.main.sticker.StickerItem;

import java.util.List;

/**
 * Video editing operations.
 */
public interface EditView {

    void onPrepared();

    void setStickers(List<StickerCategory> categories);

    void seekTo(float fraction);

    void saveVideo(int size);

    void setTransition(int transitionType, int duration);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setStickerGroups(List<StickerItem> stickerItems);

    void setTitle(String title);

    void setPhotoDuration(int duration);

    void togglePlayback();

    void pause();

    void onStop();

    boolean isPlaying();

    boolean isEditing();

    int getProgress();
}
