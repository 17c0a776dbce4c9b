/*
 * Keeps the ordered list of photos the user has picked, shows them in a horizontal strip, and
 * shows their count in the title bar. The generated subclass sets recyclerView and calls initViews
 * once the view exists, and setupAdapter then registers the fragment on Bus. Every change goes
 * through updateSelectionIndexes, which numbers the flagged photos from 1, posts
 * SelectedPhotosEvent and gives the same list to the adapter; updateNextButton then rewrites the
 * title. This covers incoming events, the strip's delete button and replacePhotos.
 */
package com.ralsato.slideshow.photo.pickphoto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.EventTracker;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.photo.pickphoto.adapter.SelectedPhotosAdapter;
import com.prirovik.events.Bus;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotosFragment extends Fragment {

    protected RecyclerView recyclerView;

    private TextView titleText;
    /**
     * This one list is shared by reference with the adapter and with every posted
     * SelectedPhotosEvent, so a change made in place is seen by all of them.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<>();
    private SelectedPhotosAdapter adapter;
    private String nextLabel;

    public ArrayList<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Bus.unregister(this);
    }

    protected void initViews() {
        setupRecyclerView();
        setupAdapter();
    }


    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        // The title bar belongs to the host activity's layout, not to this fragment's view, so it
        // is looked up through getActivity().
        View titleView = getActivity().findViewById(R.id.title_bar);
        titleText = titleView.findViewById(R.id.text);

        adapter = new SelectedPhotosAdapter(getActivity());
        adapter.setOnItemClickListener(new SelectedPhotosAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View target, Photo photo) {
                EventTracker.logClick("homepage_slideshow_album_unselectpic");
                photo.setSelected(false);
                // remove matches with Photo.equals, so which entry is removed depends on how Photo
                // defines equality.
                selectedPhotos.remove(photo);

                // Renumbers and posts the list without the removed photo.
                updateSelectionIndexes();
                updateNextButton();
            }
        });
        recyclerView.setAdapter(adapter);

        nextLabel = getResources().getString(R.string.photo_pick_photo_next);
        Bus.register(this);

        if (selectedPhotos != null)
        {
            // Photos handed in come with the numbers of an earlier order.
            updateSelectionIndexes();
            updateNextButton();
        }


    }

    // Renumbers the selected photos in order and broadcasts the new selection.
    private void updateSelectionIndexes() {
        // Only photos still flagged as selected get a number. With flags true, false, true the
        // numbers are 1 and 2, and the unflagged photo keeps its old index.
        int counter = 1;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            Photo photo = selectedPhotos.get(i);
            if (photo.isSelected()) {
                photo.setIndex(counter);
                counter++;
            }
        }
        new SelectedPhotosEvent(selectedPhotos).post();
        adapter.setPhotos(selectedPhotos);
    }

    private void updateNextButton() {
        titleText.setEnabled(true);
        // The count is the list size, so it includes photos whose selected flag is false; three
        // photos show the label followed by (3).
        titleText.setText(nextLabel + "(" + selectedPhotos.size() + ")");
    }

    private void selectPhoto(Photo photo) {
        photo.setSelected(true);
        selectedPhotos.add(photo);

        updateSelectionIndexes();
        updateNextButton();

        recyclerView.scrollToPosition(selectedPhotos.size() - 1);
    }

    /**
     * Removes the last photo whose folder name equals the given photo's folder name. Numbering and
     * title are refreshed even when nothing matches, but a null photo or an empty list does
     * nothing.
     */
    private void unselectPhoto(Photo photo) {
        if (selectedPhotos != null && !selectedPhotos.isEmpty() && photo != null) {
            Photo match = null;
            for (Photo p : selectedPhotos) {
                if (p != null && TextUtils.equals(p.getFolderName(), photo.getFolderName())) {
                    match = p;
                }
            }
            if (null != match)
                selectedPhotos.remove(match);
            updateSelectionIndexes();
            updateNextButton();
        }
    }

    /**
     * Builds the generated subclass, which sets recyclerView and calls initViews; the base class
     * never sets recyclerView itself.
     */
    public static SelectedPhotosFragment newInstance() {
        return SelectedPhotosFragment_.builder().build();
    }

    /**
     * Appends the event's photo without checking whether it is already in the list.
     */
    public void onEvent(PhotoSelectedEvent event) {
        selectPhoto(event.getPhoto());
    }

    public void onEvent(UnselectPhotoEvent event) {
        unselectPhoto(event.getPhoto());
    }

    /**
     * A null argument keeps the current list. The new list is adopted by reference, and only a
     * later setupAdapter run renumbers it and updates the title.
     */
    public void setSelectedPhotos(ArrayList<Photo> selectedPhotos) {
        if (selectedPhotos != null)
            this.selectedPhotos = selectedPhotos;
    }

    /**
     * Changes the list in place, so the adapter, which holds this same list, sees the change. A
     * null or empty list only clears it. The numbers, adapter and title are refreshed only when
     * photos are added and the adapter exists.
     */
    public void replacePhotos(List<Photo> list)
    {
        if (selectedPhotos != null && !selectedPhotos.isEmpty())
        {
            selectedPhotos.clear();
        }
        if (list != null && !list.isEmpty())
        {
            // adapter stays null until initViews runs, so before then only the list changes, and
            // setupAdapter numbers it later.
            selectedPhotos.addAll(list);
            if (adapter != null)
            {
                updateSelectionIndexes();
                updateNextButton();
            }
        }
    }
}
