/*
 * Maps values linearly between min and max onto the width inside one thumb radius at each end,
 * draws track, selected part and thumbs there, and maps touches back the same way. A press picks
 * the LEFT or RIGHT thumb by distance, each move clamps that thumb so start never passes end and
 * neither leaves min..max, and the listener hears every move and once more on release.
 */
package com.ralsato.slideshow.main.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range of values (the editor uses 0..100 percent of the
 * show for a sticker's time on screen). A touch moves the nearer thumb.
 */
public class RangeSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10 dp; it also sets the stroke widths, the view's height and the inset of both track ends.
     */
    private final float thumbRadius;
    private float min = 0;
    private float max = 100;
    private float start = 0;
    private float end = 100;
    /**
     * Null between gestures; moveTo treats anything but LEFT as the right thumb.
     */
    private SeekBarState state;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        rangePaint.setStrokeWidth(thumbRadius / 2);
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the bounds and selects all of it.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        start = min;
        end = max;
        invalidate();
    }

    /**
     * {start, end}.
     */
    public float[] getCurrentRange() {
        // A fresh array on each call, so changing it does not move the thumbs.
        return new float[]{start, end};
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is three thumb radii unless the parent fixes it; width is whatever the parent
        // offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    private float xOf(float value) {
        // E.g. width 300, radius 10, min 0, max 100: value 50 gives 10 + 0.5 * 280 = 150.
        return thumbRadius + (value - min) / (max - min) * (getWidth() - 2 * thumbRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(xOf(start), y, xOf(end), y, rangePaint);
        canvas.drawCircle(xOf(start), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(end), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie the thumb on the touch's side moves, so two joined thumbs can part.
                float toStart = Math.abs(x - xOf(start));
                float toEnd = Math.abs(x - xOf(end));
                // E.g. both thumbs at x = 150 and a touch at 140: the distances tie and x lies
                // left of start, so LEFT moves.
                state = toStart < toEnd || (toStart == toEnd && x < xOf(start)) ? SeekBarState.LEFT : SeekBarState.RIGHT;
                // Stops a scrolling parent from taking the drag away once it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving on the press itself makes a tap jump the nearer thumb to the touch.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next gesture picks its thumb afresh.
                state = null;
                if (listener != null) {
                    // Also called on cancel, with whatever range the gesture left.
                    listener.onRangeSettled(this, start, end);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        // Inverse of xOf: x = 150 in the example above gives 50; touches past the track ends give
        // values outside min..max, clamped below.
        float value = min + (x - thumbRadius) / (getWidth() - 2 * thumbRadius) * (max - min);
        if (state == SeekBarState.LEFT) {
            // The left thumb stops at end and at min, so the thumbs can meet but never cross; the
            // right thumb mirrors this.
            start = Math.max(min, Math.min(value, end));
        } else {
            end = Math.min(max, Math.max(value, start));
        }
        invalidate();
        if (listener != null) {
            // The value is the moved thumb rounded to the nearest whole number, e.g. 49.6 gives
            // 50, while start and end are passed unrounded.
            listener.onRangeChanged(this, state, Math.round(state == SeekBarState.LEFT ? start : end), start, end);
        }
    }

    /**
     * The thumb being moved.
     */
    public enum SeekBarState {
        LEFT, RIGHT
    }

    public interface OnRangeChangedListener {
        /**
         * value is the moved thumb's value, rounded.
         */
        void onRangeChanged(RangeSeekBar seekBar, SeekBarState state, int value, float minValue, float maxValue);

        void onRangeSettled(RangeSeekBar seekBar, float minValue, float maxValue);
    }
}
