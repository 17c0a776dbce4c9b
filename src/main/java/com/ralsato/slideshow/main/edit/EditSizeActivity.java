/*
 * Edits one photo's background color and scale type, and the slideshow's canvas size, starting
 * from the photo list, selected index and size position passed to start. The selected photo is
 * edited through a separate Photo built from the list entry. Color and scale choices reach the
 * list only when applyAndSave or the apply-to-all confirmation writes them back and sets the
 * result. Two tabs share the bottom area: the canvas tab shows SizeOptionsView, whose choice
 * changes the preview ratio, and the background tab shows the color list. Each color, scale or
 * size change redraws the preview through refreshPreview.
 */
package com.ralsato.slideshow.main.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.background.ColorAdapter;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.base.BaseAppCompatActivity;
import com.ralsato.slideshow.utils.PhotoThumbnailLoader;
import com.prirovik.common.dialog.DisplayUtils;
import com.ralsato.slideshow.widgets.MainRelativeLayout;
import com.ralsato.slideshow.widgets.SizeOptionsView;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class EditSizeActivity extends BaseAppCompatActivity {
    private MainRelativeLayout mainLayout;
    private ImageView recordIv;
    /**
     * Index into SizeOptionsView's size options, not into the photo list; at 0 the scale toggle is
     * disabled and center-inside is forced.
     */
    private int position;
    private ImageView scaleIv;
    // 保存原始列表和选中的 index
    private List<Photo> photos;
    /**
     * Position of the edited photo in photos; when it is -1 or out of range, photo stays null and
     * the edit and apply actions do nothing.
     */
    private int index;
    /**
     * Receives every edit; the list entry at index is left as it was until applyAndSave or
     * onApplyAllConfirmed writes to it.
     */
    private Photo photo;
    private RelativeLayout applyAllTipsLayout;
    // 是否是显示画布
    private boolean showCanvas;
    /**
     * Cleared after the first background color pick, so the center-crop message can only appear
     * from the second pick on.
     */
    private boolean untouched = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_size);
        initViews();
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.bg, getTheme()));
    }

    private void initViews() {
        // Intent data must be read first, because the ratio below and the later setup depend on
        // position and photo.
        loadIntentData();
        mainLayout = findViewById(R.id.main_layout);
        recordIv = findViewById(R.id.record_iv);
        mainLayout.setRatio(SizeOptionsView.SizeHelper.getRatio(position));
        applyAllTipsLayout = findViewById(R.id.apply_all_tips_layout);
        findViewById(R.id.apply_all_iv).setOnClickListener(this::onApplyAllClick);
        findViewById(R.id.apply_iv).setOnClickListener(this::onApplyClick);
        // This layer is the confirmation step shown by onApplyAllClick; tapping outside it, on the
        // tips layout, closes it instead.
        findViewById(R.id.apply_all_layout).setOnClickListener(this::onApplyAllConfirmed);
        applyAllTipsLayout.setOnClickListener(this::onApplyAllTipsClose);
        setupBackgroundViews();
    }

    /**
     * 应用到全部
     *
     * @param view view
     */
    private void onApplyAllClick(View view) {
        trackClick("slideshow_canvasnbg_applytoall");
        applyAllTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 应用
     *
     * @param view view
     */
    private void onApplyClick(View view) {
        applyAndSave();
        onBackPressed();
    }

    /**
     * 应用到所有的 点击事件
     *
     * @param view view
     */
    private void onApplyAllConfirmed(View view) {
        // Same guard as applyAndSave: without a valid index there is no edited photo to take
        // values from.
        if (photos == null || index < 0 || index >= photos.size()) {
            return;
        }
        int photoSize = photos.size();
        // Every photo gets the edited background color, but only the entry at index gets the scale
        // type; the others keep their own.
        for (int i = 0; i < photoSize; i++) {
            Photo p = photos.get(i);
            p.setBackgroundColor(photo.getBackgroundColor());
            if (index == i) {
                p.setScaleType(photo.getScaleType());
            }
        }
        Intent returnIntent = new Intent();
        // The whole list is returned under photoList, together with the size position and the
        // index.
        returnIntent.putParcelableArrayListExtra("photoList", (ArrayList<? extends android.os.Parcelable>) photos);
        returnIntent.putExtra("checkedPosition", position);
        returnIntent.putExtra("index", index);
        setResult(RESULT_OK, returnIntent);
        onBackPressed();
    }

    /**
     * 取消应用到全部的提示层
     *
     * @param view view
     */
    private void onApplyAllTipsClose(View view) {
        applyAllTipsLayout.setVisibility(View.GONE);
        trackClick("slideshow_canvasnbg_applytoall_bubble");
    }

    /**
     * 从 intent 中获取值
     */
    private void loadIntentData() {
        photos = getIntent().getParcelableArrayListExtra("photos");
        // position defaults to 1 and index to -1 when the extras are missing.
        this.position = getIntent().getIntExtra("position", 1);
        this.index = getIntent().getIntExtra("index", -1);
        if (photos != null && index >= 0 && index < photos.size()) {
            Photo p = photos.get(index);
            photo = new Photo(p);
        }
        showCanvas = getIntent().getBooleanExtra("showCanvas", false);
    }

    private void setupBackgroundViews() {
        RecyclerView bgRecyclerView = findViewById(R.id.bg_recycler_view);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The color list starts with the photo's current color selected, or none (-1) if it
        // matches no palette entry.
        ColorAdapter adapter = new ColorAdapter(selectedColorIndex(), this::onBgColorSelected);
        bgRecyclerView.setAdapter(adapter);
        scaleIv = findViewById(R.id.scale_iv);
        updateScaleIcon();
        scaleIv.setOnClickListener(this::onScaleClick);
        SizeOptionsView sizeOptionsView = findViewById(R.id.size_options_view);
        sizeOptionsView.setCheckedPosition(position);
        sizeOptionsView.setOnCheckedListener(this::onSizeChecked);
        int whiteColor = ResourcesCompat.getColor(getResources(), R.color.white_color, null);
        int disableWhite = ResourcesCompat.getColor(getResources(), R.color.disable_white, null);
        RelativeLayout canvasLayout = findViewById(R.id.canvas_layout);
        TextView canvasText = findViewById(R.id.canvas_tv);
        View canvasView = findViewById(R.id.canvas_v);
        RelativeLayout bgLayout = findViewById(R.id.bg_layout);
        TextView bgText = findViewById(R.id.bg_tv);
        View bgView = findViewById(R.id.bg_v);
        // The starting tab follows showCanvas: the active tab's label is white and its underline
        // and panel are visible, while the other tab's label is dimmed and its underline and panel
        // are hidden.
        canvasText.setTextColor(showCanvas ? whiteColor : disableWhite);
        canvasView.setVisibility(showCanvas ? View.VISIBLE : View.GONE);
        sizeOptionsView.setVisibility(showCanvas ? View.VISIBLE : View.GONE);
        bgText.setTextColor(showCanvas ? disableWhite : whiteColor);
        bgView.setVisibility(showCanvas ? View.GONE : View.VISIBLE);
        bgRecyclerView.setVisibility(showCanvas ? View.GONE : View.VISIBLE);
        canvasLayout.setOnClickListener(v ->
            switchToCanvasTab(canvasText, whiteColor, canvasView, sizeOptionsView, bgText, disableWhite, bgView, bgRecyclerView, v));
        bgLayout.setOnClickListener(v ->
            switchToBgTab(canvasText, disableWhite, canvasView, sizeOptionsView, bgText, whiteColor, bgView, bgRecyclerView, v));
    }

    private void onBgColorSelected(int color, int position) {
        trackClick("homepage_slideshow_edit_bg_adjust");
        if (photo != null) {
            photo.setBackgroundColor(color);
            refreshPreview();
            // The message appears only when the photo is center-cropped and this is not the first
            // color pick.
            if (photo.getScaleType() == Photo.ScaleType.CENTER_CROP && !untouched) {
                ToastHelper.showResource(R.string.slideshow_bg_fit);
            }
            untouched = false;
        }
    }

    private void onScaleClick(View view) {
        // At size position 0 the scale is fixed to center-inside, so the toggle does nothing.
        if (photo == null || position == 0) {
            return;
        }
        if (photo.getScaleType() == Photo.ScaleType.CENTER_CROP) {
            photo.setScaleType(Photo.ScaleType.CENTER_INSIDE);
            trackClick("homepage_slideshow_edit_fit");
        } else {
            photo.setScaleType(Photo.ScaleType.CENTER_CROP);
            trackClick("homepage_slideshow_edit_full");
        }
        updateScaleIcon();
        refreshPreview();
    }

    private void onSizeChecked(int checkedPosition) {
        // Re-checking the current size does nothing; a new size updates the ratio, redraws, and
        // refreshes the icon, since position 0 changes it.
        if (this.position != checkedPosition) {
            this.position = checkedPosition;
            float ratio = SizeOptionsView.SizeHelper.getRatio(this.position);
            mainLayout.setRatio(ratio);
            refreshPreview();
            updateScaleIcon();
        }
    }

    /**
     * 切换到画布
     */
    private void switchToCanvasTab(TextView canvasText, int whiteColor, View canvasView,
                                   SizeOptionsView sizeOptionsView,
                                   TextView bgText, int disableWhite,
                                   View bgView, RecyclerView bgRecyclerView, View v) {
        trackClick("homepage_slideshow_canvasnbg_canvas");
        canvasText.setTextColor(whiteColor);
        canvasView.setVisibility(View.VISIBLE);
        sizeOptionsView.setVisibility(View.VISIBLE);
        bgText.setTextColor(disableWhite);
        bgView.setVisibility(View.GONE);
        bgRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 切换到背景
     */
    private void switchToBgTab(TextView canvasText, int disableWhite,
                               View canvasView,
                               SizeOptionsView sizeOptionsView,
                               TextView bgText, int whiteColor,
                               View bgView, RecyclerView bgRecyclerView, View v) {
        trackClick("homepage_slideshow_canvasnbg_bg");
        canvasText.setTextColor(disableWhite);
        canvasView.setVisibility(View.GONE);
        sizeOptionsView.setVisibility(View.GONE);
        bgText.setTextColor(whiteColor);
        bgView.setVisibility(View.VISIBLE);
        bgRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Parses each palette string with Color.parseColor and compares it to the photo's background
     * color, returning the first match or -1.
     */
    private int selectedColorIndex() {
        if (photo == null) {
            return -1;
        }
        String[] colors = getResources().getStringArray(R.array.colors);
        for (int i = 0; i < colors.length; i++) {
            if (Color.parseColor(colors[i]) == photo.getBackgroundColor()) {
                return i;
            }
        }
        return -1;
    }

    private void updateScaleIcon() {
        // Position 0 shows the disabled icon; otherwise the icon offers the other mode, ic_full
        // while center-inside and ic_fit while center-crop.
        if (position == 0) {
            scaleIv.setImageResource(R.drawable.ic_full_disable);
        } else {
            if (photo != null) {
                Photo.ScaleType scaleType = photo.getScaleType();
                scaleIv.setImageResource(scaleType == Photo.ScaleType.CENTER_INSIDE ? R.drawable.ic_full : R.drawable.ic_fit);
            }
        }
    }

    private void refreshPreview() {
        if (photo != null) {
            // Size 0 forces center-inside on the edited photo itself, so the saved scale type
            // follows the forced value.
            if (position == 0) {
                photo.setScaleType(Photo.ScaleType.CENTER_INSIDE);
            }
            float ratio = SizeOptionsView.SizeHelper.getRatio(position);
            // The preview is at most 720 px wide and its height follows the ratio, e.g. on a 1080
            // px screen with ratio 0.8 it is loaded at 720×900.
            int maxWidth = Math.min(720, DisplayUtils.getScreenWidth());
            int maxHeight = (int) (maxWidth / ratio);
            PhotoThumbnailLoader.loadInto(photo, maxWidth, maxHeight, recordIv);
        }
    }

    /**
     * 监听系统返回键
     *
     * @param keyCode keyCode
     * @param event   event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the apply-all tips are open, back only hides them and skips the default back
            // handling, so the screen stays open.
            if (applyAllTipsLayout.getVisibility() == View.VISIBLE) {
                applyAllTipsLayout.setVisibility(View.GONE);
                return false;
            }
            // Otherwise the back key saves the same way as the apply button before the default
            // handling closes the screen.
            applyAndSave();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 去掉默认的动画
        overridePendingTransition(0, 0);
    }

    /**
     * Request code 6 identifies this result to the caller; the transition override removes the
     * opening animation, as onBackPressed does on close.
     */
    public static void start(Activity activity, int position, ArrayList<Photo> photos, int index, boolean showCanvas) {
        Intent intent = new Intent(activity, EditSizeActivity.class);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("photos", photos);
        intent.putExtra("index", index);
        intent.putExtra("showCanvas", showCanvas);
        activity.startActivityForResult(intent, 6);
        // 去掉默认的动画
        activity.overridePendingTransition(0, 0);
    }

    private void applyAndSave() {
        // Only the list entry at index is changed; it takes the edited photo's color and scale
        // type.
        if (photos == null || index < 0 || index >= photos.size()) {
            return;
        }
        trackClick("homepage_slideshow_canvasnbg_apply");
        Photo p = photos.get(index);
        p.setBackgroundColor(photo.getBackgroundColor());
        p.setScaleType(photo.getScaleType());
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("photoList", (ArrayList<? extends android.os.Parcelable>) photos);
        returnIntent.putExtra("checkedPosition", position);
        returnIntent.putExtra("index", index);
        setResult(RESULT_OK, returnIntent);
    }
}
