/*
 * Image view that fixes its size from a ratio and the first measured height, fitting a box of that
 * ratio inside a square whose side is cachedHeight. It falls back to normal measuring when the
 * ratio is zero or below.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsato.slideshow.R;

public class SizeRationImageView extends AppCompatImageView {

    /**
     * Width divided by height of the drawn box, read from the first attribute of this view's
     * styleable, with a default of 1.
     */
    private float ratio;
    private int cachedHeight;

    public SizeRationImageView(Context context) {
        this(context, null);
    }

    public SizeRationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeRationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SizeRationImageView);
        ratio = a.getFloat(0, 1f);
        a.recycle();
    }

    /**
     * Example with cachedHeight 200: ratio 16/9 gives 200 by 112, ratio 0.5 gives 100 by 200, and
     * ratio 1 gives 200 by 200.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The height is taken once and then kept, so later passes with a different height spec
            // keep the old size. It is taken again only while it is still 0.
            if (cachedHeight == 0) {
                cachedHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            if (ratio > 1) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(cachedHeight, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (cachedHeight / ratio), MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (cachedHeight * ratio), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cachedHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Triggers a relayout only when the value actually changes.
     */
    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            this.requestLayout();
        }
    }
}
