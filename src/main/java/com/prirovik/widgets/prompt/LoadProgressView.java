/*
 * Adds nothing to ProgressBar; it only gives the loading spinner its own type for layouts.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a list loads.
 */
public class LoadProgressView extends ProgressBar {
    public LoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
