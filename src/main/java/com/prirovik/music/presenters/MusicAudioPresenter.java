/*
 * Loads one mood's tracks page by page from MusicApi's mood endpoint, keyed by the category id,
 * with AudioListPresenter's PAGE_SIZE.
 */
package com.prirovik.music.presenters;

import com.prirovik.music.api.ApiClient;
import com.prirovik.music.api.MusicApi;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.beans.Tracks;
import com.prirovik.music.views.AudioLoadView;

import io.reactivex.Observable;

/**
 * The tracks of one mood.
 */
public class MusicAudioPresenter extends AudioListPresenter {
    private final AudioCategory category;

    public MusicAudioPresenter(AudioCategory category, AudioLoadView view) {
        super(view);
        this.category = category;
    }

    @Override
    protected Observable<Tracks> fetch(int page) {
        // Only the id is sent; the category's name plays no part in the request.
        return ApiClient.getRetrofit().create(MusicApi.class)
                .fetchTracksByMood(category.getId(), page, PAGE_SIZE);
    }
}
