/*
 * Supplies the grid item layout that ShareTargetAdapter inflates for each new share cell.
 */
package com.prirovik.common.share;

import android.content.Context;

import com.ralsato.slideshow.R;

public class ShareGridAdapter extends ShareTargetAdapter {

    public ShareGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_share_grid;
    }

}
