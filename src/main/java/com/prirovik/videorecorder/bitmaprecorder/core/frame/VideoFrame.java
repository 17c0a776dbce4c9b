/*
 * Pairs a picture file path with its time in ms; both are final, set once by the extractor for
 * each picture it writes.
 */
package com.prirovik.videorecorder.bitmaprecorder.core.frame;

/**
 * One picture taken out of a video: its file and its time (ms from the start of what was taken).
 */
public class VideoFrame {
    private final String path;
    private final long time;

    public VideoFrame(String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }
}
