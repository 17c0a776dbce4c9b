/*
 * Adds only a protected AbsListView field, null until a subclass assigns it.
 */
package com.prirovik.common.ui;

import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

/**
 * A fragment showing a list or grid.
 */
public class AbsListViewBaseFragment extends Fragment {
    protected AbsListView listView;
}
