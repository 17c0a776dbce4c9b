/*
 * Shows the music mood names in the shared category text cell.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The mood cells.
 */
public class MusicCategoryAdapter extends CategoryAdapter {
    public MusicCategoryAdapter(Context context) {
        super(context);
    }
}
