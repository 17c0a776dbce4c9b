/*
 * Styles the thumbnails of an EditMainAdapter by rewriting each child's size, margins, padding and
 * background, depending on whether its position is the adapter's selected one. The selected
 * thumbnail is larger and padded, with a drawable background; the others are smaller and
 * transparent. A missing layout manager, an empty adapter or any other adapter type falls back to
 * the default offsets.
 */
package com.ralsato.slideshow.main.decoration;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.adapter.EditMainAdapter;
import com.prirovik.common.dialog.DisplayUtils;

public class ThumbnailItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(adapter == null || adapter.getItemCount() <= 0 || !(adapter instanceof EditMainAdapter)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        EditMainAdapter editMainAdapter = (EditMainAdapter) adapter;
        int position = parent.getChildAdapterPosition(view);
        int width,height,left,right,top,bottom;
        // Both branches total 80 dp tall, 70 + 5 + 5 for the selected item and 56 + 12 + 12 for
        // the rest, so selecting a thumbnail does not change the row height.
        if(position == editMainAdapter.getSelectedPosition()) {
            int padding = DisplayUtils.dpToPx(2);
            view.setPadding(padding,padding,padding,padding);
            view.setBackgroundResource(R.drawable.edit_main_bg);
            width = DisplayUtils.dpToPx(70);
            height = DisplayUtils.dpToPx(70);
            top = DisplayUtils.dpToPx(5);
            bottom = DisplayUtils.dpToPx(5);
            left = position == 0 ? DisplayUtils.dpToPx(18) : DisplayUtils.dpToPx(5);
            right = position == (editMainAdapter.getItemCount() - 1) ? DisplayUtils.dpToPx(18) : DisplayUtils.dpToPx(10);
        }
        else {
            // Padding and background are reset explicitly because a recycled view may still carry
            // the selected styling.
            view.setPadding(0,0,0,0);
            view.setBackgroundColor(Color.TRANSPARENT);
            width = DisplayUtils.dpToPx(56);
            height = DisplayUtils.dpToPx(56);
            top = DisplayUtils.dpToPx(12);
            bottom = DisplayUtils.dpToPx(12);
            left = 0;
            // In both branches the first item gets 18 dp on the left and the last item 18 dp on
            // the right.
            right = position == (editMainAdapter.getItemCount() - 1) ? DisplayUtils.dpToPx(18) : DisplayUtils.dpToPx(5);
            if(position == 0) {
                left = DisplayUtils.dpToPx(18);
            }
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.leftMargin = left;
        params.rightMargin = right;
        params.height = height;
        params.topMargin = top;
        params.bottomMargin = bottom;
        view.setLayoutParams(params);
    }
}
