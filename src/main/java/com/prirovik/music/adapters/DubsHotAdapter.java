/*
 * Binds the hot dubs rows with the shared row layout.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The hot dubs rows.
 */
public class DubsHotAdapter extends AudioAdapter {
    public DubsHotAdapter(Context context) {
        super(context);
    }
}
