/*
 * Shows whatever bitmap its recorder holds, scaled to fit and centred. It redraws each time the
 * recorder reports a frame. It registers itself as the recorder's frame listener and removes
 * itself on release or when another recorder is set.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a recorder's bitmap fitted inside the view, redrawn after each frame.
 */
public class MockRecorderView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * One Runnable is kept for the view's life, so the same listener object is registered and
     * cleared. postInvalidate may be called from any thread.
     */
    private final Runnable frameListener = this::postInvalidate;
    private VideoRecorder recorder;

    public MockRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecorder(VideoRecorder recorder) {
        // The old recorder's listener is cleared first so that it stops invalidating this view.
        release();
        this.recorder = recorder;
        recorder.setOnFrameListener(frameListener);
        invalidate();
    }

    /**
     * Lets go of the recorder.
     */
    public void release() {
        if (recorder != null) {
            recorder.setOnFrameListener(null);
            recorder = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = recorder != null ? recorder.getBitmap() : null;
        if (bitmap == null) {
            return;
        }
        // A 1280x720 bitmap in a 640x640 view scales by 0.5 to 640x360, with 140 px above and
        // below.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
    }
}
