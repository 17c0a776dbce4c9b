package com.prirovik.music.api;

import com.prirovik.music.beans.Tracks;

import g.c.f_2;
import g.c.t;

/**
 * Both requests use the same path and differ only in the key of the first parameter: search text
 * or mood ids.
 */
public interface MusicApi {
    @f_2(a = "v1/tracks")
    d.d.f_2<Tracks> searchTracks(
            @t(a = "search") String keywords,
            @t(a = "page") int page,
            @t(a = "per_page") int itemCount
    );

    @f_2(a = "v1/tracks")
    d.d.f_2<Tracks> fetchTracksByMood(
            @t(a = "mood_ids") String moodId,
            @t(a = "page") int page,
            @t(a = "per_page") int itemCount
    );
}
