/*
 * Binds one dubs theme's track rows with the shared row layout.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The rows of one dubs theme.
 */
public class DubsAudioAdapter extends AudioAdapter {
    public DubsAudioAdapter(Context context) {
        super(context);
    }
}
