/*
 * Builds the dubs category list from the dubs_themes string array, one AudioCategory per entry in
 * array order, and hands it to CategoryListPresenter through the categories() hook.
 */
package com.prirovik.music.presenters;

import com.prirovik.music.R;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.models.CategoryList;
import com.prirovik.music.utils.MusicHelper;
import com.prirovik.music.views.CategoryLoadView;

/**
 * The dubs themes; each name is also the word the catalogue is searched for.
 */
public class DubsCategoryPresenter extends CategoryListPresenter {
    public DubsCategoryPresenter(CategoryLoadView view) {
        super(view);
    }

    @Override
    protected CategoryList categories() {
        CategoryList list = new CategoryList();
        for (String name : MusicHelper.getAppContext().getResources().getStringArray(R.array.dubs_themes)) {
            // The name is both id and title, so a category's search word is exactly its shown
            // text; a repeated entry gives a repeated category.
            list.add(new AudioCategory(name, name));
        }
        return list;
    }
}
