/*
 * Adds nothing to VideoTrimView beyond the attribute constructor that layout inflation calls.
 */
package com.prirovik.funimate.trim.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view class layouts name (the generated-subclass pattern of the trim library's views).
 */
public final class VideoTrimView_ extends VideoTrimView {

    public VideoTrimView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
