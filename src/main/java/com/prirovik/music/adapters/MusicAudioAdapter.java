/*
 * Binds one mood's track rows with the shared row layout.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The rows of one mood.
 */
public class MusicAudioAdapter extends AudioAdapter {
    public MusicAudioAdapter(Context context) {
        super(context);
    }
}
