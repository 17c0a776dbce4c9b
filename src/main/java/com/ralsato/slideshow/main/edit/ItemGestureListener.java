/*
 * Feeds every intercepted event to a GestureDetector for long presses, then maps the event's
 * action to one of the abstract callbacks, each with the holder under the finger at that event.
 * Because interception always returns false, the RecyclerView keeps handling scrolls and clicks
 * while this class only watches.
 */
package com.ralsato.slideshow.main.edit;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells press, release, cancel, long press and move on the RecyclerView's item under the finger
 * (touches outside any item are not told). Touches stay with the RecyclerView.
 */
public abstract class ItemGestureListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public ItemGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The detector is bound to the RecyclerView's context, and only its long-press hook is
        // overridden.
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Looked up again from the long press's own event, so a finger resting outside
                // every item tells nothing.
                RecyclerView.ViewHolder vh = holderUnder(e);
                if (vh != null) {
                    onItemLongPressed(vh);
                }
            }
        });
    }

    private RecyclerView.ViewHolder holderUnder(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Coordinates are in the RecyclerView's frame, as the events come from its intercept hook.
        return child != null ? recyclerView.getChildViewHolder(child) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Given every event before any filtering, including ones outside items, so the detector
        // sees the whole sequence it needs to time a long press.
        gestureDetector.onTouchEvent(e);
        // The holder is looked up per event, so a move can report a different item than the press
        // did, e.g. once the finger crosses into the next row.
        RecyclerView.ViewHolder vh = holderUnder(e);
        if (vh != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onItemPressed(vh);
                    break;
                case MotionEvent.ACTION_UP:
                    onItemReleased(vh);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onItemCancelled(vh);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onItemMoved(vh);
                    break;
            }
        }
        // Never claims the gesture, so the RecyclerView and its children get every event as usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemPressed(RecyclerView.ViewHolder vh);

    public abstract void onItemReleased(RecyclerView.ViewHolder vh);

    public abstract void onItemCancelled(RecyclerView.ViewHolder vh);

    public abstract void onItemLongPressed(RecyclerView.ViewHolder vh);

    public abstract void onItemMoved(RecyclerView.ViewHolder vh);
}
