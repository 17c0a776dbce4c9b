/*
 * A horizontal scroll view that reports scroll offsets, touch-down and a settle event to one
 * listener. When a finger lifts, onTouchEvent posts a check message to a main-thread handler. The
 * handler re-reads scrollX every 10 ms while it keeps changing and calls onScrollSettled once two
 * reads match. The touching flag is true between a down seen in onInterceptTouchEvent and the next
 * up.
 */
package com.ralsato.slideshow.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BehaviorScrollView extends HorizontalScrollView {
    interface ScrollListener {
        void onScrollPositionChanged(HorizontalScrollView scrollView, int l, int t, int oldl, int oldt);

        void onScrollSettled();

        void onTouchDown();
    }

    private ScrollListener scrollListener;

    /**
     * Message code that marks a settle-check message, so the handler ignores any other message.
     */
    private int scrollCheckWhat = 0xFF;
    /**
     * Last scrollX read by the poll, kept across checks. It is not reset after settling, so if the
     * view has not moved since the last check ended, the next check reports settled on its first
     * poll.
     */
    private float lastScrollX = -1.0f;

    private boolean touching;

    // Polls the scroll position until it stops changing, then reports that scrolling has settled.
    private Handler scrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == scrollCheckWhat) {
                BehaviorScrollView scrollView = (BehaviorScrollView) msg.obj;
                int scrollX = scrollView.getScrollX();
                if (lastScrollX != scrollX) {
                    lastScrollX = scrollX;
                    // For example, offsets 0, 120, 200, 200 give three reschedules and then one
                    // onScrollSettled call, so a fling that continues after the finger lifts
                    // delays the callback until it stops.
                    scrollHandler.sendMessageDelayed(obtainMessage(scrollCheckWhat, scrollView), 10);
                } else {
                    if (scrollListener != null) {
                        scrollListener.onScrollSettled();
                    }
                }
            }
        }
    };

    public BehaviorScrollView(Context context) {
        this(context, null);
    }

    public BehaviorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BehaviorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollPositionChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (scrollListener != null) {
                    scrollListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Only observes the event; interception is still decided by HorizontalScrollView, so
        // dragging works as normal.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            // Polling starts only from an up that reaches onTouchEvent, 5 ms later. A touch that
            // never scrolls also settles on its first or second poll.
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollCheckWhat, this), 5);
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Read by listeners to tell user-driven scrolls from programmatic ones.
     */
    public boolean isTouching() {
        return touching;
    }
}
