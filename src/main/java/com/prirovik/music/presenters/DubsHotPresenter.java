/*
 * Loads the hot dubs tracks from MusicApi's search endpoint on the shared Retrofit instance,
 * passing AudioListPresenter's page through with a fixed page size of 5.
 */
package com.prirovik.music.presenters;

import com.prirovik.music.api.ApiClient;
import com.prirovik.music.api.MusicApi;
import com.prirovik.music.beans.Tracks;
import com.prirovik.music.views.AudioLoadView;

import io.reactivex.Observable;

/**
 * The hot dubs list: the catalogue's first tracks found under "dubs", as many as the header shows.
 */
public class DubsHotPresenter extends AudioListPresenter {
    public DubsHotPresenter(AudioLoadView view) {
        super(view);
    }

    @Override
    protected Observable<Tracks> fetch(int page) {
        // The search word is fixed, so every page comes from the same query.
        return ApiClient.getRetrofit().create(MusicApi.class).searchTracks("dubs", page, 5);
    }
}
