/*
 * Draws a provider's picture scaled to fit inside the sticker's rect, keeping its aspect ratio,
 * centred, with the paint alpha set to the opacity.
 */
package com.prirovik.videorecorder.bitmaprecorder.composer.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;

/**
 * A picture fitted inside its rect, centred, at an opacity 0..255.
 */
public class ImageSticker extends Sticker {
    private BitmapProvider provider;
    private int opacity = 255;

    public void setProvider(BitmapProvider provider) {
        this.provider = provider;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getRect();
        // The provider is asked for a picture at the rect's size, and whatever size it returns is
        // then fitted.
        Bitmap bitmap = provider.render(rect.width(), rect.height());
        // A missing or recycled bitmap is skipped, since drawing a recycled bitmap throws.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The smaller ratio fits the whole picture inside. A 400x200 picture in a 100x100 rect
        // scales by 0.25 to 100x50, centred with 25 px above and below.
        float scale = Math.min(rect.width() / (float) bitmap.getWidth(), rect.height() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        RectF dst = new RectF(rect.exactCenterX() - w / 2, rect.exactCenterY() - h / 2, rect.exactCenterX() + w / 2, rect.exactCenterY() + h / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(opacity);
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
