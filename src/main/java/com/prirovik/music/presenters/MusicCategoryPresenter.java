/*
 * Builds the mood list by pairing two string arrays, ids and names, by index, and returns it
 * through CategoryListPresenter's categories() hook.
 */
package com.prirovik.music.presenters;

import android.content.res.Resources;

import com.prirovik.music.R;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.models.CategoryList;
import com.prirovik.music.utils.MusicHelper;
import com.prirovik.music.views.CategoryLoadView;

/**
 * The catalogue's moods, by id and name.
 */
public class MusicCategoryPresenter extends CategoryListPresenter {
    public MusicCategoryPresenter(CategoryLoadView view) {
        super(view);
    }

    @Override
    protected CategoryList categories() {
        Resources res = MusicHelper.getAppContext().getResources();
        String[] ids = res.getStringArray(R.array.music_mood_ids);
        String[] names = res.getStringArray(R.array.music_mood_names);
        CategoryList list = new CategoryList();
        // The loop runs over ids, so names needs at least as many entries; ids[2] is shown as
        // names[2], and extra names are ignored.
        for (int i = 0; i < ids.length; i++) {
            list.add(new AudioCategory(ids[i], names[i]));
        }
        return list;
    }
}
