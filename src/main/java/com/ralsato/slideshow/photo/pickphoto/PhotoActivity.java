/*
 * Lets the user pick photos. The presenter loads every photo, onPhotosLoaded groups them into
 * albums by path, the album list switches the grid, and taps on the grid post events that
 * SelectedPhotosFragment acts on. After each change, markSelected copies the strip's state onto
 * the grid's photos by matching folder names. Next either returns the list to the caller or goes
 * on to EditPhotoActivity; in the second case, onRestart reloads the strip from PhotoSelection.
 */
package com.ralsato.slideshow.photo.pickphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.ListView;

import com.prirovik.events.Bus;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.PhotoSelection;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.base.BaseAppCompatActivity;
import com.ralsato.slideshow.main.EditPhotoActivity;
import com.ralsato.slideshow.photo.pickphoto.adapter.PhotoCategoryAdapter;
import com.ralsato.slideshow.photo.pickphoto.adapter.PhotoGridAdapter;
import com.ralsato.slideshow.photo.pickphoto.callback.PickPhotoCallback;
import com.ralsato.slideshow.photo.pickphoto.model.PickItem;
import com.ralsato.slideshow.photo.pickphoto.presenter.PickPhotoPresenter;
import com.ralsato.slideshow.utils.toast.ToastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo picker: the device's albums, the photos of the chosen one, and the strip of the photos
 * picked (SelectedPhotosFragment, which owns the selection). Extras: "PHOTO" (the photos picked
 * before, may be null) and "FIT_TYPE". Next goes on to EditPhotoActivity, or, when started by the
 * editor through start, returns RESULT_OK with "PHOTO".
 */
public class PhotoActivity extends BaseAppCompatActivity implements PickPhotoCallback {
    /**
     * Whether this extra is present decides which of the two Next behaviours onNext takes.
     */
    private static final String EXTRA_RETURN = "RETURN_PHOTO";

    private PickPhotoPresenter presenter;
    private PhotoCategoryAdapter categoryAdapter;
    private PhotoGridAdapter gridAdapter;
    private SelectedPhotosFragment selectedFragment;
    /** Photos by album name (Photo.getPath), in the order first met. */
    private final Map<String, List<Photo>> albums = new LinkedHashMap<>();
    private final List<PickItem> categories = new ArrayList<>();
    private int fitType;
    /** Set when Next went on to EditPhotoActivity, whose back leaves its list in PhotoSelection. */
    private boolean arranging;

    /**
     * From the home screen: Next goes on to EditPhotoActivity.
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<Photo> photos, int fitType) {
        // On this path onNext never calls setResult; it only starts EditPhotoActivity.
        activity.startActivityForResult(intent(activity, photos, fitType), requestCode);
    }

    /**
     * From the editor: Next returns the picked photos.
     */
    public static void start(Activity activity, int requestCode, ArrayList<Photo> photos, int fitType) {
        activity.startActivityForResult(intent(activity, photos, fitType).putExtra(EXTRA_RETURN, true), requestCode);
    }

    private static Intent intent(Activity activity, ArrayList<Photo> photos, int fitType) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("PHOTO", photos);
        intent.putExtra("FIT_TYPE", fitType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        // Without the extra, the fit type defaults to 1 and is passed on unchanged to
        // EditPhotoActivity.
        fitType = getIntent().getIntExtra("FIT_TYPE", 1);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.text).setOnClickListener(v -> onNext());

        ListView categoryList = findViewById(R.id.category_list);
        categoryAdapter = new PhotoCategoryAdapter(this);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener((parent, view, position, id) -> showAlbum(position));
        GridView grid = findViewById(R.id.photo_grid);
        gridAdapter = new PhotoGridAdapter(this);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPhotoClick(gridAdapter.getPhoto(position)));

        selectedFragment = SelectedPhotosFragment.newInstance();
        // When the extra is absent, the fragment receives null.
        selectedFragment.setSelectedPhotos((ArrayList<Photo>) getIntent().getSerializableExtra("PHOTO"));
        getSupportFragmentManager().beginTransaction().add(R.id.selected_container, selectedFragment).commit();

        // Registration lets onEvent(SelectedPhotosEvent) run, and onDestroy undoes it.
        Bus.register(this);
        presenter = new PickPhotoPresenter(this, this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
        presenter.stop();
    }

    /**
     * Back from EditPhotoActivity: it left its list in PhotoSelection.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a return from EditPhotoActivity reloads; coming back from any other screen leaves
        // the strip as it was.
        if (arranging) {
            arranging = false;
            // The strip's list is replaced before markSelected runs, so the grid numbers follow
            // the list EditPhotoActivity left behind.
            selectedFragment.replacePhotos(PhotoSelection.getInstance().getPhotos());
            markSelected();
        }
    }

    @Override
    public void onPhotosLoaded(List<Photo> photos) {
        // Both collections are rebuilt from scratch, so a second load replaces the albums instead
        // of adding to them.
        albums.clear();
        categories.clear();
        for (Photo photo : photos) {
            // Photos with the same path share one album, and its category is added with its first
            // photo. For example, paths A, B, A give two categories, A then B, with A holding two
            // photos.
            List<Photo> album = albums.get(photo.getPath());
            if (album == null) {
                album = new ArrayList<>();
                albums.put(photo.getPath(), album);
                categories.add(new PickItem(photo.getPath(), photo.getFolderName()));
            }
            album.add(photo);
        }
        // If no photos were loaded, the list and grid stay empty; otherwise the first album is
        // shown.
        if (!categories.isEmpty()) {
            showAlbum(0);
        }
    }

    private void showAlbum(int position) {
        // Exactly one category is marked selected, and the rest are cleared each time.
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setSelected(i == position);
        }
        categoryAdapter.setCategories(categories);
        // position must be within categories; the grid gets that category's album list.
        gridAdapter.setPhotos(albums.get(categories.get(position).getAlbumName()));
        markSelected();
    }

    private void onPhotoClick(Photo photo) {
        // Unselecting clears the flag here. Selecting leaves the flag to markSelected, which sets
        // it once the strip holds the photo.
        if (photo.isSelected()) {
            // The strip removes its entry with the same path but leaves the flag to the poster.
            photo.setSelected(false);
            new UnselectPhotoEvent(photo, "grid").post();
        } else {
            new PhotoSelectedEvent(photo, photo.getFolderName()).post();
        }
        markSelected();
    }

    /**
     * Called through Bus when the strip's selection changes, so the grid follows changes made in
     * the strip itself.
     */
    public void onEvent(SelectedPhotosEvent event) {
        markSelected();
    }

    /**
     * Marks the grid's photos that are in the strip, with the strip's numbers, by path: the strip's
     * photos may be other objects (from "PHOTO" or PhotoSelection).
     */
    private void markSelected() {
        List<Photo> selected = selectedFragment.getSelectedPhotos();
        for (List<Photo> album : albums.values()) {
            for (Photo photo : album) {
                // Every photo is reset first, so a photo dropped from the strip loses its mark.
                // With n grid photos and m picked, this makes n times m comparisons.
                photo.setSelected(false);
                for (Photo s : selected) {
                    if (TextUtils.equals(s.getFolderName(), photo.getFolderName())) {
                        // A match copies the strip entry's index, so the grid shows the strip's
                        // number. If several entries match, the last one's index wins.
                        photo.setSelected(true).setIndex(s.getIndex());
                    }
                }
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    private void onNext() {
        // Copied so the result or the next screen gets its own list rather than the fragment's.
        ArrayList<Photo> list = new ArrayList<>(selectedFragment.getSelectedPhotos());
        if (list.isEmpty()) {
            // When nothing is picked, a toast is shown and the screen stays open.
            ToastHelper.showResource(R.string.photo_pick_none);
        } else if (getIntent().getBooleanExtra(EXTRA_RETURN, false)) {
            setResult(RESULT_OK, new Intent().putExtra("PHOTO", list));
            finish();
        } else {
            // Set before starting, so that onRestart knows to reload from PhotoSelection.
            arranging = true;
            EditPhotoActivity.start(this, list, fitType);
        }
    }
}
