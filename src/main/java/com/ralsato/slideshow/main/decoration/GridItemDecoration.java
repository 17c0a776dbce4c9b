/*
 * Sizes each cell of a GridLayoutManager as a square that splits the screen width across the span
 * count. A 4 dp gap goes to the right of and below each cell, except in the last column and the
 * last row; other layout managers or a missing adapter get the default offsets.
 */
package com.ralsato.slideshow.main.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.common.dialog.DisplayUtils;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(layoutManager == null || !(layoutManager instanceof GridLayoutManager) || adapter == null) {
            super.getItemOffsets(outRect,view, parent, state);
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int column = gridLayoutManager.getSpanCount();
        int screenWidth = DisplayUtils.getScreenWidth();
        int spacing = DisplayUtils.dpToPx(4);
        // Integer division drops the remainder, e.g. 1080 px wide, 3 columns and 12 px spacing
        // give (1080 - 24) / 3 = 352 px per side.
        int size = (screenWidth - (spacing * (column-1)))/column;
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.width = size;
        params.height = size;
        if((position % column) == (column - 1)) {
            params.rightMargin = 0;
        }
        else {
            params.rightMargin = spacing;
        }
        // The row index is position / column: with 7 items and 3 columns the last row is 6 / 3 =
        // 2, so only position 6 loses its bottom margin.
        if((position / column) == ((adapter.getItemCount() - 1 )/ column)) {
            params.bottomMargin = 0;
        }
        else {
            params.bottomMargin = spacing;
        }
        view.setLayoutParams(params);

        super.getItemOffsets(outRect, view, parent, state);
    }
}
