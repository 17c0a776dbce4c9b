/*
 * Image view that paints a filled circle of innerColor, centred in the view, on top of whatever
 * the image view itself draws. setInnerColor stores the color and requests a redraw, and the Paint
 * is created once on the first draw.
 */
package com.quatatro.common.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prirovik.zenutilis.DensityUtils;

public class BackgroundColorView extends AppCompatImageView {

    private int innerColor = Color.WHITE;

    public BackgroundColorView(Context context) {
        super(context);
    }

    public BackgroundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        }
        paint.setColor(innerColor);
        // The radius is half of (width minus 8dp), leaving a 4dp gap to the left and right edges;
        // for example, a 48dp-wide view gets a 20dp radius. Height only sets the vertical centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (getWidth() - DensityUtils.dpToPx(8)) / 2f, paint);
    }

    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        postInvalidate();
    }
}
