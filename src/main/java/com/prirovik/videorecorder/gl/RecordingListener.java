/*
 * Declares the callbacks a recorder sends: a start, progress in milliseconds, and a finish with a
 * success flag.
 */
package com.prirovik.videorecorder.gl;

/**
 * What a recorder reports, always on the main thread.
 */
public interface RecordingListener {

    void onStart();

    /**
     * position and total length of the timeline, in ms.
     */
    void onProgress(int position, int total);

    /**
     * success is false when the recording was cancelled or failed.
     */
    void onFinished(boolean success);
}
