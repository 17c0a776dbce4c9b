/*
 * Implemented by a screen that shows tracks; each call carries the AudioList being filled, and a
 * failure also carries the HttpError.
 */
package com.prirovik.music.views;

import com.prirovik.http.HttpError;
import com.prirovik.music.models.AudioList;

/**
 * Track list callbacks, on the main thread: start, then loaded and finished, or failed.
 */
public interface AudioLoadView {
    void onAudioLoadStart();

    void onAudiosLoaded(AudioList list);

    void onAudioLoadFinished(AudioList list);

    void onAudioLoadFailed(AudioList list, HttpError error);
}
