/*
 * Draws a text block for the music clip that toggles a checked state on a single tap and reports
 * double taps, with every touch routed through one GestureDetector. setChecked keeps the view's
 * selected state, which drives the background, in step with the checked field, and it notifies the
 * check listener only on a change. setAudioClip sets both the clip and its caption.
 */
package com.ralsato.slideshow.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.model.AudioClip;

/**
 * The music clip's block on the editor's music strip, showing the clip's name, highlighted while
 * checked. A tap checks or unchecks it; a double tap is reported (the editor then opens the clip's
 * editor).
 */
public class MusicView extends AppCompatTextView {
    private AudioClip audioClip;
    private boolean checked;
    private OnCheckChangeListener checkChangeListener;
    private OnDoubleClickListener doubleClickListener;
    private final GestureDetector gestureDetector;

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.music_view_bg);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the rest of the
                // gesture; returning false here would lose every tap.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout has passed, so a double tap never also
                // flips the check.
                setChecked(!checked);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    // With no listener set, a double tap is consumed and does nothing.
                    doubleClickListener.onDoubleClick(MusicView.this);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is handed to the detector, and its answer decides whether the view consumes
        // the event.
        return gestureDetector.onTouchEvent(event);
    }

    public void setAudioClip(AudioClip audioClip) {
        this.audioClip = audioClip;
        // A null clip clears the caption.
        setText(audioClip != null ? audioClip.getName() : null);
    }

    public AudioClip getAudioClip() {
        return audioClip;
    }

    /**
     * The listener hears only real changes.
     */
    public void setChecked(boolean checked) {
        // Applied even when the value is unchanged, so the drawn state follows every call.
        setSelected(checked);
        // Repeating the same value notifies only once: setChecked(true) called twice reports one
        // change.
        if (this.checked != checked) {
            this.checked = checked;
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChanged(checked);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(android.view.View v);
    }
}
