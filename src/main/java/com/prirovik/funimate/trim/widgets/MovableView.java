/*
 * A MovableImageView that adds only the attribute constructor used by layout inflation, so it can
 * be declared in XML.
 */
package com.prirovik.funimate.trim.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsato.slideshow.widgets.MovableImageView;

/**
 * A trim handle: an image dragged sideways (see MovableImageView).
 */
public class MovableView extends MovableImageView {
    public MovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
