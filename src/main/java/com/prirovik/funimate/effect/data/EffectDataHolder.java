package com.prirovik.funimate.effect.data;

import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;

import java.util.List;

/**
 * Hands the trimmed clip from the trim screen to the effect screen: frame size, duration, the
 * extracted frames and the chosen music (null or empty for none).
 */
public class EffectDataHolder {
    private static final EffectDataHolder instance = new EffectDataHolder();

    private int width;
    private int height;
    private long duration;
    private List<VideoFrame> frames;
    private String musicPath;

    public static EffectDataHolder getInstance() {
        return instance;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<VideoFrame> getFrames() {
        return frames;
    }

    public void setFrames(List<VideoFrame> frames) {
        this.frames = frames;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }
}
