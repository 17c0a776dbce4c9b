/*
 * FrameLayout that paints a small dot over its top-right corner after its children are drawn,
 * switched on and off by setShowNewMark. The dot shows by default, and the Paint is created lazily
 * on the first draw that needs it.
 */
package com.quatatro.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prirovik.zenutilis.DensityUtils;

public class NewMarkLayout extends FrameLayout {
    private Paint markPaint;
    private volatile boolean showNewMark = true;

    public NewMarkLayout(Context context) {
        super(context);
    }

    public NewMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewMarkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (showNewMark && markPaint == null) {
            markPaint = new Paint();
            markPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            markPaint.setColor(Color.parseColor("#ffff2b3a"));
        }
        // Children are drawn first so that the dot sits on top of them.
        super.dispatchDraw(canvas);
        if (showNewMark) {
            // The centre is 6dp in from the right and top edges with a 3.5dp radius, so the dot
            // spans from 2.5dp to 9.5dp off each of those edges.
            canvas.drawCircle(getWidth() - DensityUtils.dpToPx(6), DensityUtils.dpToPx(6), DensityUtils.dpToPx(3.5f), markPaint);
        }
    }

    public void setShowNewMark(boolean show) {
        showNewMark = show;
        // postInvalidate can be called from any thread, and the volatile flag makes the new value
        // visible to the drawing thread.
        postInvalidate();
    }
}
