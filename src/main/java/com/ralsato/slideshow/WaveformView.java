/*
 * Takes a SoundFile, a selection and a play position from its owner, redrawing on each change, and
 * reports the user's drags back through PlayListener. onDraw scales every frame gain against the
 * largest one so the loudest frame fills the height. Touch turns the finger's x into a fraction
 * clamped to 0..1, moves the cursor with it, and calls onStartSeek on press and onStopSeek on
 * release or cancel.
 */
package com.ralsato.slideshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsato.slideshow.sound.SoundFile;

/**
 * Draws a sound file's frame gains as bars, the selected part brighter, with a play cursor the
 * user can drag. Positions are fractions 0..1 of the whole file.
 */
public class WaveformView extends View {
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private SoundFile soundFile;
    /**
     * Selection bounds as fractions; the defaults 0 and 1 mark the whole file as selected until
     * setSelection is called.
     */
    private float selectionStart = 0;
    private float selectionEnd = 1;
    private float playProgress;
    private PlayListener listener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.rgb(0x4F, 0xC3, 0xF7));
        unselectedPaint.setColor(Color.rgb(0x60, 0x60, 0x60));
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    public void setSelection(float start, float end) {
        selectionStart = start;
        selectionEnd = end;
        invalidate();
    }

    public void setPlayProgress(float fraction) {
        playProgress = fraction;
        invalidate();
    }

    public void setOnPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (soundFile != null && soundFile.getNumFrames() > 0 && width > 0) {
            int[] gains = soundFile.getFrameGains();
            // Starting at 1 keeps the divisor above zero when every gain is 0, in which case all
            // bars come out flat.
            int max = 1;
            for (int gain : gains) {
                max = Math.max(max, gain);
            }
            // One bar per pixel column, from the frame under it, centred vertically.
            for (int x = 0; x < width; x++) {
                float fraction = x / (float) width;
                // The column is scaled to a frame index in long so x times the frame count cannot
                // overflow; e.g. 1000 gains over 500 px: x = 250 reads gains[500], and a gain
                // equal to max gives half the height above and below the middle.
                float half = gains[(int) ((long) x * gains.length / width)] * height / 2f / max;
                Paint paint = fraction >= selectionStart && fraction <= selectionEnd ? selectedPaint : unselectedPaint;
                // The extra pixel makes a silent frame a one-pixel line rather than nothing.
                canvas.drawLine(x, height / 2f - half, x, height / 2f + half + 1, paint);
            }
        }
        // The cursor is drawn even when no sound file is set.
        float cursorX = playProgress * width;
        canvas.drawLine(cursorX, 0, cursorX, height, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped so a drag past either edge reports 0 or 1; e.g. x = -20 gives 0.
        float position = Math.max(0, Math.min(1, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartSeek(position);
                }
                setPlayProgress(position);
                // Returning true on the press is what keeps the following move and up events
                // coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                setPlayProgress(position);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPlayProgress(position);
                if (listener != null) {
                    listener.onStopSeek(position);
                }
                return true;
        }
        // Other actions, such as a second finger, go to the default View handling.
        return super.onTouchEvent(event);
    }

    public interface PlayListener {
        void onStartSeek(float position);

        void onStopSeek(float position);
    }
}
