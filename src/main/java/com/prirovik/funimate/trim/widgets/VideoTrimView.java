/*
 * Keeps the selected range as two fractions, start and end, of a clip and draws it as a dimmed
 * track with a tinted selection and a handle on each side. setDuration sets the first range. A
 * press picks the nearer handle, and a drag moves it only if the listener allows the new range,
 * reporting each change. The listener also supplies the seconds printed in the middle. The handles
 * never cross, because a moved start is capped at end and a moved end is floored at start.
 */
package com.prirovik.funimate.trim.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar over a video with two draggable handles. Positions are fractions 0..1 of the clip;
 * the listener may refuse a range, and the selected seconds it reports are shown in the middle.
 */
public class VideoTrimView extends View {

    public interface OnChangedListener {
        void onStartChanged(double start, double end);

        void onEndChanged(double start, double end);

        boolean isRangeAllowed(double start, double end);

        int getSelectedDuration();
    }

    /** The longest first selection, in seconds, as the trim screen starts it. */
    private static final double MAX_SECONDS = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private OnChangedListener listener;
    private double start;
    private double end = 1;
    /** 1 while the left handle is dragged, 2 for the right one, 0 otherwise. */
    private int dragging;

    public VideoTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Handles are 16dp wide and the track is inset by one handle width on each side, so the
        // handles, which are drawn outside the selection, stay on screen.
        handleWidth = 16 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Selects from the start, at most MAX_SECONDS of a clip of the given seconds.
     */
    public void setDuration(double seconds) {
        start = 0;
        // A 60-second clip gives end 0.5 (30/60); a 20-second clip, or a zero or negative length,
        // selects the whole clip.
        end = seconds > MAX_SECONDS ? MAX_SECONDS / seconds : 1;
        invalidate();
    }

    private float trackWidth() {
        return getWidth() - 2 * handleWidth;
    }

    private float toX(double fraction) {
        return (float) (handleWidth + fraction * trackWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is mapped onto the track and clamped to 0..1, so dragging past either end pins
        // the handle there.
        double fraction = Math.min(1, Math.max(0, (event.getX() - handleWidth) / trackWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken: the left one lies left of the start, the right one
                // right of the end, so they can be told apart where they meet.
                dragging = Math.abs(event.getX() - toX(start) + handleWidth / 2)
                        <= Math.abs(event.getX() - toX(end) - handleWidth / 2) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    // A refused or unchanged value leaves the handle where it was and sends no
                    // callback.
                    double newStart = Math.min(fraction, end);
                    if (newStart != start && allowed(newStart, end)) {
                        start = newStart;
                        if (listener != null) {
                            listener.onStartChanged(start, end);
                        }
                        invalidate();
                    }
                } else if (dragging == 2) {
                    double newEnd = Math.max(fraction, start);
                    if (newEnd != end && allowed(start, newEnd)) {
                        end = newEnd;
                        if (listener != null) {
                            listener.onEndChanged(start, end);
                        }
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean allowed(double start, double end) {
        return listener == null || listener.isRangeAllowed(start, end);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = toX(start);
        float right = toX(end);
        int h = getHeight();
        paint.setColor(0x66000000);
        // The draw order matters: the dim track first, then the selection over it, then the
        // handles outside the selection, left of start and right of end.
        canvas.drawRect(handleWidth, 0, getWidth() - handleWidth, h, paint);
        paint.setColor(0x5538A1FF);
        canvas.drawRect(left, 0, right, h, paint);
        paint.setColor(Color.parseColor("#FF38A1FF"));
        canvas.drawRect(left - handleWidth, 0, left, h, paint);
        paint.setColor(Color.parseColor("#FFFF9800"));
        canvas.drawRect(right, 0, right + handleWidth, h, paint);
        if (listener != null) {
            paint.setColor(Color.WHITE);
            // The baseline is shifted by half the text's ascent plus descent, so the label sits
            // centred vertically.
            canvas.drawText(listener.getSelectedDuration() + "s", (left + right) / 2,
                    h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
