/*
 * Dubs variant of the category tab: it plugs Dubs category and hot-track adapters and presenters
 * into CategoryFragment, which calls these factories once per view, and reads its tab title from a
 * string resource.
 */
package com.prirovik.music.fragments;

import com.prirovik.music.R;
import com.prirovik.music.adapters.AudioAdapter;
import com.prirovik.music.adapters.CategoryAdapter;
import com.prirovik.music.adapters.DubsCategoryAdapter;
import com.prirovik.music.adapters.DubsHotAdapter;
import com.prirovik.music.presenters.AudioListPresenter;
import com.prirovik.music.presenters.CategoryListPresenter;
import com.prirovik.music.presenters.DubsCategoryPresenter;
import com.prirovik.music.presenters.DubsHotPresenter;
import com.prirovik.music.utils.MusicHelper;

/**
 * Dubs tab.
 */
public class DubsCategoryFragment extends CategoryFragment {
    @Override
    public CategoryAdapter createCategoryAdapter() {
        return new DubsCategoryAdapter(getContext());
    }

    @Override
    public CategoryListPresenter createCategoryPresenter() {
        return new DubsCategoryPresenter(this);
    }

    @Override
    public AudioAdapter createHotAdapter() {
        return new DubsHotAdapter(getContext());
    }

    @Override
    public AudioListPresenter createPresenter() {
        return new DubsHotPresenter(this);
    }

    @Override
    public String getTitle() {
        // The string is read through MusicHelper.getAppContext() rather than the fragment's own
        // context, so it does not depend on getActivity().
        return MusicHelper.getAppContext().getString(R.string.music_fragment_dubs_title);
    }
}
