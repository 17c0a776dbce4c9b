/*
 * Fragment subclass that finds the views and starts the base class's setup. onCreate registers
 * this instance on its own OnViewChangedNotifier. onCreateView inflates the strip layout when the
 * base class returns no view, and onViewCreated fires the notifier. That runs onViewChanged, which
 * looks up the RecyclerView through internalFindViewById and calls initViews. The nested builder
 * is how newInstance creates the fragment.
 */
package com.ralsato.slideshow.photo.pickphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.slideshow.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectedPhotosFragment_
    extends SelectedPhotosFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is swapped in only while registering, so the listener lands on this
        // fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjectors(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView no root view is held, so every lookup
        // returns null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_selected_photos_container, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has unregistered from Bus, and drops the references to the
        // destroyed view hierarchy.
        rootView = null;
        recyclerView = null;
    }

    private void registerInjectors(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    public static SelectedPhotosFragment_.SelectedPhotosFragmentBuilder builder() {
        return new SelectedPhotosFragment_.SelectedPhotosFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.selected_photos));
        initViews();
    }

    public static class SelectedPhotosFragmentBuilder
        extends FragmentBuilder<SelectedPhotosFragment_.SelectedPhotosFragmentBuilder, SelectedPhotosFragment>
    {


        @Override
        public SelectedPhotosFragment build() {
            SelectedPhotosFragment_ fragment_ = new SelectedPhotosFragment_();
            // Hands the builder's argument bundle to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
