/*
 * Draws its text on one line, centred both ways in the sticker's rect, with the set colour, size
 * and typeface style. Nothing is drawn until text is set.
 */
package com.prirovik.videorecorder.bitmaprecorder.composer.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * One line of text centred in its rect.
 */
public class TextSticker extends Sticker {
    private String text;
    private int color = Color.WHITE;
    /**
     * Stays 0 until setTextSize is called.
     */
    private float textSize;
    private int style = Typeface.NORMAL;

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * In output pixels.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * A Typeface style: NORMAL, BOLD, ITALIC or BOLD_ITALIC.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null) {
            return;
        }
        Rect rect = getRect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.defaultFromStyle(style));
        // CENTER alignment makes the x given to drawText the middle of the text rather than its
        // left edge.
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean from the centre puts
        // the middle of the glyph box on the centre. With ascent -30 and descent 10, the baseline
        // goes 10 px below the centre.
        canvas.drawText(text, rect.exactCenterX(), rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
