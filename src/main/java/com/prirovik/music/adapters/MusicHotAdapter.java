/*
 * Binds the hot music rows with the shared row layout.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The hot music rows.
 */
public class MusicHotAdapter extends AudioAdapter {
    public MusicHotAdapter(Context context) {
        super(context);
    }
}
