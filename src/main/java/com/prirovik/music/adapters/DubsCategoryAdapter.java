/*
 * Shows the dubs theme names in the shared category text cell.
 */
package com.prirovik.music.adapters;

import android.content.Context;

/**
 * The dubs theme cells.
 */
public class DubsCategoryAdapter extends CategoryAdapter {
    public DubsCategoryAdapter(Context context) {
        super(context);
    }
}
