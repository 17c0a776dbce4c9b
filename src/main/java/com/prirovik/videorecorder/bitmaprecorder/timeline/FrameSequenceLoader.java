/*
 * Keeps its own copy of the given paths and serves them by index. FrameRange turns each path into
 * a provider through the inherited obtain, and the loader passed in is applied to every such
 * request.
 */
package com.prirovik.videorecorder.bitmaprecorder.timeline;

import android.content.Context;

import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapLoader;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapRequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Bitmap factory over a list of picture paths.</h1>
 */

public class FrameSequenceLoader extends BitmapRequestFactory implements FrameHolder {

    private FrameListener listener;
    /** paths of the source pictures */
    private List<String> paths = new ArrayList<>();

    public FrameSequenceLoader(Context context, int capacity, List<String> paths , int seed, BitmapLoader strategy) {
        super(context, capacity);
        // Because the list is copied, later changes to the caller's list leave countPaths and
        // getPath unchanged; a null list throws here.
        this.paths.addAll(paths);
        setStrategy(strategy);
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public String getPath(int index) {
        return paths.get(index);
    }

    public int countPaths() {
        return paths.size();
    }
}
