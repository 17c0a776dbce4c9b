/*
 * Declares Retrofit endpoints that return paged track lists as RxJava Observables. Both call the
 * same path; one filters by search keywords and the other by mood id.
 */
package com.prirovik.music.api;

import com.prirovik.music.beans.Tracks;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApi {
    @GET("v1/tracks")
    Observable<Tracks> searchTracks(
            @Query("search") String keywords,
            @Query("page") int page,
            @Query("per_page") int itemCount
    );

    @GET("v1/tracks")
    Observable<Tracks> fetchTracksByMood(
            @Query("mood_ids") String moodId,
            @Query("page") int page,
            @Query("per_page") int itemCount
    );
}
