/*
 * Lets the user edit the photo list passed in by start. A horizontal thumbnail strip driven by
 * EditMainAdapter selects one photo, which is drawn large in recordIv, and buttons rotate, mirror,
 * duplicate or remove that photo. Touch handling is split three ways: a PhotoItemTouchListener
 * turns taps and long presses into selection changes, PhotoTouchCallback carries drags, and the
 * adapter receives the drag events as its DragListener. Rotation and mirroring change the Photo
 * held by the adapter. Each close path in this class goes through onBackPressed, which hands back
 * the adapter's list and selected position as the result.
 */
package com.ralsato.slideshow.main.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.EventTracker;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.base.BaseActivity;
import com.ralsato.slideshow.main.adapter.EditMainAdapter;
import com.ralsato.slideshow.main.decoration.ThumbnailItemDecoration;
import com.ralsato.slideshow.widgets.MainRelativeLayout;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapLoader;
import com.prirovik.videorecorder.bitmaprecorder.photo.FitMode;

import java.io.Serializable;
import java.util.List;

public class EditMainPhotoActivity extends BaseActivity {

    private RecyclerView photoList;
    private LinearLayout rotateLayout;
    private LinearLayout mirrorLayout;
    private LinearLayout copyLayout;
    private LinearLayout removeLayout;
    /**
     * The list read from the intent and handed to the adapter; the result is read back from the
     * adapter, not from this field.
     */
    private List<Photo> photos;
    private EditMainAdapter adapter;
    private MainRelativeLayout recordLayout;
    private ImageView recordIv;
    /**
     * Chosen from the fit type in loadIntentData; renderPhoto needs it set, so no rendering may
     * run before the intent has been read.
     */
    private BitmapLoader bitmapLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_main_photo);
        initViews();
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.bg, getTheme()));
    }

    private void initViews() {
        bindViews();
        loadIntentData();
    }

    private void bindViews() {
        photoList = findViewById(R.id.photo_list);
        rotateLayout = findViewById(R.id.rotate_layout);
        mirrorLayout = findViewById(R.id.mirror_layout);
        copyLayout = findViewById(R.id.copy_layout);
        removeLayout = findViewById(R.id.remove_layout);
        recordLayout = findViewById(R.id.record_layout);
        recordIv = findViewById(R.id.record_iv);
        rotateLayout.setOnClickListener(this::onRotateClick);
        mirrorLayout.setOnClickListener(this::onMirrorClick);
        removeLayout.setOnClickListener(this::onRemoveClick);
        copyLayout.setOnClickListener(this::onCopyClick);
        photoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Zero durations on all four item animations make moves, changes, removals and additions
        // show up without animation.
        photoList.getItemAnimator().setMoveDuration(0);
        photoList.getItemAnimator().setChangeDuration(0);
        photoList.getItemAnimator().setRemoveDuration(0);
        photoList.getItemAnimator().setAddDuration(0);
        photoList.addItemDecoration(new ThumbnailItemDecoration());
        adapter = new EditMainAdapter();
        // The adapter is passed as the callback's DragListener, so it receives each drag move and
        // the drag's end.
        PhotoTouchCallback callback = new PhotoTouchCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(photoList);
        photoList.setAdapter(adapter);
        // A touch on the already selected thumbnail starts a drag at once, a long press on another
        // thumbnail first selects it and then drags it, and a plain tap only selects it and
        // redraws the preview.
        photoList.addOnItemTouchListener(new PhotoItemTouchListener(photoList) {
            @Override
            public void onItemTouch(RecyclerView.ViewHolder vh) {
                if (vh != null && adapter != null) {
                    int selectedPosition = adapter.getSelectedPosition();
                    int position = vh.getAdapterPosition();
                    if (selectedPosition == position) {
                        itemTouchHelper.startDrag(vh);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (vh != null && adapter != null) {
                    int selectedPosition = adapter.getSelectedPosition();
                    int position = vh.getAdapterPosition();
                    // isDragging keeps a long press from starting a second drag while one is still
                    // active.
                    if (selectedPosition != position && !callback.isDragging()) {
                        adapter.setSelectedPosition(position);
                        // The drag starts one frame (16 ms) after the selection change, and the
                        // holder is looked up again by position rather than reusing vh.
                        photoList.postDelayed(() -> startDragAt(position, itemTouchHelper), 16);
                    }
                }
            }

            private void startDragAt(int position, ItemTouchHelper itemTouchHelper) {
                itemTouchHelper.startDrag(photoList.findViewHolderForAdapterPosition(position));
                showCurrentPhoto();
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (vh != null && adapter != null) {
                    int selectedPosition = adapter.getSelectedPosition();
                    int position = vh.getAdapterPosition();
                    if (selectedPosition != position) {
                        adapter.setSelectedPosition(position);
                        showCurrentPhoto();
                    }
                }
            }
        });
        findViewById(R.id.main_layout).setOnClickListener(this::onMainLayoutClick);
        findViewById(R.id.submit_iv).setOnClickListener(this::onSubmitClick);
    }

    private void onRotateClick(View view) {
        rotatePhoto();
    }

    private void onMirrorClick(View view) {
        mirrorPhoto();
    }

    private void onRemoveClick(View view) {
        removePhoto();
    }

    private void onCopyClick(View view) {
        copyPhoto();
    }

    private void onMainLayoutClick(View view) {
        onBackPressed();
    }

    private void onSubmitClick(View view) {
        EventTracker.logClick("homepage_slideshow_edit_single_done");
        onBackPressed();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The list arrives as a serializable extra written by start; the position defaults to
            // -1 when absent.
            photos = (List<Photo>) intent.getSerializableExtra("PHOTO");
            adapter.setPhotos(photos);
            int currentPosition = intent.getIntExtra("position", -1);
            adapter.setSelectedPosition(currentPosition);
            // Position 0 is in view from the start, so only later positions need a scroll.
            if (currentPosition != 0) {
                ((LinearLayoutManager) photoList.getLayoutManager()).scrollToPositionWithOffset(currentPosition, 0);
            }
            // Fit type 0 selects center-inside for both the preview view and the loader; any other
            // value, including the default 1, selects center-crop.
            int fitType = intent.getIntExtra("FIT_TYPE", 1);
            if (fitType == 0) {
                recordIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                bitmapLoader = FitMode.CENTER_INSIDE;
            } else {
                recordIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bitmapLoader = FitMode.CENTER_CROP;
            }
            // The first render is posted 32 ms later because renderPhoto sizes the bitmap from
            // recordIv's width and height, which read 0 until the view has been laid out.
            recordIv.postDelayed(this::showCurrentPhotoDelayed, 32);
            // Types 2 to 5 also fix the preview's ratio; 0, 1 and other values keep the layout's
            // own ratio.
            if (fitType == 2) {
                recordLayout.setRatio(0.8F);
            } else if (fitType == 3) {
                recordLayout.setRatio(0.5F);
            } else if (fitType == 4) {
                recordLayout.setRatio(1.7777778F);
            } else if (fitType == 5) {
                recordLayout.setRatio(0.5625F);
            }
        }
    }

    private void showCurrentPhotoDelayed() {
        showCurrentPhoto();
    }

    private void showCurrentPhoto() {
        Photo photo = adapter.getSelectedPhoto();
        if (photo == null) {
            return;
        }
        renderPhoto(photo);
    }

    private void renderPhoto(Photo photo) {
        Bitmap bitmap;
        // At 0 or 180 degrees the bitmap is loaded at the view's size; at 90 or 270 width and
        // height are swapped, e.g. a 1080×600 view loads 600×1080, which the rotation below turns
        // back to 1080×600.
        if (photo.getRotation() % 180 == 0) {
            bitmap = bitmapLoader.load(photo.getFolderName(), recordIv.getWidth(), recordIv.getHeight());
        } else {
            bitmap = bitmapLoader.load(photo.getFolderName(), recordIv.getHeight(), recordIv.getWidth());
        }
        // Rotation is taken mod 360, so a photo rotated five times (450) is drawn at 90 degrees;
        // the mirror is applied after the rotation, so it flips the already rotated image left to
        // right.
        if (photo.isMirror() || photo.getRotation() % 360 != 0) {
            Matrix matrix = new Matrix();
            if (photo.getRotation() % 360 != 0) {
                matrix.postRotate(photo.getRotation() % 360);
            }
            if (photo.isMirror()) {
                matrix.postScale(-1, 1);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        recordIv.setImageBitmap(bitmap);
    }

    private void rotatePhoto() {
        if (adapter == null || adapter.getSelectedPhoto() == null) {
            return;
        }
        EventTracker.logClick("homepage_slideshow_edit_single_rotate");
        Photo photo = adapter.getSelectedPhoto();
        // Each tap adds 90 degrees to the photo held by the adapter, then redraws the preview from
        // it.
        photo.rotate(90);
        renderPhoto(photo);
    }

    private void mirrorPhoto() {
        if (adapter == null || adapter.getSelectedPhoto() == null) {
            return;
        }
        EventTracker.logClick("homepage_slideshow_edit_single_mirror");
        Photo photo = adapter.getSelectedPhoto();
        photo.toggleMirror();
        renderPhoto(photo);
    }

    private void removePhoto() {
        if (adapter == null) {
            return;
        }
        EventTracker.logClick("homepage_slideshow_edit_single_remove");
        // At least one photo must remain, so a remove with one photo left only shows a message.
        if (adapter.getItemCount() == 1) {
            ToastHelper.showResource(R.string.slideshow_individual_atleastone);
            return;
        }
        // Once the adapter has removed the selection it calls refreshAndExit, which shows the
        // newly selected photo and closes the screen 100 ms later.
        adapter.removeSelected(this::refreshAndExit);
    }

    private void refreshAndExit() {
        showCurrentPhoto();
        photoList.postDelayed(this::goBack, 100);
    }

    private void goBack() {
        onBackPressed();
    }

    private void copyPhoto() {
        if (adapter == null) {
            return;
        }
        EventTracker.logClick("homepage_slideshow_edit_single_copy");
        adapter.duplicateSelected();
    }

    /**
     * Request code 4 identifies this result to the caller; the three extra keys must match those
     * read in loadIntentData.
     */
    public static void start(Activity activity, List<Photo> photos, int position, int fitType) {
        Intent intent = new Intent(activity, EditMainPhotoActivity.class);
        intent.putExtra("PHOTO", (Serializable) photos);
        intent.putExtra("position", position);
        intent.putExtra("FIT_TYPE", fitType);
        activity.startActivityForResult(intent, 4);
    }

    @Override
    public void onBackPressed() {
        // The result carries the adapter's current list and selection, so edits reach the caller
        // whichever path closed the screen.
        List<Photo> result = adapter.getPhotos();
        Intent intent = new Intent();
        intent.putExtra("PHOTO", (Serializable) result);
        intent.putExtra("position", adapter.getSelectedPosition());
        setResult(RESULT_OK, intent);
        try {
            super.onBackPressed();
        } catch (Exception e){

        }
    }
}
