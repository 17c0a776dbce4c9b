/*
 * Shows the tracks of one Dubs category as a paged DetailFragment list under a title bar with a
 * back button. The category arrives as a serializable argument, read in onCreate before any view
 * exists. It is then passed to the presenter and shown as the bar's text.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.music.R;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.adapters.DubsAudioAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.presenters.DubsAudioPresenter;
import com.prirovik.music.utils.MusicHelper;
import com.prirovik.music.widgets.MusicBackTextTitleBar;

public class DubsFragment extends DetailFragment {
    private AudioCategory category;

    private MusicBackTextTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, or this throws NullPointerException; if the key is missing,
        // category stays null and initTitleBar fails when it reads the display name.
        category = (AudioCategory) getArguments().getSerializable("DUBS_AUDIO_CATEGORY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_dubs_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because super runs first, the list is bound and the first load has started before the
        // title bar is set up.
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (MusicBackTextTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new MusicBackTextTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick(View target) {
                // The back button delegates to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        titleBar.setText(category.getDisplayName());
    }

    @Override
    public AudioAdapter createAdapter() {
        return new DubsAudioAdapter(getContext());
    }

    @Override
    public AudioListPresenter createListPresenter() {
        return new DubsAudioPresenter(category, this);
    }


    @Override
    public String getTitle() {
        return MusicHelper.getAppContext().getString(R.string.music_fragment_dubs_title);
    }

    @Override
    public boolean loadOnStart() {
        // True, so the first page loads as soon as the view is created, whatever the visible hint.
        return true;
    }
}
