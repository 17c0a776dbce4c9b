/*
 * Passes every intercepted event to a GestureDetector and turns its down, long-press and
 * single-tap callbacks into the three abstract ones, each with the holder under that gesture's
 * event. Interception always returns false, so scrolling and item clicks still reach the
 * RecyclerView.
 */
package com.ralsato.slideshow.main.edit;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells touch (finger down), long click and click on the RecyclerView's items; the holder is null
 * when no item is under the finger. Touches stay with the RecyclerView.
 */
public abstract class PhotoItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public PhotoItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Called on every finger down, before it is known whether a click or long click
                // follows, so a holder may get onItemTouch followed by either or neither.
                onItemTouch(holderUnder(e));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A press held past the long-press timeout tells a long click and, as the detector
                // then drops the tap, no click on release.
                onItemLongClick(holderUnder(e));
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Called with null when the tap lands between or beyond items.
                onItemClick(holderUnder(e));
                return true;
            }
        });
    }

    private RecyclerView.ViewHolder holderUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        return child != null ? recyclerView.getChildViewHolder(child) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Never claims the gesture, so the RecyclerView keeps scrolling and handling its items.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemTouch(RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    public abstract void onItemClick(RecyclerView.ViewHolder vh);
}
