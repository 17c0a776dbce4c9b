/*
 * Lists tracks stored on the device through DetailFragment and, when it is created, logs an
 * analytics event telling which entry point opened it.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;

import com.prirovik.music.R;
import com.prirovik.music.analytics.AnalyticsLogger;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.adapters.LocalAudioAdapter;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.presenters.LocalAudioPresenter;
import com.prirovik.music.utils.MusicHelper;

public class LocalFragment extends DetailFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, no event is logged.
        if (getArguments() == null) return;

        // The flag is stored under this class's simple name; if it is absent, getBoolean returns
        // false and the slideshow event is logged.
        boolean fromEffectMusic = getArguments().getBoolean(LocalFragment.class.getSimpleName());
        if (fromEffectMusic) {
            AnalyticsLogger.logEvent("homepage_effect_music_mymusic");
        } else {
            AnalyticsLogger.logEvent("homepage_slideshow_music_mymusic");
        }
    }

    @Override
    public AudioAdapter createAdapter() {
        return new LocalAudioAdapter(getContext());
    }

    @Override
    public AudioListPresenter createListPresenter() {
        return new LocalAudioPresenter(getContext(), this);
    }

    @Override
    public String getTitle() {
        return MusicHelper.getAppContext().getString(R.string.music_fragment_local_title);
    }

    @Override
    public boolean loadOnStart() {
        // False, so loading waits until the tab is visible with an empty list.
        return false;
    }
}
