/*
 * A horizontal LinearLayout holding a back button and a title TextView, with a listener hook for
 * the button; the title field is protected so subclasses restyle it.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * A title bar with a back button and a white text title (the bar's background is coloured).
 */
public class MusicBackTextTitleBar extends LinearLayout {

    public interface OnBackClickListener {
        void onBackClick(View target);
    }

    private final Button back;
    protected final TextView title;

    public MusicBackTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new Button(context);
        back.setText(R.string.music_back);
        addView(back);
        title = new TextView(context);
        // setTextSize(float) takes scaled pixels, so the title follows the user's font size.
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        addView(title);
    }

    public void setBackClickListener(final OnBackClickListener listener) {
        // The listener gets the clicked button as its target.
        back.setOnClickListener(v -> listener.onBackClick(v));
    }

    public void setText(String text) {
        title.setText(text);
    }
}
