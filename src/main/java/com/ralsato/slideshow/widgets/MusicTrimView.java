/*
 * Draws a trim bar with two draggable handles, keeping each handle's position as a pixel offset
 * and reporting the range as ratios of the usable track. Each drag callback moves one offset
 * through a clamping helper, calls onRangeChanged when an offset actually changed, and requests a
 * layout. onMeasure then sizes the outer shadows from the offsets, and onLayout places the
 * handles, the shadows and the selected area. onMoveEnd reports the same ratios through
 * onRangeConfirmed. setRange turns ratios back into offsets and needs the widths from an earlier
 * measure pass.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsato.slideshow.R;
import com.prirovik.funimate.trim.widgets.MovableView;

public class MusicTrimView extends FrameLayout {

    /**
     * Width of the selected area at the first measure after creation or after setDuration; zero
     * means it has not been taken yet.
     */
    private int initialWidth = 0;
    /**
     * Track width from the latest measure pass, and the base of every ratio conversion.
     */
    private int totalWidth = 0;
    /**
     * Left edge of the left handle, in pixels from the start of the track.
     */
    private float leftOffset = 0;
    /**
     * Left edge of the right handle in pixels; -1 tells onMeasure to park it at the far end of the
     * track. The move helpers keep rightOffset - leftOffset at least one handle width, so the
     * handles cannot overlap.
     */
    private float rightOffset = -1;
    /**
     * Largest rightOffset a forward drag may reach; it is recomputed in every onLayout.
     */
    private int maxOffset;

    private MovableView leftCrop;
    private MovableView rightCrop;
    private View selectedShadow;
    private View leftShadow;
    private View rightShadow;

    private OnRangeChangeListener listener;
    private boolean leftReset = true;
    private boolean rightReset = true;

    private float duration ;
    public MusicTrimView(Context context) {
        this(context, null);
    }

    public MusicTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs after the children are measured so that their widths can be read. The left shadow gets
     * exactly leftOffset as its width, and the right shadow gets the track width minus rightOffset
     * and one handle width, floored at zero. Example: track 600, handles 30 and rightOffset 435
     * give a right shadow of 135. The left handle's width stands in for both handles here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cropDefaultWidth = leftCrop.getMeasuredWidth();
        totalWidth = selectedShadow.getMeasuredWidth();
        if (initialWidth <= 0) {
            initialWidth = selectedShadow.getMeasuredWidth();
        }

        // On the first measure after creation or setDuration, a track of 600 with handles of 30
        // starts the right handle at 570, flush with the track end.
        if (rightOffset < 0) {
            rightOffset = selectedShadow.getMeasuredWidth() - cropDefaultWidth;
        }

        leftShadow.measure(
                View.MeasureSpec.makeMeasureSpec((int) leftOffset, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(leftShadow.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
        );
        int rightShadowWidth = (int) (selectedShadow.getMeasuredWidth() - rightOffset - cropDefaultWidth);
        if (rightShadowWidth < 0) rightShadowWidth = 0;
        rightShadow.measure(
                View.MeasureSpec.makeMeasureSpec(rightShadowWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rightShadow.getMeasuredHeight(), View.MeasureSpec.EXACTLY)
        );
    }

    /**
     * Caps maxOffset at the view width minus the right handle, and also at totalWidth. It then
     * places each handle at its offset, pins the left shadow to x 0 and the right shadow to the
     * track's right edge, and stretches the selected area from the left handle's left edge to the
     * right handle's right edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        maxOffset =  right - left - rightCrop.getWidth();
        if (maxOffset > totalWidth) {
            maxOffset = totalWidth;
        }
        leftCrop.layout((int) leftOffset, leftCrop.getTop(), (int) leftOffset + leftCrop.getWidth(), leftCrop.getBottom());
        rightCrop.layout((int) rightOffset, rightCrop.getTop(), (int) rightOffset + rightCrop.getWidth(), rightCrop.getBottom());
        leftShadow.layout(0, leftShadow.getTop(), leftShadow.getMeasuredWidth(), leftShadow.getBottom());
        int rightShadowWidth = rightShadow.getMeasuredWidth();
        int trackRight = selectedShadow.getRight();
        rightShadow.layout(trackRight - rightShadowWidth, leftShadow.getTop(), trackRight, leftShadow.getBottom());
        selectedShadow.layout((int) leftOffset, leftCrop.getTop(), (int) rightOffset + rightCrop.getWidth(), leftCrop.getBottom());
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_music_trim, this, true);
        leftCrop = findViewById(R.id.left_crop);
        rightCrop = findViewById(R.id.right_crop);
        selectedShadow = findViewById(R.id.selected_shadow);
        leftShadow = findViewById(R.id.left_shadow);
        rightShadow = findViewById(R.id.right_shadow);
        // For the left handle a positive x drags right and a negative x drags left; the returned
        // float is the distance actually applied after clamping.
        leftCrop.setOnMoveEventListener(new MovableImageView.OnMoveEventListener() {
            @Override
            public void onMoveEnd() {
                if (listener != null) {
                    listener.onRangeConfirmed(
                            pixelToRatio(leftOffset),
                            pixelToRatio(rightOffset - leftCrop.getMeasuredWidth())
                    );
                }
            }

            @Override
            public void onMoveStart() {
                leftReset = true;
            }

            @Override
            public float onMove(float x) {
                // The old offsets are saved so listeners hear only of moves that changed something
                // after clamping; a drag held at a bound sends no change.
                float oldLeftOffset = leftOffset;
                float oldRightOffset = rightOffset;
                if (x < 0 && !canMoveLeft(x)) {
                    if (leftReset) {
                        leftReset = false;
                    }
                    // rejected move
                    return Integer.MIN_VALUE;
                }
                float realMove;
                if (x < 0) {
                    realMove = moveLeftCropBackward(x);
                } else {
                    realMove = moveLeftCropForward(x);
                }

                if (oldLeftOffset != leftOffset) {
                    notifyRangeChangedLeft();
                }

                if (oldRightOffset != rightOffset) {
                    notifyRangeChangedRight();
                }
                return realMove;
            }
        });
        // The right handle follows the same flow as the left one, using its own clamping helpers.
        rightCrop.setOnMoveEventListener(new MovableImageView.OnMoveEventListener() {
            @Override
            public void onMoveEnd() {
                if (listener != null) {
                    listener.onRangeConfirmed(
                            pixelToRatio(leftOffset),
                            pixelToRatio(rightOffset - leftCrop.getMeasuredWidth())
                    );
                }
            }

            @Override
            public void onMoveStart() {
                rightReset = true;
            }

            @Override
            public float onMove(float x) {
                float oldLeftOffset = leftOffset;
                float oldRightOffset = rightOffset;
                if (x >= 0 && !canMoveRight(x)) {
                    if (rightReset) {
                        rightReset = false;
                    }
                    // rejected move
                    return Integer.MIN_VALUE;
                }
                float realMove;
                if (x < 0) {
                    realMove = moveRightCropBackward(x);
                } else {
                    realMove = moveRightCropForward(x);
                }

                if (oldLeftOffset != leftOffset) {
                    notifyRangeChangedLeft();
                }

                if (oldRightOffset != rightOffset) {
                    notifyRangeChangedRight();
                }
                return realMove;
            }
        });
    }

    public void setOnChangedListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reports both ends as ratios, then relayouts so the shadows follow. The right ratio subtracts
     * one handle width, so the right handle at its far-right position maps to 1.
     */
    private void notifyRangeChangedRight() {
        if (listener != null) {
            listener.onRangeChanged(
                    pixelToRatio(leftOffset),
                    pixelToRatio(rightOffset - leftCrop.getMeasuredWidth())
            );
        }
        this.requestLayout();
    }

    private void notifyRangeChangedLeft() {
        if (listener != null) {
            listener.onRangeChanged(
                    pixelToRatio(leftOffset),
                    pixelToRatio(rightOffset - leftCrop.getMeasuredWidth())
            );
        }
        this.requestLayout();
    }

    private boolean canMoveLeft(float x) {
        float willEnd = leftOffset + x;
        float range = rightOffset - (willEnd < 0 ? 0 : willEnd);
        if (range > initialWidth)
            return true;
        else if (range == initialWidth)
            return true;
        else
            return true;
    }

    private boolean canMoveRight(float x) {
        float willEnd = rightOffset + x;
        willEnd = willEnd > maxOffset ? maxOffset : willEnd;
        float range = willEnd - leftOffset;
        if (range > initialWidth)
            return true;
        else if (range == initialWidth)
            return true;
        else
            return true;
    }

    /**
     * Adds a leftward delta, clamps at the track start, and keeps the left handle at least one
     * handle width before the right one, then returns the clamped delta. Example: leftOffset 10
     * with x -25 gives -15, which is clamped to 0, so -10 is returned.
     */
    private float moveLeftCropBackward(float x) {
        float old = leftOffset;
        leftOffset += x;
        if (leftOffset < 0)
            leftOffset = 0;
        if (leftOffset + leftCrop.getMeasuredWidth() > rightOffset) {
            leftOffset = rightOffset - leftCrop.getMeasuredWidth();
        }
        this.requestLayout();
        return leftOffset - old;
    }

    /**
     * Moves right with no track-start check and stops where the left handle touches the right one.
     * Example: leftOffset 400, x 50, handle 30 and rightOffset 435 give 450, which is clamped to
     * 405, so 5 is returned.
     */
    private float moveLeftCropForward(float x) {
        float old = leftOffset;
        leftOffset += x;
        if (leftOffset + leftCrop.getMeasuredWidth() > rightOffset) {
            leftOffset = rightOffset - leftCrop.getMeasuredWidth();
        }
        this.requestLayout();
        return leftOffset - old;
    }

    /**
     * Moves the right handle left and stops it one handle width after the left handle.
     */
    private float moveRightCropBackward(float x) {
        float old = rightOffset;
        rightOffset += x;
        if (rightOffset - leftOffset < leftCrop.getMeasuredWidth()) {
            rightOffset = leftOffset + leftCrop.getMeasuredWidth();
        }
        this.requestLayout();
        return rightOffset - old;
    }

    /**
     * Clamps to maxOffset first, then to the minimum gap after the left handle; because the gap
     * check runs last, it wins if the two bounds cross.
     */
    private float moveRightCropForward(float x) {
        float old = rightOffset;
        rightOffset += x;
        if (rightOffset > maxOffset) {
            rightOffset = maxOffset;
        }
        if (rightOffset - leftOffset < leftCrop.getMeasuredWidth()) {
            rightOffset = leftOffset + leftCrop.getMeasuredWidth();
        }
        this.requestLayout();
        return rightOffset - old;
    }

    /**
     * Divides by the track width minus both handles, which is the span a handle's left edge can
     * travel. Example: a track of 600 with handles of 30 gives 540, so leftOffset 135 is 0.25, and
     * rightOffset 435 minus 30 is 405, or 0.75.
     */
    private float pixelToRatio(float pixel) {
        return pixel / (totalWidth - leftCrop.getMeasuredWidth() - rightCrop.getMeasuredWidth());
    }

    /**
     * Puts both handles back to the full range. The -1 makes the next onMeasure recompute the
     * right handle's position, and initialWidth is taken again.
     */
    public void setDuration(float duration) {
        this.duration = duration;
        this.initialWidth = 0;
        this.leftOffset = 0;
        this.rightOffset = -1;
        this.requestLayout();
    }

    /**
     * Inverse of pixelToRatio: with a usable width of 540 and a handle of 30, left 0.25 gives 135
     * and right 0.75 gives 435. Before the first measure all widths are 0, so both offsets become
     * 0 and the -1 marker is lost.
     */
    public void setRange(float left, float right) {
        float width = totalWidth - leftCrop.getMeasuredWidth() - rightCrop.getMeasuredWidth();
        leftOffset = left * width;
        rightOffset = width * right + leftCrop.getMeasuredWidth();
        this.requestLayout();
    }

    /**
     * Both values are ratios of the usable track: the left handle's position, and the right
     * handle's position less one handle width.
     */
    public interface OnRangeChangeListener {
        void onRangeConfirmed(float left, float right);

        void onRangeChanged(float left, float right);
    }

    /**
     * Width of one handle as last measured, which is 0 before the first measure pass.
     */
    public int getIndicatorWidth() {
        return leftCrop.getMeasuredWidth();
    }
}
