/*
 * Measures to the largest box of the ratio inside the offered size, then hands that box to
 * RelativeLayout as exact sizes, so the children lay out inside it. setRatio asks for a new layout
 * only when the value really changes.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Takes the largest size of the given width-to-height ratio that fits the space it is given
 * (square until a ratio is set).
 */
public class MainRelativeLayout extends RelativeLayout {
    private float ratio = 1;

    public MainRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded height follows from the width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || width / ratio <= height) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
