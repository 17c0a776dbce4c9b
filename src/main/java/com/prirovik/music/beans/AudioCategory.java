/*
 * An immutable pair of id and display name; it is Serializable so it can go into fragment
 * arguments.
 */
package com.prirovik.music.beans;

import java.io.Serializable;

/**
 * A music mood or a dubs theme; the id is what the catalogue is asked for.
 */
public class AudioCategory implements Serializable {
    private final String id;
    private final String displayName;

    public AudioCategory(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
