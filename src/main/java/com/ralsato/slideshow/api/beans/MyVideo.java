/*
 * Serializable holder of a video's file path, its thumbnail and the Audio it was made with, plus a
 * nested ORMLite row type. The row maps only the path, as primary key, and the thumbnail to the
 * table video; the audio is not part of it.
 */
package com.ralsato.slideshow.api.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.prirovik.music.beans.Audio;

import java.io.Serializable;

/**
 * A video file of the app and its thumbnail, handed between screens as "MY_VIDEO".
 */
public class MyVideo implements Serializable {
    private String videoFilePath;
    private String thumbnail;
    /**
     * For the object to serialize with an audio set, Audio must itself be Serializable, or writing
     * fails with NotSerializableException.
     */
    private Audio audio;

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The track the video was made with, if known.
     */
    public Audio getAudio() {
        return audio;
    }

    /**
     * The stored row of a video, keyed by its file path.
     */
    @DatabaseTable(tableName = "video")
    public static class VideoRecord {
        /**
         * The file path is the row id, so two rows can never share a path.
         */
        @DatabaseField(id = true)
        private String videoFilePath;
        @DatabaseField
        private String thumbnail;
    }
}
