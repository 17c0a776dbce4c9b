/*
 * Carries a track through an Intent as a Parcelable, writing its four fields in a fixed order and
 * rebuilding them through the constructor.
 */
package com.prirovik.music.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picked track, handed back under "MUSIC": Parcelable for the editors, and an Audio (so
 * Serializable) for the collage.
 */
public class Music extends Audio implements Parcelable {

    public Music(String name, String media, String downloadUrl, float duration) {
        this.name = name;
        this.media = media;
        this.downloadUrl = downloadUrl;
        this.duration = duration;
    }

    /**
     * Returns the same field as getTitle.
     */
    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: name, media, downloadUrl,
        // duration.
        dest.writeString(name);
        dest.writeString(media);
        dest.writeString(downloadUrl);
        dest.writeFloat(duration);
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads come back in the written
            // order and land in the matching constructor parameters.
            return new Music(in.readString(), in.readString(), in.readString(), in.readFloat());
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
