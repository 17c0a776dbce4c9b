/*
 * Draws one collage slot and turns touches on it into the editor's slot actions. onDraw paints the
 * cropped photo into an offscreen layer and then multiplies it by the mask's alpha. onTouchEvent
 * feeds every event to a GestureDetector, whose long press sets dragging; while dragging, it
 * passes finger moves, the drop and then the end of the drag to MainActivity.instance, in that
 * order.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prirovik.collage.MainActivity;

/**
 * A slot of the collage editor: its photo (or MainActivity.emptyBitmap) cropped to fill it and
 * cut by the slot's mask. A tap opens the slot menu; a long press drags the photo to another slot.
 */
public class CutImageView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private Bitmap mask;
    private boolean dragging;
    private float lastRawX;
    private float lastRawY;

    public CutImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        // DST_IN keeps the photo's pixels only where the mask is opaque, scaled by the mask's
        // alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The view's tag must hold the slot's Integer index; the point is the tap in the
                // view's own coordinates.
                MainActivity.instance.showPopMenu(CutImageView.this, (Integer) getTag(), new Point((int) e.getX(), (int) e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dragging = true;
                MainActivity.instance.startDrag(CutImageView.this);
            }
        });
    }

    public void setMaskBitmap(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null photo is replaced with emptyBitmap, so an unfilled slot still has something to
        // crop and mask.
        super.setImageBitmap(bm != null ? bm : MainActivity.emptyBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        // The separate layer limits DST_IN to this view's own photo; drawn straight on the canvas,
        // it would also cut whatever the parent drew beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The mask is stretched over the whole view, whatever its own size.
        canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Raw screen coordinates stay correct while the slot itself is hidden or
                    // moved; each move sends only the change since the previous event.
                    MainActivity.instance.moveDrag((int) (event.getRawX() - lastRawX), (int) (event.getRawY() - lastRawY), event);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    MainActivity.instance.dropDrag(event);
                }
                // fall through: the drag ends either way
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    MainActivity.instance.cancelDrag();
                    // startDrag hid this slot while its copy followed the finger.
                    setVisibility(VISIBLE);
                }
                break;
        }
        // Consumes every event so this view keeps receiving the rest of the gesture.
        return true;
    }
}
