/*
 * Lets the user review the chosen photos before continuing. A three-column grid supports
 * long-press drag reordering and removal, a bottom panel switches between background colors and
 * canvas sizes, and a toggle flips photos between fit and full. Photos and fit type arrive through
 * the intent built by start. Next hands the adapter's current list to MainActivity, and back
 * writes it to PhotoSelection. When the user returns after next, onRestart compares against
 * PhotoSelection and onResume reloads if they differ. Adapter changes show the progress bar and
 * are posted about one frame later.
 */
package com.ralsato.slideshow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quatatro.common.BaseAppCompatActivity;
import com.quatatro.common.EventTracker;
import com.quatatro.common.background.ColorAdapter;
import com.quatatro.common.listener.ClickProxy;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.PhotoSelection;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.main.adapter.EditGridAdapter;
import com.ralsato.slideshow.main.decoration.GridItemDecoration;
import com.ralsato.slideshow.main.edit.ItemGestureListener;
import com.ralsato.slideshow.main.edit.PhotoTouchCallback;
import com.ralsato.slideshow.widgets.SizeOptionsView;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class EditPhotoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private EditGridAdapter photoAdapter;
    private SizeOptionsView sizeOptionsView;
    private TextView tapText;
    private TextView nextButton;
    /**
     * Set when next is tapped and read once in onRestart, so only a return from MainActivity can
     * trigger a refresh check.
     */
    private boolean nextClicked;
    /**
     * Checked canvas size option; 0 turns the fit toggle off, and any other value enables it.
     */
    private int fitType;
    /**
     * Set in onRestart and consumed in onResume, which clears it before reloading.
     */
    private boolean needsRefresh;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logClick("homepage_slideshow_confirm_visit");
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.bg, getTheme()));
        initViews();
    }

    private void initViews() {
        // Order matters: handleIntent writes to sizeOptionsView, nextButton and photoAdapter,
        // which setupRecyclerView creates.
        setupRecyclerView();
        handleIntent();
    }

    private void setupRecyclerView() {
        // Content is set here, so every findViewById below and in setupBackgroundAndCanvas depends
        // on this call running first.
        setContentView(R.layout.activity_edit_photo);
        findViewById(R.id.back).setOnClickListener(new ClickProxy(this));
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new ClickProxy(this));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridItemDecoration());
        photoAdapter = new EditGridAdapter();
        photoAdapter.setOnRemoveListener(this::onPhotoRemoved);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so rebinding after a fit or color change redraws items
        // in place without a cross-fade.
        if (recyclerView.getItemAnimator() != null && itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            itemAnimator.setChangeDuration(0L);
        }
        recyclerView.setAdapter(photoAdapter);

        PhotoTouchCallback photoTouchCallback = new PhotoTouchCallback(photoAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(photoTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The tap hint's color follows the press state. tapText is assigned further down, which
        // works because these callbacks only fire on touches after onCreate returns.
        recyclerView.addOnItemTouchListener(new ItemGestureListener(recyclerView) {
            @Override
            public void onItemCancelled(RecyclerView.ViewHolder vh) {
                tapText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.tap_unselected, null));
            }

            @Override
            public void onItemPressed(RecyclerView.ViewHolder vh) {
                tapText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.tap_selected, null));
            }

            @Override
            public void onItemReleased(RecyclerView.ViewHolder vh) {
                tapText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.tap_unselected, null));
            }

            @Override
            public void onItemLongPressed(RecyclerView.ViewHolder vh) {
                tapText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.tap_unselected, null));
                // The position is captured now so the delayed drag targets the item that was
                // pressed.
                final int position = vh.getAdapterPosition();
                photoAdapter.setSelectedPosition(position);
                // 100 / 6 is integer division, giving 16 ms, about one frame, so the selected
                // state is applied before the drag begins.
                recyclerView.postDelayed(() -> startDrag(position, itemTouchHelper), 100 / 6);
            }

            @Override
            public void onItemMoved(RecyclerView.ViewHolder vh) {
                tapText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.tap_unselected, null));
            }

            private void startDrag(int position, ItemTouchHelper itemTouchHelper) {
                // Skips the drag if the activity is closing by the time the post runs.
                if (!isFinishing() && recyclerView != null) {
                    itemTouchHelper.startDrag(recyclerView.findViewHolderForAdapterPosition(position));
                }
            }
        });

        tapText = findViewById(R.id.tap_tv);

        progressBar = findViewById(R.id.progress_bar);
        setupBackgroundAndCanvas();
    }

    private void onPhotoRemoved(int position) {
        trackClick("homepage_slideshow_confirm_unselectpic");
        // The count comes from the adapter after the removal, so it shows the remaining number of
        // photos.
        nextButton.setText(String.format(getString(R.string.edit_photo_next), photoAdapter.getItemCount()));
    }

    private void setupBackgroundAndCanvas() {
        RelativeLayout bgLayout = findViewById(R.id.bg_layout);
        TextView bgTV = findViewById(R.id.bg_tv);
        View bgV = findViewById(R.id.bg_v);
        RecyclerView backgroundRecyclerView = findViewById(R.id.bg_recycler_view);
        RelativeLayout canvasLayout = findViewById(R.id.canvas_layout);
        TextView canvasTV = findViewById(R.id.canvas_tv);
        View canvasV = findViewById(R.id.canvas_v);

        final int colorSelect = ResourcesCompat.getColor(getResources(), R.color.white_color, null);
        final int colorUnSelect = ResourcesCompat.getColor(getResources(), R.color.disable_white, null);

        // Both panel listeners share these views. Tapping the panel that is already shown does
        // nothing, because each handler checks visibility first.
        bgLayout.setOnClickListener(v -> showBackgroundPanel(backgroundRecyclerView, bgTV, colorSelect, bgV, canvasTV, colorUnSelect, canvasV, v));
        canvasLayout.setOnClickListener(v -> showCanvasPanel(backgroundRecyclerView, bgTV, colorUnSelect, bgV, canvasTV, colorSelect, canvasV, v));
        ImageView scaleIv = findViewById(R.id.scale_iv);
        scaleIv.setOnClickListener(v -> onFitToggleClicked(scaleIv, v));

        sizeOptionsView = findViewById(R.id.size_options_view);
        // Option 1 is a default until handleIntent sets the value from the intent.
        sizeOptionsView.setCheckedPosition(1);
        sizeOptionsView.setOnCheckedListener(type -> onCanvasSizeChanged(scaleIv, type));
        backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundRecyclerView.setAdapter(new ColorAdapter(1, this::onBackgroundColorSelected));
    }

    private void showBackgroundPanel(RecyclerView backgroundRecyclerView, TextView bgTV, int colorSelect,
                                     View bgV, TextView canvasTV, int colorUnSelect, View canvasV, View v) {
        if (backgroundRecyclerView.getVisibility() != View.VISIBLE) {
            trackClick("homepage_slideshow_confirm_background");
            backgroundRecyclerView.setVisibility(View.VISIBLE);
            bgTV.setTextColor(colorSelect);
            bgV.setVisibility(View.VISIBLE);
            sizeOptionsView.setVisibility(View.GONE);
            canvasTV.setTextColor(colorUnSelect);
            canvasV.setVisibility(View.GONE);
        }
    }

    private void showCanvasPanel(RecyclerView backgroundRecyclerView, TextView bgTV, int colorUnSelect,
                                 View bgV, TextView canvasTV, int colorSelect, View canvasV, View v) {
        // The caller passes colorUnSelect in the third slot and colorSelect in the sixth, so the
        // canvas label and indicator turn to the selected look while the background ones are
        // dimmed.
        if (sizeOptionsView.getVisibility() != View.VISIBLE) {
            trackClick("homepage_slideshow_confirm_canvas");
            backgroundRecyclerView.setVisibility(View.GONE);
            bgTV.setTextColor(colorUnSelect);
            bgV.setVisibility(View.GONE);
            sizeOptionsView.setVisibility(View.VISIBLE);
            canvasTV.setTextColor(colorSelect);
            canvasV.setVisibility(View.VISIBLE);
        }
    }

    private void onFitToggleClicked(ImageView scaleIv, View v) {
        // Ignored while fitType is 0, which matches the disabled icon set in onCanvasSizeChanged.
        if (fitType != 0) {
            progressBar.setVisibility(View.VISIBLE);
            boolean centerInside = photoAdapter.isCenterInside();
            // The icon shows the mode after the flip. For example, when centerInside is true,
            // ic_fit is shown and setFitMode then sets center-inside to false.
            scaleIv.setImageResource(centerInside ? R.drawable.ic_fit : R.drawable.ic_full);
            trackClick(centerInside ? "homepage_slideshow_confirm_full" : "homepage_slideshow_confirm_fit");
            progressBar.setVisibility(View.VISIBLE);
            // centerInside is read before posting, so the new mode is the negation of the state at
            // tap time.
            progressBar.postDelayed(() -> setFitMode(centerInside), 100 / 6);
        }
    }

    private void setFitMode(boolean centerInside) {
        if (!isFinishing()) {
            photoAdapter.setCenterInside(!centerInside);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onCanvasSizeChanged(ImageView scaleIv, int type) {
        // The event name ends with the SizeHelper name for the chosen type.
        trackClick("homepage_slideshow_canvas_" + SizeOptionsView.SizeHelper.getName(type));
        this.fitType = type;
        if (photoAdapter != null) {
            if (type == 0) {
                scaleIv.setImageResource(R.drawable.ic_full_disable);
            } else {
                // Same icon rule as the toggle: ic_full while center-inside, ic_fit otherwise.
                scaleIv.setImageResource(photoAdapter.isCenterInside() ? R.drawable.ic_full : R.drawable.ic_fit);
            }
            progressBar.setVisibility(View.VISIBLE);
            // Like the other posted updates, the progress bar stays visible until the adapter
            // change has run.
            progressBar.postDelayed(() -> applyFitType(type), 100 / 6);
        }
    }

    private void applyFitType(int type) {
        if (!isFinishing()) {
            photoAdapter.setFitMode(type);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the first color pick. The fit-hint toast appears only on a later pick made while
     * photos are not center-inside.
     */
    private boolean toastShown;

    private void onBackgroundColorSelected(int color, int position) {
        if (photoAdapter != null) {
            trackClick("homepage_slideshow_confirm_bg_adjust");
            // Traced: in full mode, the first pick applies the color with no toast, and each later
            // pick shows the toast and still applies the color at once. In center-inside mode, the
            // color is applied one frame later behind the progress bar.
            if (!photoAdapter.isCenterInside()) {
                if (toastShown) {
                    ToastHelper.showResource(R.string.slideshow_bg_fit);
                }
                toastShown = true;
                photoAdapter.setBackgroundColor(color);

            } else {
                toastShown = true;
                progressBar.setVisibility(View.VISIBLE);
                progressBar.postDelayed(() -> applyBackgroundColor(color), 100 / 6);
            }
        }
    }

    private void applyBackgroundColor(int color) {
        if (!isFinishing()) {
            photoAdapter.setBackgroundColor(color);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty list ends the activity before any other state is set.
            ArrayList<Photo> photos = (ArrayList<Photo>) intent.getSerializableExtra("PHOTO");
            if (photos == null || photos.size() <= 0) {
                finish();
                return;
            }
            // Default 1 matches the default checked option when the extra is absent.
            fitType = intent.getIntExtra("FIT_TYPE", 1);
            sizeOptionsView.setCheckedPosition(fitType);
            // The photo count is passed as the format argument of the next-button label.
            nextButton.setText(String.format(getString(R.string.edit_photo_next), photos.size()));
            photoAdapter.setPhotos(photos);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                trackClick("homepage_slideshow_confirm_back");
                onBackPressed();
                break;
            case R.id.next:
                trackClick("homepage_slideshow_confirm_next");
                nextClicked = true;
                // Passes the adapter's current order and the checked size. This activity stays on
                // the back stack, so onRestart runs when the user comes back.
                MainActivity.start(this, photoAdapter.getPhotos(), sizeOptionsView.getCheckedPosition());
                break;
        }
    }

    private void saveSelectedPhotos() {
        // Stores the current list in the shared PhotoSelection instance for the previous screen to
        // read.
        PhotoSelection.getInstance().addPhotos(photoAdapter.getPhotos());
    }

    /**
     * The extra keys must match those read in handleIntent.
     */
    public static void start(Activity activity, ArrayList<Photo> photos, int fitType) {
        Intent intent = new Intent(activity, EditPhotoActivity.class);
        intent.putExtra("PHOTO", photos);
        intent.putExtra("FIT_TYPE", fitType);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            // Both the fit type and the photos are reloaded from PhotoSelection, so changes made
            // in MainActivity show up here.
            sizeOptionsView.setCheckedPosition(PhotoSelection.getInstance().getFitType());
            photoAdapter.setPhotos(PhotoSelection.getInstance().getPhotos());
            nextButton.setText(String.format(getString(R.string.edit_photo_next), photoAdapter.getItemCount()));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (nextClicked) {
            // The comparison runs only after a next tap, and the flag is cleared so it runs once
            // per return.
            needsRefresh = hasSelectionChanged();
            nextClicked = false;
        }
    }

    /**
     * Returns true when the checked option differs from PhotoSelection's fit type, when either list
     * is null, when the sizes differ, or when any position has a different folder name. Only
     * folder names are compared, position by position. Swapping two photos from the same folder
     * therefore counts as unchanged.
     */
    private boolean hasSelectionChanged() {
        if (sizeOptionsView != null && sizeOptionsView.getCheckedPosition() != PhotoSelection.getInstance().getFitType()) {
            return true;
        }
        List<Photo> editPhotos = photoAdapter.getPhotos();
        List<Photo> selectionPhotos = PhotoSelection.getInstance().getPhotos();
        if (editPhotos == null || selectionPhotos == null) {
            return true;
        }
        if (editPhotos.size() != selectionPhotos.size()) {
            return true;
        }
        for (int i = 0; i < editPhotos.size(); i++) {
            Photo editP = editPhotos.get(i);
            Photo selectionP = selectionPhotos.get(i);
            if (!TextUtils.equals(editP.getFolderName(), selectionP.getFolderName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Saving comes before super so the selection is stored before the activity finishes.
        saveSelectedPhotos();
        super.onBackPressed();
    }
}
