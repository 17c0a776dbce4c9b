/*
 * A vertical, centered layout built in code, with an error message above a reload button. Callers
 * attach a listener through setReloadButtonClickListener, and it receives the button as the
 * target.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.R;

/**
 * Says that loading failed, with a button to try again.
 */
public class NetworkErrorView extends LinearLayout {

    public interface OnReloadListener {
        void onReload(View target);
    }

    /**
     * Kept in a field so that a listener can be attached after construction.
     */
    private final Button reloadButton;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText(R.string.music_network_error);
        addView(message);
        reloadButton = new Button(context);
        reloadButton.setText(R.string.music_reload);
        addView(reloadButton);
    }

    public void setReloadButtonClickListener(final OnReloadListener listener) {
        // Each call replaces the button's previous click listener, and the clicked button view is
        // passed on as target.
        reloadButton.setOnClickListener(v -> listener.onReload(v));
    }
}
