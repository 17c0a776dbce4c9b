/*
 * Music discover tab built on CategoryFragment: it supplies the music category and hot-track
 * adapters and presenters and, when created, logs an analytics event naming the entry point that
 * opened it. Its title comes from a string resource.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;

import com.prirovik.music.R;
import com.prirovik.music.analytics.AnalyticsLogger;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.adapters.CategoryAdapter;
import com.prirovik.music.adapters.MusicCategoryAdapter;
import com.prirovik.music.adapters.MusicHotAdapter;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.presenters.CategoryListPresenter;
import com.prirovik.music.presenters.MusicCategoryPresenter;
import com.prirovik.music.presenters.MusicHotPresenter;
import com.prirovik.music.utils.MusicHelper;

/**
 * Music discover tab.
 */
public class MusicCategoryFragment extends CategoryFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, no event is logged.
        if (getArguments() == null) return;

        // The flag is stored under this class's simple name; if it is absent, getBoolean returns
        // false and the slideshow event is logged.
        boolean fromEffectMusic = getArguments().getBoolean(MusicCategoryFragment.class.getSimpleName());
        if (fromEffectMusic) {
            AnalyticsLogger.logEvent("homepage_effect_music_discover");
        } else {
            AnalyticsLogger.logEvent("homepage_slideshow_music_discover");
        }
    }

    @Override
    public CategoryAdapter createCategoryAdapter() {
        return new MusicCategoryAdapter(getContext());
    }

    @Override
    public CategoryListPresenter createCategoryPresenter() {
        return new MusicCategoryPresenter(this);
    }

    @Override
    public AudioAdapter createHotAdapter() {
        return new MusicHotAdapter(getContext());
    }

    @Override
    public AudioListPresenter createPresenter() {
        return new MusicHotPresenter(this);
    }

    @Override
    public String getTitle() {
        // The string is read through MusicHelper.getAppContext() rather than the fragment's own
        // context.
        return MusicHelper.getAppContext().getString(R.string.music_fragment_music_title);
    }
}
