/*
 * Binds the device's own tracks with the shared row layout.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The device's tracks.
 */
public class LocalAudioAdapter extends AudioAdapter {
    public LocalAudioAdapter(Context context) {
        super(context);
    }
}
