/*
 * Holds one page of tracks along with the paging numbers Gson reads from the answer.
 */
package com.prirovik.music.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the catalogue's v1/tracks answer.
 */
public class Tracks {
    private int page;
    @SerializedName("per_page")
    private int perPage;
    private int total;
    private List<Music> tracks;

    /**
     * A single page holding the whole list.
     */
    public Tracks(List<Music> tracks) {
        this.page = 1;
        this.perPage = tracks.size();
        this.total = tracks.size();
        this.tracks = tracks;
    }

    public List<Music> getTracks() {
        return tracks;
    }

    public boolean hasMore() {
        // Page 2 of 10 with a total of 25 gives 20 < 25, so there is more; page 3 gives 30, so
        // there is none. The one-page constructor always gives false.
        return page * perPage < total;
    }
}
