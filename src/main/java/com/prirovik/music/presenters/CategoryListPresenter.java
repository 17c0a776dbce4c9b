/*
 * Runs synchronously on the caller's thread: load reports start, then the list, then finish to the
 * view. reload is the same call, and destroy drops the view so that later loads stop.
 */
package com.prirovik.music.presenters;

import com.prirovik.music.models.CategoryList;
import com.prirovik.music.views.CategoryLoadView;

/**
 * Loads the categories of a tab; they ship with the app (res/values/arrays_music.xml).
 */
public abstract class CategoryListPresenter {
    private CategoryLoadView view;

    protected CategoryListPresenter(CategoryLoadView view) {
        this.view = view;
    }

    protected abstract CategoryList categories();

    public void load() {
        if (view == null) {
            return;
        }
        view.onCategoryLoadStart();
        CategoryList list = categories();
        view.onCategoriesLoaded(list);
        view.onCategoryLoadFinished(list);
    }

    public void reload() {
        load();
    }

    public void destroy() {
        view = null;
    }
}
