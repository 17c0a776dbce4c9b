/*
 * Each page request builds the music API from ApiClient's Retrofit and searches with the category
 * id as the term, ten tracks per page.
 */
package com.prirovik.music.presenters;

import com.prirovik.music.api.ApiClient;
import com.prirovik.music.api.MusicApi;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.beans.Tracks;
import com.prirovik.music.views.AudioLoadView;

import io.reactivex.Observable;

/**
 * The dubs of one theme: the catalogue searched for the theme's word.
 */
public class DubsAudioPresenter extends AudioListPresenter {
    private final AudioCategory category;

    public DubsAudioPresenter(AudioCategory category, AudioLoadView view) {
        super(view);
        this.category = category;
    }

    @Override
    protected Observable<Tracks> fetch(int page) {
        // Pages count from 1, since the base class asks for page+1 starting from 0.
        return ApiClient.getRetrofit().create(MusicApi.class)
                .searchTracks(category.getId(), page, PAGE_SIZE);
    }
}
