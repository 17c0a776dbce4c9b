/*
 * A Task whose run just calls startLoad. Results reach the shared list through clear and addAll,
 * and addAll is what reports completion to the listener.
 */
package com.prirovik.videos.data.loader;

import com.prirovik.videos.util.task.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A task that loads a list: subclasses start the loading in startLoad and hand the items in with
 * clear and addAll, on the main thread; addAll completes the task.
 */
public abstract class DataLoader<T> extends Task {

    private final List<T> data = new ArrayList<>();

    @Override
    protected void run() {
        startLoad();
    }

    protected abstract void startLoad();

    public void clear() {
        data.clear();
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
        // A subclass must call addAll, even with an empty collection, for the listener to hear
        // onCompleted.
        complete();
    }

    public List<T> getData() {
        // Returns the live list, so a later clear also empties what callers hold.
        return data;
    }
}
