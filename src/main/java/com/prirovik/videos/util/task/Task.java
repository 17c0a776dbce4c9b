/*
 * start resets the cancelled flag, reports onStarted and calls run. Subclasses call complete when
 * their work is done, which reports onCompleted unless cancel came first. cancel reports
 * onCancelled at once.
 */
package com.prirovik.videos.util.task;

/**
 * A unit of work that reports to one listener when it starts, completes or is cancelled.
 */
public abstract class Task {

    public interface Listener {
        void onStarted(Task task);

        void onCompleted(Task task);

        void onCancelled(Task task);
    }

    private Listener listener;
    private boolean cancelled;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Resetting the flag lets a cancelled task be started again.
        cancelled = false;
        if (listener != null) {
            listener.onStarted(this);
        }
        // run may return before the work ends; completion is reported separately through complete.
        run();
    }

    public void cancel() {
        cancelled = true;
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

    protected abstract void run();

    /**
     * Reports completion unless the task was cancelled meanwhile.
     */
    protected void complete() {
        if (!cancelled && listener != null) {
            listener.onCompleted(this);
        }
    }
}
