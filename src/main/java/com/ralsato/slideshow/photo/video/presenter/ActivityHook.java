package com.ralsato.slideshow.photo.video.presenter;

import android.app.Activity;

/**
 * Activity callbacks for the music entry.
 */

public interface ActivityHook {
    void onEnter(Activity activity);

    /**
     * Opens the music picker. MusicActivityHook uses request code 1.
     */
    void onOpenMusic(Activity activity);
}
