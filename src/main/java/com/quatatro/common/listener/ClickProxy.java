/*
 * Click listener wrapper that forwards a click to its delegate only when at least intervalMillis
 * (1000 by default) has passed since the previous click.
 */
package com.quatatro.common.listener;

import android.view.View;

public class ClickProxy implements View.OnClickListener {
    private View.OnClickListener delegate;
    private long intervalMillis;
    private long lastClickTime;

    public ClickProxy(View.OnClickListener listener) {
        this(listener, 1000);
    }

    public ClickProxy(View.OnClickListener listener, long intervalMillis) {
        delegate = listener;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= intervalMillis) {
            if (delegate != null) {
                delegate.onClick(v);
            }
        }
        // The time is recorded on every click, whether it was forwarded or not, so steady tapping
        // keeps the gate shut; with 1000ms, taps at 0, 600 and 1300 forward only the first.
        lastClickTime = System.currentTimeMillis();


    }
}
