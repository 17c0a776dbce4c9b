/*
 * Handles all touch on the sticker itself: a press picks a mode by where it lands (delete handle,
 * transform handle, or anywhere else to move), moves then translate the view, or rotate and scale
 * it about its centre, and release deletes, taps or just ends the gesture. Position lives in the
 * view's translation, set on the first size to centre it and shifted on each later size change.
 * Subclasses supply scaleBy, onTap and onDelete; the padding of one handle radius on each side
 * leaves room for the handles around the content.
 */
package com.ralsato.slideshow.main.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A sticker on the editor's picture, holding one content view. Dragged to move. While active it
 * shows a frame with a delete handle (top left) and a scale-and-rotate handle (bottom right).
 * Starts centred in its parent and keeps its centre when its size changes.
 */
public abstract class StickerView extends FrameLayout {
    /**
     * Gesture modes, chosen on ACTION_DOWN and reset to NONE on release or cancel.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int DELETE = 2;
    private static final int TRANSFORM = 3;

    /**
     * 12 dp; used as padding, handle radius and frame inset, and times 1.5 as the handles' hit
     * radius.
     */
    private final float radius;
    /**
     * A move drag starts only once the finger has gone further than this system distance.
     */
    private final int touchSlop;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * New stickers start active, showing their frame and handles.
     */
    private boolean active = true;
    /**
     * Set after the first centring so later size changes only keep the centre.
     */
    private boolean placed;
    /**
     * Whether this gesture has passed the slop; a release without it counts as a tap.
     */
    private boolean moved;
    private int mode = NONE;
    /**
     * Screen coordinates at the last applied move, so each move adds only the distance since then.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Finger distance and angle at the last transform step, for the next step's ratio and
     * difference.
     */
    private float lastDistance;
    private float lastAngle;

    protected StickerView(Context context, View content) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setPadding((int) radius, (int) radius, (int) radius, (int) radius);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(radius / 6);
        deletePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        transformPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(radius * 1.4f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // The content is child 0, which getStickerRect and the subclass rely on.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Scales the content by factor.
     */
    protected abstract void scaleBy(float factor);

    protected abstract void onTap();

    protected abstract void onDelete();

    /**
     * The content's rectangle in the parent, before rotation.
     */
    public Rect getStickerRect() {
        // Child positions are relative to this view and getX includes the translation, so the sum
        // is in parent coordinates; e.g. x = 100 with the content at left 30 gives left 130.
        View content = getChildAt(0);
        int x = (int) getX();
        int y = (int) getY();
        return new Rect(x + content.getLeft(), y + content.getTop(), x + content.getRight(), y + content.getBottom());
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    public boolean isActive() {
        return active;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        View parent = (View) getParent();
        // E.g. parent 1000 wide and sticker 200 wide gives a translation of 400. Without a parent
        // yet, the else branch shifts instead and centring waits for the next size change.
        if (!placed && parent != null) {
            placed = true;
            setTranslationX((parent.getWidth() - w) / 2f);
            setTranslationY((parent.getHeight() - h) / 2f);
        } else {
            // Shifting by half the growth keeps the centre: growing from 200 to 260 wide moves the
            // sticker left by 30.
            setTranslationX(getTranslationX() - (w - oldW) / 2f);
            setTranslationY(getTranslationY() - (h - oldH) / 2f);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the frame and handles sit on top of the content.
        super.dispatchDraw(canvas);
        if (active) {
            float w = getWidth();
            float h = getHeight();
            // The frame runs along the padding line; the delete handle is centred on its top-left
            // corner and the transform handle on its bottom-right one.
            canvas.drawRect(radius, radius, w - radius, h - radius, framePaint);
            canvas.drawCircle(radius, radius, radius, deletePaint);
            canvas.drawText("x", radius, radius * 1.5f, labelPaint);
            canvas.drawCircle(w - radius, h - radius, radius, transformPaint);
            canvas.drawText("+", w - radius, h - radius / 2, labelPaint);
        }
    }

    private boolean onHandle(MotionEvent event, float x, float y) {
        // The hit area is 1.5 radii, larger than the drawn handle, e.g. 18 dp around a 12 dp
        // handle.
        return Math.hypot(event.getX() - x, event.getY() - y) <= radius * 1.5f;
    }

    /**
     * The finger's distance and angle (degrees) from the sticker's centre, in screen pixels.
     */
    private float[] polar(MotionEvent event) {
        // The parent's screen position plus this view's position, which includes translation,
        // gives the centre in the same screen terms as the raw event coordinates; rotation about
        // the default centre pivot leaves that centre in place.
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        float dx = event.getRawX() - (location[0] + getX() + getWidth() / 2f);
        float dy = event.getRawY() - (location[1] + getY() + getHeight() / 2f);
        return new float[]{(float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx))};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                moved = false;
                // Handles count only while active, and the delete one is checked first where the
                // two overlap.
                if (active && onHandle(event, radius, radius)) {
                    mode = DELETE;
                } else if (active && onHandle(event, getWidth() - radius, getHeight() - radius)) {
                    mode = TRANSFORM;
                    // Starting values, so the first move adds only the change since the press.
                    float[] polar = polar(event);
                    lastDistance = polar[0];
                    lastAngle = polar[1];
                } else {
                    mode = MOVE;
                }
                // Keeps the parent from taking the gesture for its own scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    float dx = event.getRawX() - lastRawX;
                    float dy = event.getRawY() - lastRawY;
                    // Once past the slop every move applies; before that the start point is not
                    // updated, so a slow drag builds up until it passes the slop.
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                        setTranslationX(getTranslationX() + dx);
                        setTranslationY(getTranslationY() + dy);
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                    }
                } else if (mode == TRANSFORM) {
                    float[] polar = polar(event);
                    // E.g. an angle going from 30 to 45 degrees adds 15 degrees to the view's
                    // rotation.
                    setRotation(getRotation() + polar[1] - lastAngle);
                    // A zero distance would make the ratio zero or infinite, so such a step only
                    // rotates; e.g. 100 to 120 px scales by 1.2.
                    if (lastDistance > 0 && polar[0] > 0) {
                        scaleBy(polar[0] / lastDistance);
                    }
                    lastDistance = polar[0];
                    lastAngle = polar[1];
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Delete happens only if the finger lifts still on the handle, so sliding off
                // first abandons it.
                if (mode == DELETE && onHandle(event, radius, radius)) {
                    onDelete();
                } else if (mode == MOVE && !moved) {
                    onTap();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture runs neither delete nor tap.
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
