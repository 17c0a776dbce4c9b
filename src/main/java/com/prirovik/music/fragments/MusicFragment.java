/*
 * Shows the tracks of one music category as a paged DetailFragment list under a color title bar,
 * whose back button calls the activity's onBackPressed. The category comes from the arguments in
 * onCreate and feeds both the presenter and the title.
 */
package com.prirovik.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.music.R;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.adapters.MusicAudioAdapter;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.presenters.MusicAudioPresenter;
import com.prirovik.music.utils.MusicHelper;
import com.prirovik.music.widgets.MusicBackColorTitleBar;

public class MusicFragment extends DetailFragment {
    private AudioCategory category;

    private MusicBackColorTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, or this throws NullPointerException; if the key is missing,
        // category stays null and initTitleBar fails when it reads the display name.
        category = (AudioCategory) getArguments().getSerializable("MUSIC_AUDIO_CATEGORY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_itunes_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because super runs first, the list is bound and the first load has started before the
        // title bar is set up.
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (MusicBackColorTitleBar) getView().findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new MusicBackColorTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick(View target) {
                getActivity().onBackPressed();
            }
        });
        // The bar's image is hidden but keeps its space, since INVISIBLE still takes up layout
        // room.
        titleBar.getImage().setVisibility(View.INVISIBLE);
        // When MusicHelper enables styled titles, the bar is prepared first and then given the
        // display name in the helper's style; otherwise the plain display name is set.
        if (!MusicHelper.isStyledTitleEnabled()) {
            titleBar.setTitle(category.getDisplayName());
        } else {
            titleBar.prepareStyledTitle();
            titleBar.setStyledTitle(category.getDisplayName(), MusicHelper.getTitleStyle());
        }
    }

    @Override
    public AudioAdapter createAdapter() {
        return new MusicAudioAdapter(getContext());
    }

    @Override
    public AudioListPresenter createListPresenter() {
        return new MusicAudioPresenter(category, this);
    }

    @Override
    public String getTitle() {
        return MusicHelper.getAppContext().getString(R.string.music_fragment_music_title);
    }

    @Override
    public boolean loadOnStart() {
        // True, so the first page loads as soon as the view is created, whatever the visible hint.
        return true;
    }
}
