/*
 * Without a listener, touches go to the image view's own handling. With a listener, every event is
 * consumed. Down records the raw screen x and keeps the parent from taking the gesture. Each move
 * reports the distance from the last applied position. Up or cancel ends the drag. Raw x stays in
 * screen coordinates, so the distance holds even while the view itself moves under the finger.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image the user drags sideways. The listener moves it: onMove gets the finger's horizontal
 * move in pixels and returns the part it applied, or Integer.MIN_VALUE to reject the move.
 */
public class MovableImageView extends AppCompatImageView {
    private OnMoveEventListener listener;
    private float lastX;

    public MovableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveEventListener(OnMoveEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                getParent().requestDisallowInterceptTouchEvent(true);
                listener.onMoveStart();
                break;
            case MotionEvent.ACTION_MOVE:
                float moved = listener.onMove(event.getRawX() - lastX);
                // A clamped move leaves the rest of the finger's way to be taken later.
                if (moved != Integer.MIN_VALUE) {
                    // If the finger went 30 px and the listener applied 10, lastX moves by 10, and
                    // the next move reports the other 20 plus any new motion.
                    lastX += moved;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onMoveEnd();
                break;
        }
        // Returning true for the down keeps the gesture's later events coming to this view.
        return true;
    }

    public interface OnMoveEventListener {
        void onMoveStart();

        float onMove(float x);

        void onMoveEnd();
    }
}
