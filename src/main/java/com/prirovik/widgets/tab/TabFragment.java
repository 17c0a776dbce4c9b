/*
 * A Fragment base whose subclasses supply the title shown on their tab.
 */
package com.prirovik.widgets.tab;

import androidx.fragment.app.Fragment;

/**
 * A page of a tabbed screen; its title names the tab.
 */
public abstract class TabFragment extends Fragment {
    public abstract String getTitle();
}
