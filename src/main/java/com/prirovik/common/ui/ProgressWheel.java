/*
 * Animates a white 270-degree arc by redrawing itself on each animation frame while spinning is
 * set.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc, drawn while spinning.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) {
            return;
        }
        // Insetting by half the stroke keeps it inside the view: a 4 dp stroke at density 2 is 8
        // px, inset 4.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, angle, 270, false, paint);
        // Turns 10 degrees per drawn frame and schedules the next one; once stopSpinning clears
        // the flag, onDraw returns early and the loop ends.
        angle = (angle + 10) % 360;
        postInvalidateOnAnimation();
    }
}
