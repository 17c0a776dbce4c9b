/*
 * Draws a white 3 dp stroked arc whose sweep shows a progress value from 0 to 100. setProgress
 * clamps and stores the value and requests a redraw, and onDraw turns it into degrees.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prirovik.common.dialog.DisplayUtils;

public class CircleProgressView extends View {

    private int progress;
    private Paint paint = new Paint();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DisplayUtils.dpToPx(3.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Here r is the side of a centred square, not a radius: the smaller dimension less 4 dp.
        // With 1 dp = 2 px, a 100×80 px view gives r = 72, left = 14 and top = 4, which leaves
        // room for the half of the stroke that falls outside the square.
        int r = Math.min(w, h) - DisplayUtils.dpToPx(4.0F);
        int left = (w - r) / 2;
        int top = (h - r) / 2;
        RectF rectF = new RectF(left, top, left + r, top + r);
        // The integer product comes before the float division, so 25 gives 9000 / 100 = 90
        // degrees. The arc starts at 0 degrees, the right-hand side, and sweeps clockwise.
        float angle = progress * 360 / 100.0F;
        canvas.drawArc(rectF, 0, angle, false, paint);
    }

    public void setProgress(int progress) {
        // Clamping happens after the equality check, so 150 is stored as 100 and -5 as 0.
        if (progress != this.progress) {
            if (progress > 100) {
                progress = 100;
            } else if (progress < 0) {
                progress = 0;
            }
            this.progress = progress;
            invalidate();
        }
    }
}
