/*
 * Implemented by a screen that shows categories; each call carries the CategoryList being filled,
 * and a failure also carries the HttpError.
 */
package com.prirovik.music.views;

import com.prirovik.http.HttpError;
import com.prirovik.music.models.CategoryList;

/**
 * Category list callbacks, on the main thread: start, then loaded and finished, or failed.
 */
public interface CategoryLoadView {
    void onCategoryLoadStart();

    void onCategoriesLoaded(CategoryList list);

    void onCategoryLoadFinished(CategoryList list);

    void onCategoryLoadFailed(CategoryList list, HttpError error);
}
