package com.zentertain.video.medialib;

/**
 * Stand-in for the maker's native media library (not served): what MediaApi reads of a video.
 */
public class MediaInfo {
    private final double duration;
    private final boolean audio;

    public MediaInfo(double duration, boolean audio) {
        this.duration = duration;
        this.audio = audio;
    }

    /**
     * In seconds.
     */
    public double getDuration() {
        return duration;
    }

    public boolean hasAudio() {
        return audio;
    }
}
