/*
 * Gives the first item of a RecyclerView a left margin and the last item a right margin of half
 * the screen width, and every other item zero side margins.
 */
package com.ralsato.slideshow.main.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.common.dialog.DisplayUtils;

public class EdgePaddingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if(adapter == null || adapter.getItemCount() <= 0) {
            super.getItemOffsets(outRect,view, parent, state);
            return;
        }
        int itemCount = adapter.getItemCount();
        // With a 1080 px screen, position 0 gets 540 px on the left, and a single item gets 540 on
        // both sides; other positions get 0, which also clears margins a recycled view still
        // carried.
        int leftMargin = position == 0  ? DisplayUtils.getScreenWidth() / 2 : 0;
        int rightMargin = (position == (itemCount - 1)) ? DisplayUtils.getScreenWidth() / 2 : 0;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        view.setLayoutParams(params);
        super.getItemOffsets(outRect, view, parent, state);
    }
}
