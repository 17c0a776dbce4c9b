/*
 * Plain track data with getters only. Music fills the protected fields, and Serializable lets a
 * track travel in a Bundle or Intent.
 */
package com.prirovik.music.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One track of a list: a catalogue track (media names its file, downloadUrl where to fetch it) or
 * a device track (media empty, downloadUrl its file path). Duration is in seconds.
 */
public class Audio implements Serializable {
    protected String name;
    protected String media;
    /**
     * The JSON key download_url maps onto this field when Gson reads a track.
     */
    @SerializedName("download_url")
    protected String downloadUrl;
    protected float duration;

    public String getTitle() {
        return name;
    }

    public String getMedia() {
        return media;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public float getDuration() {
        return duration;
    }
}
