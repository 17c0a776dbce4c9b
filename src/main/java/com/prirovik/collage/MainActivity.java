/*
 * Hosts the collage screen: the user picks a layout, fills its slots with gallery photos, then
 * decorates the result with a blurred or stock background, stickers, a text caption and optional
 * music before saving. Slot images live in the parallel cutBitmaps and cutUris arrays, indexed by
 * slot, which the preview strip, the masked cut views built by refreshCutImages and drag-and-drop
 * all read and write. Fragments in one shared container (layout grid, album picker, share screen)
 * are swapped through currentFragment, and onBackPressed unwinds panels and fragments in a fixed
 * order. Saving draws the editor into a 1024×1024 bitmap and writes it on a background task; with
 * music chosen, the file then goes to a video exporter whose callback picks between the video
 * preview and the image share screen.
 */
package com.prirovik.collage;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.adjust.sdk.Adjust;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.flurry.android.FlurryAgent;
import com.prirovik.collage.fragment.EditorShareFragment;
import com.prirovik.collage.fragment.GalleryAlbumFragment;
import com.prirovik.collage.fragment.GalleryFragment;
import com.prirovik.collage.fragment.GridFragment;
import com.prirovik.collage.video.VideoExporter;
import com.prirovik.common.StoragePaths;
import com.prirovik.common.dialog.BlurBuilder;
import com.prirovik.common.dialog.ImageUtils;
import com.prirovik.common.dialog.PromoDialogs;
import com.prirovik.common.dialog.SessionHelper;
import com.prirovik.common.ui.CutImageView;
import com.prirovik.common.ui.ProgressWheel;
import com.prirovik.common.ui.StickerImageView;
import com.prirovik.common.ui.grid.GridItem;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.zenutilis.ScreenUtils;
import com.prirovik.zenutilis.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Acts as the click listener for every fixed button, dispatched by view id in onClick, and as the
 * exporter callback, so video results come back through onResult.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, VideoExporter.VideoCallback {

    /**
     * setupStickerButtons builds one group button per entry, so there are three sticker groups;
     * group g shows s{g}_1.png as its button image.
     */
    public static final int[] stickerGroupCounts = {20, 9, 18};

    /**
     * Passed to the music picker; onActivityResult handles only a successful result that carries
     * this code.
     */
    private static final int MUSIC_REQUEST_CODE = 10000;

    /**
     * placeholder image for user pick.
     */
    public static Bitmap emptyBitmap = null;

    /**
     * current instance of the main activity
     */
    public static MainActivity instance = null;

    /**
     * screen width param
     */
    public static int screenWidth = 0;
    /**
     * Filled in onCreate from the display metrics; showPopMenu uses it to keep the slot popup
     * above the bottom edge.
     */
    public static int screenHeight = 0;

    private static boolean isFirstRun = true;

    /**
     * Working copy the blur task writes before blurring. startEditor only starts a blur from slot
     * 0 while this is still null, so re-entering the editor does not rebuild a background that
     * already exists.
     */
    private Bitmap blurredBitmap;
    private DrawerLayout drawerLayout;
    private TextView topTextView;
    private View topMenu, bottomMenu;
    private View editorImageView;
    private ImageView editorBgImageView;
    private ImageView editorFgImageView;
    private ImageButton changeFgButton;
    private ImageButton changeBgButton;
    private ImageButton textButton;
    private ImageButton musicButton;
    private HorizontalScrollView fgImageScrollView;
    private LinearLayout fgImageScrollContainer;
    private HorizontalScrollView bgImageScrollView;
    private LinearLayout bgImageScrollContainer;
    private LinearLayout musicSelector;
    private TextView musicNameText;
    private View stickerRootView;
    private GridView stickerGridView;
    private HorizontalScrollView stickerGroupScrollView;
    private LinearLayout stickerGroupContainer;
    private View textRootView;
    private HorizontalScrollView textColorScrollView;
    private LinearLayout textColorContainer;
    private HorizontalScrollView textFontScrollView;
    private LinearLayout textFontContainer;
    private TextView watermarkTextView;
    /**
     * Double-tap state for the caption: tapCount counts taps since the last reset and lastTapTime
     * holds when the first tap landed.
     */
    private int tapCount;
    private long lastTapTime;
    private EditText editText;
    private View fullscreenLoadView;
    private View fullscreenLoadAdView;
    private TextView loadingTitleText;
    private ProgressWheel adProgressWheel;
    private ProgressWheel blurProgressWheel;
    private View galleryMenuView;
    private HorizontalScrollView previewScrollView;
    private LinearLayout previewContainer;
    private TextView previewCountText;
    private ImageView galleryAnimationView;

    /**
     * Music picked in the music screen. When non-null, saving also exports a video and the loading
     * overlay shows the video title instead of the photo one.
     */
    private Audio selectedAudio;
    /**
     * Created by the save task only when music is set and the image was stored; kept while its
     * export runs.
     */
    private VideoExporter audioVideoMuxer;
    /**
     * Saved image Uri held during a video export, so onResult can still open the image share
     * screen if the export fails.
     */
    private Uri savedUri;

    /**
     * Chosen layout. Its group gives the slot count (group + 1) and, with index, names the frame,
     * mask and holder assets; the slot and preview methods read it without a null check, so it
     * must be set first.
     */
    public GridItem selectedGridItem;
    public FrameLayout fragmentContainer;
    public Fragment currentFragment;
    /**
     * Per-slot popup. Its tag carries the slot index written by showPopMenu and read by the change
     * and delete handlers.
     */
    public View popMenu;
    public RelativeLayout editorView;
    public RelativeLayout cutImageContainer;
    /**
     * Pixel size of the popup background image, measured in initViews and used by showPopMenu to
     * clamp the popup position.
     */
    int popMenuWidth, popMenuHeight;

    /**
     * Loaded from resources in onCreate. Font button tags, selectedFontIndex and
     * committedFontIndex are all indexes into this array.
     */
    public String[] fontFileNames = null;
    /**
     * Colour strings fed to Color.parseColor, one colour button per entry.
     */
    public String[] fontColors = null;

    // bitmap for each slot of grid image
    public Bitmap[] cutBitmaps = {null, null, null, null, null, null, null, null, null};
    /**
     * Source Uri per slot, kept in step with cutBitmaps: a slot counts as filled when its Uri is
     * non-null, and every swap, clear and load updates both arrays together.
     */
    public Uri[] cutUris = {null, null, null, null, null, null, null, null, null};

    /**
     * Highlighted sticker group button. It starts as group 0, and opening the sticker panel
     * replays its click to fill the grid.
     */
    private ImageButton selectedStickerGroupButton = null;
    /**
     * Follows font taps while the text panel is open; committedFontIndex only takes this value
     * when OK is pressed.
     */
    private int selectedFontIndex = 0;
    /**
     * Last font accepted with OK; refreshFontSelection uses it to restore the highlight when the
     * panel is reopened after a Back.
     */
    private int committedFontIndex = 0;
    /**
     * Font button currently drawn in the selected colour; swapped on each font tap and by
     * refreshFontSelection.
     */
    private Button selectedFontButton = null;

    /**
     * Only ever 0 or 180; button_flip toggles between them to mirror the editor image about its
     * vertical axis.
     */
    private float flipRotation = 0.0F;

    /**
     * Preview slot that the next picked image goes to; set by populatePreviews and
     * selectItemPreview, read by the fly-in and assignImage.
     */
    private int selectedPreviewIndex = 0;

    /**
     * currently selected foreground/background toggle button.
     */
    private ImageButton activeToggleButton = null;

    /**
     * Floating copy of the dragged slot that startDrag places and moveDrag shifts by the finger's
     * deltas.
     */
    public ImageView dragImageView;
    /**
     * Outline laid over whichever other slot is under the finger during a drag.
     */
    public ImageView dragShadowImageView;

    // ---------- drag and drop stuff -----------
    public ImageView dragSourceView;
    /**
     * Slot view under the finger at the latest moveDrag, or null when the finger is over none.
     */
    public ImageView dragTargetView;

    /**
     * True until startEditor runs; while true, Back from the album returns to the layout grid
     * instead of closing to the editor.
     */
    public boolean gridShowing = true;

    public boolean pendingReturn = false;

    private boolean storagePermissionAsked = false;

    /**
     * animateToSlot cancels this if it is running before starting a new fly-in.
     */
    AnimatorSet transitionAnimator = new AnimatorSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored state may hold app classes, so the bundle gets this class loader before
        // anything reads from it.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(getClass().getClassLoader());
        }

        // Published for code that reaches the activity statically; onDestroy clears it again.
        instance = this;
        // empty image
        emptyBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_empty_image);
        // Screen size must be known before initEditorViews, which sizes the square editor views
        // from screenWidth.
        screenWidth = ScreenUtils.getDisplayMetrics(this).widthPixels;
        screenHeight = ScreenUtils.getDisplayMetrics(this).heightPixels;
        // layout
        setContentView(R.layout.activity_collage_main);

        // Font names are loaded before initViews, which sets the caption typeface from
        // fontFileNames[0], and before the colour and font rows are built from these arrays.
        fontFileNames = getResources().getStringArray(R.array.font_file_name);
        fontColors = getResources().getStringArray(R.array.font_color);

        // Views are looked up first because every setup method below fills containers found here.
        initViews();
        initEditorViews();

        setupLayoutButtons();
        setupBackgroundButtons();
        setupStickerButtons();
        setupColorButtons();
        setupFontButtons();

        // The activity opens on the layout grid; the editor stays behind the fragment container
        // until a layout has images.
        showInitialGrid();

        setupDrawer();

        SessionHelper.start(this);
    }

    /**
     * Returns true only when it actually issued a request, which needs API 23 or higher and read
     * access still missing; in every other case it returns false.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return true;
        }
        return false;
    }

    /**
     * Finds every fixed view and wires click handlers; most fixed buttons route to this activity's
     * onClick, which dispatches by view id.
     */
    private void initViews() {

        topTextView = (TextView) findViewById(R.id.main_top_text_view);
        topMenu = findViewById(R.id.main_top_menu);
        bottomMenu = findViewById(R.id.main_bottom_menu);
        popMenu = findViewById(R.id.main_pop_menu);

        dragImageView = (ImageView) findViewById(R.id.main_drag_image_view);
        dragShadowImageView = (ImageView) findViewById(R.id.main_drag_shadow_image_view);
        fragmentContainer = (FrameLayout) findViewById(R.id.main_fragment_container);

        fgImageScrollView = (HorizontalScrollView) findViewById(R.id.main_fg_image_scroll_view);
        fgImageScrollContainer = (LinearLayout) findViewById(R.id.main_fg_image_scroll_container_view);
        bgImageScrollView = (HorizontalScrollView) findViewById(R.id.main_bg_image_scroll_view);
        bgImageScrollContainer = (LinearLayout) findViewById(R.id.main_bg_image_scroll_container_view);

        //Set Selector for music
        musicSelector = (LinearLayout) findViewById(R.id.music_selector);
        musicSelector.setOnClickListener(MainActivity.this);
        musicNameText = (TextView) findViewById(R.id.music_name);

        stickerRootView = findViewById(R.id.main_sticker_root_view);
        stickerGridView = (GridView) findViewById(R.id.editor_sticker_grid_view);
        stickerGroupScrollView = (HorizontalScrollView) findViewById(R.id.editor_sticker_group_scroll_view);
        stickerGroupContainer = (LinearLayout) findViewById(R.id.editor_sticker_group_scroll_container_view);

        textRootView = findViewById(R.id.main_text_root_view);
        textColorScrollView = (HorizontalScrollView) findViewById(R.id.editor_text_color_scroll_view);
        textColorContainer = (LinearLayout) findViewById(R.id.editor_text_color_scroll_container_view);
        textFontScrollView = (HorizontalScrollView) findViewById(R.id.editor_text_font_scroll_view);
        textFontContainer = (LinearLayout) findViewById(R.id.editor_text_font_scroll_container_view);

        watermarkTextView = (TextView) findViewById(R.id.editor_watermark_text_view);
        // The caption starts in the first font, matching committedFontIndex and the highlighted
        // font button, which both start at 0.
        Typeface tf = Typeface.createFromAsset(getAssets(), "collage/fonts/" + fontFileNames[0]);
        watermarkTextView.setTypeface(tf);
        watermarkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within 500 ms of the first acts like the text button, focuses the
                // input and shows the keyboard. Either way the second tap resets both counters:
                // taps 0 and 400 ms apart open the editor, taps 0 and 700 ms apart do nothing, and
                // the next tap starts a new pair.
                if (tapCount == 0) {
                    lastTapTime = System.currentTimeMillis();
                    tapCount++;
                } else if (tapCount == 1) {
                    if (System.currentTimeMillis() - lastTapTime < 500) {
                        textButton.performClick();
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    tapCount = 0;
                    lastTapTime = 0;
                } else {
                    tapCount = 0;
                    lastTapTime = 0;
                }

            }
        });

        editText = (EditText) findViewById(R.id.editor_edit_text);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and consumes the action; any other action returns false
                // so default handling applies. The back and OK handlers call onEditorAction with
                // Done to reuse this path.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // The popup size comes from its background image, so showPopMenu can clamp its position
        // without waiting for the popup to be laid out.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_popup_menu_bg);
        popMenuWidth = bitmap.getWidth();
        popMenuHeight = bitmap.getHeight();

        fullscreenLoadView = findViewById(R.id.fullscreen_load_view);
        fullscreenLoadAdView = findViewById(R.id.fullscreen_load_ad_view);
        loadingTitleText = (TextView) findViewById(R.id.title_ad_loading_0);
        adProgressWheel = (ProgressWheel) findViewById(R.id.ad_progress_wheel);
        // Both wheels start stopped; the save and blur tasks spin them only while they run.
        adProgressWheel.stopSpinning();

        blurProgressWheel = (ProgressWheel) findViewById(R.id.main_blur_progress_wheel);
        blurProgressWheel.stopSpinning();

        galleryMenuView = findViewById(R.id.gallery_menu_view);
        previewContainer = (LinearLayout) findViewById(R.id.preview_image_scroll_container_view);
        previewCountText = (TextView) findViewById(R.id.preview_image_text_view);
        previewScrollView = (HorizontalScrollView) findViewById(R.id.preview_image_scroll_view);
        galleryAnimationView = (ImageView) findViewById(R.id.gallery_animation_image_view);

        //top drawer button
        findViewById(R.id.drawer_menu_button).setOnClickListener(MainActivity.this);

        findViewById(R.id.main_button_clear).setOnClickListener(MainActivity.this);
        findViewById(R.id.main_button_save).setOnClickListener(MainActivity.this);
        changeFgButton = (ImageButton) findViewById(R.id.button_change_fg);
        changeFgButton.setSelected(true);
        // Foreground (layout) mode is the starting toggle state that updateEditorToggle later
        // restores.
        activeToggleButton = changeFgButton;
        changeFgButton.setOnClickListener(MainActivity.this);
        changeBgButton = (ImageButton) findViewById(R.id.button_change_bg);
        changeBgButton.setOnClickListener(MainActivity.this);
        findViewById(R.id.button_sticker).setOnClickListener(MainActivity.this);
        findViewById(R.id.button_flip).setOnClickListener(MainActivity.this);
        textButton = (ImageButton) findViewById(R.id.button_text);
        textButton.setOnClickListener(MainActivity.this);
        musicButton = (ImageButton) findViewById(R.id.button_music);
        musicButton.setOnClickListener(MainActivity.this);

        findViewById(R.id.button_sticker_back).setOnClickListener(MainActivity.this);
        findViewById(R.id.button_sticker_ok).setOnClickListener(MainActivity.this);
        findViewById(R.id.button_text_back).setOnClickListener(MainActivity.this);
        findViewById(R.id.button_text_ok).setOnClickListener(MainActivity.this);

        // popup menu for cut image
        findViewById(R.id.main_popup_button_edit).setOnClickListener(MainActivity.this);
        findViewById(R.id.main_popup_button_change).setOnClickListener(MainActivity.this);
        findViewById(R.id.main_popup_button_delete).setOnClickListener(MainActivity.this);
        findViewById(R.id.main_popup_button_cancel).setOnClickListener(MainActivity.this);

        // button for preview image count view
        findViewById(R.id.preview_image_count_view).setOnClickListener(this);

    }

    /**
     * Forces the editor image, background and frame views to a square of screen width, so cut
     * positions given as fractions of screen width line up with all three layers.
     */
    private void initEditorViews() {

        editorView = (RelativeLayout) findViewById(R.id.main_editor_view);
        editorImageView = findViewById(R.id.editor_image_view);
        cutImageContainer = (RelativeLayout) findViewById(R.id.editor_cut_image_container);
        editorBgImageView = (ImageView) findViewById(R.id.editor_bg_image_view);
        editorFgImageView = (ImageView) findViewById(R.id.editor_fg_image_view);

        // image view
        ViewGroup.LayoutParams lpImageView = editorImageView.getLayoutParams();
        lpImageView.width = screenWidth;
        lpImageView.height = screenWidth;
        editorImageView.setLayoutParams(lpImageView);

        ViewGroup.LayoutParams lpEditorBg = editorBgImageView.getLayoutParams();
        lpEditorBg.width = screenWidth;
        lpEditorBg.height = screenWidth;
        editorBgImageView.setLayoutParams(lpEditorBg);

        ViewGroup.LayoutParams lpEditorFg = editorFgImageView.getLayoutParams();
        lpEditorFg.width = screenWidth;
        lpEditorFg.height = screenWidth;
        editorFgImageView.setLayoutParams(lpEditorFg);
    }

    /**
     * Rebuilds the editor for selectedGridItem: sets its frame image as the top layer, then
     * creates one masked CutImageView per cut position, each filled from cutBitmaps by slot index.
     */
    private void refreshCutImages() {

        popMenu.setVisibility(View.GONE);

        ImageUtils helper = ImageUtils.getInstance();
        String framePath = selectedGridItem.getFramePath();

        Bitmap frame = helper.loadAssetBitmap(this, framePath);
        editorFgImageView.setImageBitmap(frame);

        // create drop targets
        float[][] positions = GridConfig.getCutPositions(selectedGridItem);
        // Old views are removed first so child index equals slot number, which setSlotBitmap and
        // dropDrag rely on.
        cutImageContainer.removeAllViews();
        for (int slot = 0; slot < positions.length; ++slot) {
            CutImageView v = new CutImageView(this);

            v.setTag(slot);

            // Masks are named group_index_slot.png, e.g. layout group 1, index 3, slot 0 loads
            // 1_3_0.png.
            String maskName = "collage/images/mask/" + selectedGridItem.group + "_" + selectedGridItem.index + "_" + slot + ".png";
            Bitmap mask = helper.loadAssetBitmap(this, maskName);

            v.setMaskBitmap(mask);

            v.setImageBitmap(cutBitmaps[slot]);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    (int) (MainActivity.screenWidth * positions[slot][2]),
                    (int) (MainActivity.screenWidth * positions[slot][3]));
            lp.leftMargin = (int) (MainActivity.screenWidth * positions[slot][0]);
            lp.topMargin = (int) (MainActivity.screenWidth * positions[slot][1]);
            cutImageContainer.addView(v, lp);
        }
    }

    /**
     * Setup foreground selection buttons including images.
     */
    private void setupLayoutButtons() {
        // Square buttons of 90/480 of screen width, e.g. 202 pixels on a 1080-wide screen after
        // integer division.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenUtils.getDisplayMetrics(this).widthPixels * 90 / 480,
                ScreenUtils.getDisplayMetrics(this).widthPixels * 90 / 480);

        // One button per layout: layoutCounts[g] layouts in group g, each tagged with its
        // GridItem(group, index) for the click handler.
        for (int group = 0; group < GridConfig.layoutCounts.length; ++group) {
            for (int index = 0; index < GridConfig.layoutCounts[group]; ++index) {
                ImageButton button = new ImageButton(this);
                // load preview images
                String fileName = "collage/images/mask/" + group + "_" + index + "_preview.png";
                try {
                    Bitmap previewBm = BitmapFactory.decodeStream(getAssets().open(fileName));
                    button.setImageBitmap(previewBm);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A layout whose preview asset fails to open gets no button, since continue
                    // skips adding it.
                    continue;
                }
                fgImageScrollContainer.addView(button);
                fgImageScrollView.scrollTo(0, 0);
                button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                button.setBackgroundDrawable(null);
                button.setLayoutParams(lp);
                button.setTag(new GridItem(group, index));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching layout keeps both slot arrays, so images stay with their slot
                        // numbers when the new layout's cut views are built.
                        selectedGridItem = (GridItem) v.getTag();
                        clearStickerActive();
                        refreshCutImages();
                    }
                });
            }
        }
    }

    /**
     * Setup background selection buttons including images.
     */
    private void setupBackgroundButtons() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenUtils.getDisplayMetrics(this).widthPixels * 90 / 480,
                ScreenUtils.getDisplayMetrics(this).widthPixels * 90 / 480);

        // Fourteen buttons tagged 1 to 14 read bg_N_preview.png; unlike the layout row, a button
        // is still added when its preview fails to load.
        for (int number = 1; number <= 14; ++number) {
            ImageButton button = new ImageButton(this);
            String fileName = "collage/images/bg/bg_" + number + "_preview.png";
            try {
                Bitmap previewBm = BitmapFactory.decodeStream(getAssets().open(fileName));
                button.setImageBitmap(previewBm);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bgImageScrollContainer.addView(button);
            bgImageScrollView.scrollTo(0, 0);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setBackgroundDrawable(null);
            button.setLayoutParams(lp);
            button.setTag(number);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearStickerActive();
                    int backgroundNumber = (Integer) v.getTag();
                    // Number 1 opens the album in single-pick mode so a gallery photo can become
                    // the background.
                    if (backgroundNumber == 1) {

                        // custom
                        GalleryAlbumFragment f = GalleryAlbumFragment.newInstance(true);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_fragment_container, f)
                                .commit();
                        currentFragment = f;
                        getSupportFragmentManager().executePendingTransactions();
                        popMenu.setVisibility(View.GONE);
                        fragmentContainer.setVisibility(View.VISIBLE);
                    } else {
                        // Other numbers decode bg_N.jpg and send it to the blur task;
                        // startLoadingBlur also closes any open fragment.
                        String fileName = "collage/images/bg/bg_" + backgroundNumber + ".jpg";
                        Bitmap bm = null;
                        try {
                            bm = BitmapFactory.decodeStream(getAssets().open(fileName));
                            startLoadingBlur(null, bm);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Setup sticker selection buttons including images.
     */
    private void setupStickerButtons() {
        // Group buttons are 80/480 of screen width with 5/480 margins on each side, e.g. 180 and
        // 11 pixels on a 1080-wide screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenUtils.getDisplayMetrics(this).widthPixels * 80 / 480,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = ScreenUtils.getDisplayMetrics(this).widthPixels * 5 / 480;
        lp.setMargins(margin, 0, margin, 0);

        for (int group = 0; group < stickerGroupCounts.length; ++group) {
            ImageButton button = new ImageButton(this);
            String fileName = "collage/images/sticker/s" + group + "/s" + group + "_1.png";
            try {
                Bitmap previewBm = BitmapFactory.decodeStream(getAssets().open(fileName));
                button.setImageBitmap(previewBm);
            } catch (IOException e) {
                e.printStackTrace();
            }
            stickerGroupContainer.addView(button);
            stickerGroupScrollView.scrollTo(0, 0);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selected));
            button.setLayoutParams(lp);
            button.setTag(group);
            // Group 0 starts as the selected button, so the first opening of the sticker panel,
            // which replays this button's click, shows group 0.
            if (group == 0) {
                selectedStickerGroupButton = button;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous button is deselected before the new one is stored, keeping
                    // exactly one group highlighted.
                    selectedStickerGroupButton.setSelected(false);
                    selectedStickerGroupButton = (ImageButton) v;
                    selectedStickerGroupButton.setSelected(true);

                    final int groupIndex = (Integer) v.getTag();

                    // A fresh adapter and item listener are installed on every group tap;
                    // groupIndex is captured so the item handler builds the right file name.
                    StickerAdapter adapter = new StickerAdapter(MainActivity.this, groupIndex);
                    stickerGridView.setAdapter(adapter);
                    stickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            //Clear The Active Stickers
                            clearStickerActive();

                            // Grid positions are zero-based while files start at 1, so position 0
                            // of group 2 loads s2_1.png.
                            String fileName = "collage/images/sticker/s" + groupIndex + "/s" + groupIndex + "_" + (position + 1) + ".png";
                            try {
                                Bitmap bm = BitmapFactory.decodeStream(getAssets().open(fileName));
                                StickerImageView sticker = new StickerImageView(MainActivity.this, bm);
                                // Stickers are appended to editorView as extra children, which is
                                // what clearStickerActive scans for.
                                editorView.addView(sticker);
                            } catch (IOException e) {
                                // A missing sticker file is only logged; the panel still closes
                                // below.
                                Log.e("Error add sticker ==== ", "" + fileName);
                            }
                            // Returns to whichever of the layout or background rows was active
                            // before the panel opened.
                            updateEditorToggle();
                            bottomMenu.setVisibility(View.VISIBLE);
                            stickerRootView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Setup color buttons of text.
     */
    private void setupColorButtons() {
        // Colour swatches are 60/480 of screen width, e.g. 135 pixels on a 1080-wide screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenUtils.getDisplayMetrics(this).widthPixels * 60 / 480,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // One swatch per fontColors entry; Color.parseColor throws IllegalArgumentException for a
        // string it cannot parse, which would abort setup in onCreate.
        for (int index = 0; index < fontColors.length; ++index) {
            Button button = new Button(this);
            textColorContainer.addView(button);
            textColorScrollView.scrollTo(0, 0);
            button.setBackgroundColor(Color.parseColor(fontColors[index]));
            button.setLayoutParams(lp);
            button.setTag(index);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the input field changes colour here; the caption takes it when OK is
                    // pressed.
                    int colorIndex = (Integer) v.getTag();
                    int colorCode = Color.parseColor(fontColors[colorIndex]);
                    editText.setTextColor(colorCode);
                }
            });
        }
    }

    /**
     * Setup font buttons of text.
     */
    private void setupFontButtons() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        for (int index = 0; index < fontFileNames.length; ++index) {
            Button button = new Button(this);
            textFontContainer.addView(button);
            textFontScrollView.scrollTo(0, 0);
            button.setTextSize(20.0f);
            // Button 0 starts highlighted, matching the caption's starting font.
            if (index == 0) {
                button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
                selectedFontButton = button;
            } else {
                button.setTextColor(getResources().getColor(R.color.font_button_color));
            }
            // A font that fails to load leaves the button in the default typeface; the exception
            // is dropped.
            try {
                Typeface tf = Typeface.createFromAsset(getAssets(), "collage/fonts/" + fontFileNames[index]);
                button.setTypeface(tf);
            } catch (Exception e) {
            }
            // Every button shows the app name as a sample in its own font.
            button.setText(R.string.app_name);
            button.setLayoutParams(lp);
            button.setTag(index);
            button.setBackgroundDrawable(null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the tentative selectedFontIndex and moves the highlight;
                    // committedFontIndex stays as it was until OK.
                    int fontIndex = (Integer) v.getTag();
                    selectedFontIndex = fontIndex;
                    selectedFontButton.setTextColor(getResources().getColor(R.color.font_button_color));
                    selectedFontButton = (Button) v;
                    selectedFontButton.setTextColor(getResources().getColor(R.color.font_button_color_selected));
                    Typeface tf = Typeface.createFromAsset(getAssets(), "collage/fonts/" + fontFileNames[fontIndex]);
                    editText.setTypeface(tf);
                }
            });
        }
    }

    /**
     * Re-highlights the button whose tag equals committedFontIndex and makes it
     * selectedFontButton, so reopening the panel after Back shows the accepted font rather than
     * the last one tapped.
     */
    private void refreshFontSelection() {
        for (int i = 0; i < textFontContainer.getChildCount(); ++i) {
            Button button = (Button) textFontContainer.getChildAt(i);
            int fontIndex = (Integer) button.getTag();
            if (fontIndex == committedFontIndex) {
                button.setTextColor(getResources().getColor(R.color.font_button_color_selected));
                selectedFontButton = button;
            } else {
                button.setTextColor(getResources().getColor(R.color.font_button_color));
            }
        }
    }

    /**
     * Show the grid fragment on start.
     */
    private void showInitialGrid() {

        // fragment
        GridFragment f = new GridFragment();
        // add rather than replace, since the container is still empty when the activity starts.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_fragment_container, f).commit();
        currentFragment = f;
    }

    /**
     * Setup initial setting of drawer menus.
     */
    private void setupDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(getResources().getColor(R.color.color_black70));
        // The drawer starts locked closed so edge swipes cannot open it; the listener unlocks it
        // only while open and locks it again once it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setFocusableInTouchMode(true);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // unlock when open
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // lock when closed
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        findViewById(R.id.linear_layout_drawer_photo_editor).setOnClickListener(this);
        findViewById(R.id.linear_layout_drawer_filter_camera).setOnClickListener(this);
        findViewById(R.id.linear_layout_drawer_rate).setOnClickListener(this);
        findViewById(R.id.linear_layout_drawer_share).setOnClickListener(this);
    }

    /**
     * Removes the current fragment, pops the back stack and flushes pending transactions at once;
     * any exception there is ignored, so the container is still emptied and hidden below. The
     * gallery strip and slot popup are hidden too.
     */
    public void hideFragment() {
        try {
            if (currentFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(currentFragment).commit();
            }
            currentFragment = null;
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
        }
        fragmentContainer.removeAllViews();
        fragmentContainer.setVisibility(View.GONE);
        galleryMenuView.setVisibility(View.GONE);
        popMenu.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever fragment is shown with a new layout grid and runs the transaction at once,
     * so currentFragment matches what is on screen.
     */
    public void showGridFragment() {
        popMenu.setVisibility(View.GONE);
        galleryMenuView.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        GridFragment f = new GridFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, f).commit();
        getSupportFragmentManager().beginTransaction().addToBackStack(null);
        currentFragment = f;
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Entry from the layout grid: records the chosen layout, then openAlbumForSlot(0) shows the
     * preview strip targeting slot 0 and puts a fresh album fragment in place of the one added
     * here.
     */
    public void openAlbumForLayout(GridItem gridItem) {
        selectedGridItem = gridItem;
        galleryMenuView.setVisibility(View.GONE);
        GalleryAlbumFragment f = GalleryAlbumFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, f).commit();
        currentFragment = f;
        getSupportFragmentManager().executePendingTransactions();

        openAlbumForSlot(0);
    }

    /**
     * Set all active stickers to inactive state
     */
    public void clearStickerActive() {
        // Scans only when editorView has more than two children, so with no stickers added the
        // loop is skipped; stickers are found by type rather than position, and errors are logged.
        try {
            if (editorView != null && editorView.getChildCount() > 2) {
                for (int i = 0; i < editorView.getChildCount(); ++i) {
                    View v = editorView.getChildAt(i);
                    if (v instanceof StickerImageView) {
                        ((StickerImageView) v).setActive(false);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * The blur runs on the pool executor while the fragment closes right away, so the editor shows
     * with the wheel spinning until the background arrives.
     */
    public void startLoadingBlur(Uri uri, Bitmap bm) {
        LoadBlurTask task = new LoadBlurTask(uri, bm);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        hideFragment();
    }

    /**
     * Open the individual slot update menu.
     */
    public void showPopMenu(View v, int index, Point pt) {

        clearStickerActive();

        popMenu.setVisibility(View.VISIBLE);
        // The slot index rides on the popup's tag for the change and delete handlers.
        popMenu.setTag(index);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // pt is an offset inside v, so adding v's left and top gives the position in v's parent.
        int left = v.getLeft() + pt.x;
        int top = v.getTop() + pt.y;
        // Clamps so the popup stays a 90/480 band away from the right edge and above the bottom;
        // e.g. on a 1080×1920 screen with a 300×200 popup, left is at most 578 and top at most
        // 1720.
        left = Math.min(left, MainActivity.screenWidth - popMenuWidth - MainActivity.screenWidth * 90 / 480);
        top = Math.min(top, MainActivity.screenHeight - popMenuHeight);
        lp.setMargins(left, top, 0, 0);
        popMenu.setLayoutParams(lp);
    }

    /**
     * Click the delete button in the individual slot update menu.
     */
    public void onPopMenuButtonDelete(View v) {
        popMenu.setVisibility(View.GONE);
        int slot = (Integer) popMenu.getTag();

        // Tags outside 0..8 are ignored; otherwise the cut view and both slot arrays are emptied
        // for that slot.
        if (slot >= 0 && slot < cutBitmaps.length) {
            setSlotBitmap(null, slot);
            cutBitmaps[slot] = null;
            cutUris[slot] = null;
        }
    }

    /**
     * Click the change button in the individual slot update menu.
     */
    public void onPopMenuButtonChange(View v) {
        popMenu.setVisibility(View.GONE);
        int slot = (Integer) popMenu.getTag();
        // Reopens the album with the strip targeting this slot, so the next picked image replaces
        // it.
        if (slot >= 0 && slot < cutBitmaps.length) {
            openAlbumForSlot(slot);
        }
    }

    /**
     * Click the cancel button in the individual slot update menu.
     */
    public void onPopMenuButtonCancel(View v) {
        popMenu.setVisibility(View.GONE);
    }

    /**
     * Open the album picker for the given slot.
     */
    public void openAlbumForSlot(int slot) {
        // Shows the album with the preview strip. populatePreviews runs before the fragment so
        // selectedPreviewIndex already points at slot when an image is picked.
        popMenu.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        galleryMenuView.setVisibility(View.VISIBLE);

        populatePreviews(slot);

        GalleryAlbumFragment f = GalleryAlbumFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, f)
                .commit();
        currentFragment = f;
        getSupportFragmentManager().executePendingTransactions();

        // deactivate stickers
        clearStickerActive();
    }

    /**
     * Slot count of the current layout (group + 1), set by populatePreviews; loadSlot,
     * updatePreviewCount and assignImage size their work by it.
     */
    int previewCount = 0;

    /**
     * Rebuilds the strip from scratch: one item per slot with the layout's holder image, the slot
     * bitmap and a delete button when filled, and the holder of currentIndex marked selected.
     */
    public void populatePreviews(int currentIndex) {
        previewContainer.removeAllViews();
        // Layout group g has g + 1 slots, e.g. group 2 gives three items and a counter such as
        // 1/3.
        previewCount = selectedGridItem.group + 1;
        selectedPreviewIndex = currentIndex;

        int filledImageCount = 0;
        for (int slot = 0; slot < previewCount; ++slot) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View item = inflater.inflate(R.layout.item_preview_in_scroll, null, false);
            item.setTag(slot);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItemPreview(v);
                }
            });

            ImageView holder = (ImageView) item.findViewById(R.id.item_preview_holder);
            holder.setSelected(currentIndex == slot);
            // Holder images are named group_index_slot.png in grid_holder, the same pattern as the
            // masks.
            String fileName = "collage/images/grid_holder/" + selectedGridItem.group + "_" + selectedGridItem.index + "_" + slot + ".png";
            try {
                Bitmap previewBm = BitmapFactory.decodeStream(getAssets().open(fileName));
                holder.setImageBitmap(previewBm);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final ImageView deleteButton = (ImageView) item.findViewById(R.id.item_preview_delete_button);
            deleteButton.setOnClickListener(new View.OnClickListener() {

                // Empties the slot's preview, arrays and cut view, refreshes the counter, hides
                // this button and selects the slot so the next pick refills it.
                @Override
                public void onClick(View v) {
                    // clear contents
                    View parent = (View) v.getParent();

                    ImageView imageView = (ImageView) parent.findViewById(R.id.item_preview_image_view);
                    imageView.setImageBitmap(null);
                    clearSlot((Integer) parent.getTag());
                    updatePreviewCount();
                    v.setVisibility(View.INVISIBLE);
                    selectItemPreview(parent);
                }
            });

            // A slot counts as filled by its Uri, the same test updatePreviewCount and startEditor
            // use.
            if (cutUris[slot] != null) {
                filledImageCount++;
                ImageView imageView = (ImageView) item.findViewById(R.id.item_preview_image_view);
                imageView.setImageBitmap(cutBitmaps[slot]);
                deleteButton.setVisibility(View.VISIBLE);
            }

            previewContainer.addView(item);
        }
        previewCountText.setText(filledImageCount + "/" + previewCount);
        Log.d("filledImageCount = ", "" + filledImageCount);
    }

    /**
     * Deselects every holder, then marks the one inside v and stores v's tag as the slot that
     * receives the next image.
     */
    public void selectItemPreview(View v) {

        for (int i = 0; i < previewContainer.getChildCount(); ++i) {
            View child = previewContainer.getChildAt(i);
            View holder = child.findViewById(R.id.item_preview_holder);
            holder.setSelected(false);
        }
        selectedPreviewIndex = (Integer) v.getTag();
        View holder = v.findViewById(R.id.item_preview_holder);
        holder.setSelected(true);
    }

    /**
     * Flies a copy of the picked image from its spot in the album to the selected preview, then
     * fills the slot when the animation ends. imageInfo is read as {width, height, x, y}, the same
     * layout getSelectedPreviewBounds returns.
     */
    public void animateToSlot(final Uri uri, int[] imageInfo) {

        // A running transition is cancelled first so two fly-ins do not overlap.
        if (transitionAnimator.isRunning()) {
            transitionAnimator.cancel();
        }

        // check for scroll
        View target = previewContainer.getChildAt(selectedPreviewIndex);
        Rect result = new Rect();
        previewScrollView.getHitRect(result);
        boolean visible = target.getLocalVisibleRect(result);
        if (!visible) {
            previewScrollView.scrollTo(previewScrollView.getWidth(), 0);
        }

        ViewGroup.LayoutParams lp = galleryAnimationView.getLayoutParams();
        lp.width = imageInfo[0];
        lp.height = imageInfo[1];
        galleryAnimationView.setLayoutParams(lp);
        galleryAnimationView.setX(imageInfo[2]);
        galleryAnimationView.setY(imageInfo[3]);

        galleryAnimationView.setVisibility(View.VISIBLE);

        // Straight-line distance between the start and the preview's top-left corner sets the
        // duration, e.g. 600 pixels gives 200 ms.
        int[] previewInfo = getSelectedPreviewBounds();
        double distance = Math.sqrt(Math.pow(Math.abs(galleryAnimationView.getX() - previewInfo[2]), 2) + Math.pow(Math.abs(galleryAnimationView.getY() - previewInfo[3]), 2));
        // Scale that makes the image as wide as the preview, e.g. a 100-pixel preview over a
        // 400-pixel image gives 0.25.
        float scale = previewInfo[0] * 1.0f / imageInfo[0];

        // Scaling pivots on the view centre, so the target x is pulled back by half the lost
        // width: with width 400 and scale 0.25 the view moves to previewX − 150, and its scaled
        // 100-pixel box then starts at previewX. y works the same way with height.
        galleryAnimationView.animate().x((float) (previewInfo[2] - (1.0f - scale) * imageInfo[0] * 0.5)).y((float) (previewInfo[3] - (1.0f - scale) * imageInfo[1] * 0.5)).
                scaleX(scale).scaleY(scale).setDuration((long) (distance / 3)).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                assignImage(uri);
            }
        }).start();
    }

    /**
     * Stores uri in the selected slot, loads its bitmap into the arrays, cut view and preview,
     * updates the counter, then moves the selection to the next empty slot.
     */
    public void assignImage(final Uri uri) {
        topTextView.setText(getResources().getString(R.string.title_main_top));
        topMenu.setVisibility(View.VISIBLE);

        // to slot
        View child = previewContainer.getChildAt(selectedPreviewIndex);
        // Returns early when the strip has no item at the selected index, leaving the arrays
        // untouched.
        if (child == null) {
            return;
        }

        ImageView img = (ImageView) child.findViewById(R.id.item_preview_image_view);
        final ImageView deleteButton = (ImageView) child.findViewById(R.id.item_preview_delete_button);
        deleteButton.setVisibility(View.VISIBLE);
        // An occupied slot is cleared first so its old bitmap is recycled before loadSlot replaces
        // it.
        if (cutUris[selectedPreviewIndex] != null) {
            clearSlot(selectedPreviewIndex);
        }
        cutUris[selectedPreviewIndex] = uri;
        loadSlot(selectedPreviewIndex);
        img.setImageBitmap(cutBitmaps[selectedPreviewIndex]);
        updatePreviewCount();

        // select the next empty slot
        for (int slot = selectedPreviewIndex; slot < previewCount; ++slot) {
            if (cutUris[slot] == null) {
                selectItemPreview(previewContainer.getChildAt(slot));
                return;
            }
        }

        for (int slot = 0; slot < previewCount; ++slot) {
            if (cutUris[slot] == null) {
                selectItemPreview(previewContainer.getChildAt(slot));
                return;
            }
        }
    }

    /**
     * Returns {width, height, screenX, screenY} of the selected item's image view; the two-element
     * array receives the on-screen position.
     */
    public int[] getSelectedPreviewBounds() {
        View child = previewContainer.getChildAt(selectedPreviewIndex);
        View img = child.findViewById(R.id.item_preview_image_view);
        int[] results = new int[2];
        img.getLocationOnScreen(results);
        return new int[]{img.getWidth(), img.getHeight(), results[0], results[1]};
    }

    /**
     * Recounts filled slots by Uri and shows them over the layout's slot count, e.g. 2/3.
     */
    private void updatePreviewCount() {

        int imageFilledCount = 0;
        for (int k = 0; k < previewCount; ++k) {
            if (cutUris[k] != null) {
                imageFilledCount++;
            }
        }
        previewCountText.setText(imageFilledCount + "/" + previewCount);
    }

    /**
     * Moves from the gallery to the editor. At least one of the layout's group + 1 slots must be
     * filled; otherwise a toast is shown and the gallery stays.
     */
    public void startEditor() {

        boolean filled = false;
        for (int slot = 0; slot < selectedGridItem.group + 1; ++slot) {
            if (cutUris[slot] != null) {
                filled = true;
                break;
            }
        }
        if (!filled) {
            Toast.makeText(MainActivity.this, R.string.error_no_image_selected, Toast.LENGTH_LONG).show();
            return;
        }

        // From now on Back from the album closes it instead of returning to the layout grid.
        gridShowing = false;

        galleryAnimationView.setVisibility(View.GONE);
        topMenu.setVisibility(View.VISIBLE);

        previewContainer.removeAllViews();

        hideFragment();

        FlurryAgent.logEvent("Image selected.");

        // The first background is blurred from slot 0; if slot 0 is empty the task gets a null
        // Uri, returns null and leaves the background view as it was.
        if (blurredBitmap == null) {
            LoadBlurTask task = new LoadBlurTask(cutUris[0], null);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Cut views are built last, once the slot arrays are final.
        refreshCutImages();
    }

    /**
     * Recycles the slot bitmap when its Uri marks the slot filled, logging any failure, then
     * empties both arrays and the cut view and asks the runtime for a garbage collection.
     */
    private void clearSlot(int slot) {
        if (cutUris[slot] != null) {
            try {
                cutBitmaps[slot].recycle();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        cutBitmaps[slot] = null;
        cutUris[slot] = null;
        setSlotBitmap(null, slot);
        System.gc();
    }

    /**
     * Decodes the slot's Uri with 1024 × 1024 divided by previewCount as the size argument, e.g.
     * 349525 for three slots, so the value shrinks as the slot count grows; an empty slot just
     * clears its cut view.
     */
    private void loadSlot(int slot) {
        if (cutUris[slot] != null) {
            cutBitmaps[slot] = ImageUtils.getInstance().decodeUri(getApplicationContext(), cutUris[slot], 1024 * 1024 / previewCount);
            setSlotBitmap(cutBitmaps[slot], slot);
        } else {
            setSlotBitmap(null, slot);
        }
    }

    /**
     * Touches a cut view only when one exists at that index; before refreshCutImages has built
     * views, or for a slot past the layout's count, the call does nothing.
     */
    public void setSlotBitmap(Bitmap bm, int slot) {
        if (slot < cutImageContainer.getChildCount()) {
            ((CutImageView) cutImageContainer.getChildAt(slot)).setImageBitmap(bm);
        }
    }

    /**
     * Draws editorView into a new width × height ARGB bitmap, scaling the canvas so the whole view
     * fits; e.g. a 1080×1080 editor drawn into 1024×1024 uses about 0.948 on both axes. The caller
     * owns the returned bitmap.
     */
    public Bitmap renderCollage(int width, int height) {
        editorView.invalidate();
        float sx = width / (float) editorView.getWidth();
        float sy = height / (float) editorView.getHeight();
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.scale(sx, sy);
        editorView.draw(canvas);

        return bm;
    }

    public void onButtonDrawerMenu(View v) {
        // Opens the drawer from the start edge; the drawer listener then unlocks it while it stays
        // open.
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Slides the share screen up from the bottom for the saved image, records it as
     * currentFragment and ends the loading overlay.
     */
    public void showShareFragment(Uri uri) {
        popMenu.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        EditorShareFragment f = EditorShareFragment.newInstance(uri);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.setCustomAnimations(R.anim.enter_from_bottom, 0);
        fm.replace(R.id.main_fragment_container, f).commit();
        currentFragment = f;
        getSupportFragmentManager().executePendingTransactions();
        hideLoading();
    }

    /**
     * Opens sharing only for a non-null Uri with path segments; otherwise, or on any exception, it
     * logs an analytics event with the API level and just hides the overlay. The saved event is
     * logged in every case.
     */
    private void showSavedResult(Uri result) {
        try {
            if (result != null && result.getPathSegments() != null) {
                showShareFragment(result);
            } else {
                FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
                hideLoading();
            }
        } catch (Exception e) {
            FlurryAgent.logEvent("Error No Saved Uri " + Build.VERSION.SDK_INT);
            hideLoading();
        }


        FlurryAgent.logEvent("Saved.");
    }

    @Override
    public void onResult(boolean success, MyVideo video) {
        // Success ends the overlay and opens the video preview; failure falls back to the saved
        // image through savedUri.
        if (success) {
            hideLoading();
            PreviewProActivity.launchWithVideo(this, video, "FROM_COLLAGE_VIDEO");
        } else {
            showSavedResult(savedUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful music pick: the Audio extra under MUSIC becomes selectedAudio,
        // and its title replaces the label when non-empty.
        if (resultCode == RESULT_OK && (requestCode < 8192 || requestCode >= cutUris.length + 8192)
                && requestCode == MUSIC_REQUEST_CODE) {
            selectedAudio = (Audio) data.getSerializableExtra("MUSIC");
            String name = selectedAudio.getTitle();
            if (!TextUtils.isEmpty(name)) {
                musicNameText.setText(name);
            }
        }
    }


    /**
     * Starts dragging the image of the given slot.
     */
    public void startDrag(ImageView v) {

        // Snapshots the slot view into an RGB_565 bitmap, hides the original and shows the
        // snapshot over it as the drag image.
        Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        v.draw(canvas);
        if (bm == null) {
            cancelDrag();
            return;
        }
        dragSourceView = v;

        v.setVisibility(View.INVISIBLE);

        // set screen position
        int[] results = new int[2];
        v.getLocationOnScreen(results);

        // The copy is shrunk by 20/480 of screen width and shifted in by half that, keeping it
        // centred; on a 1080-wide screen that is 45 pixels smaller and 22 in.
        int margin = MainActivity.screenWidth * 20 / 480;
        int tMargin = MainActivity.screenWidth * 10 / 480;

        dragImageView.setImageBitmap(bm);
        ViewGroup.LayoutParams lp = dragImageView.getLayoutParams();
        lp.width = v.getWidth() - margin;
        lp.height = v.getHeight() - margin;
        dragImageView.setLayoutParams(lp);
        dragImageView.setX(results[0] + tMargin);
        dragImageView.setY(results[1] + tMargin);

        dragImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the drag image by the finger's deltas, then frames the first other cut view under the
     * raw touch point with the shadow; over no slot the shadow hides and dragTargetView resets to
     * null.
     */
    public void moveDrag(int dx, int dy, MotionEvent ev) {
        dragImageView.setX(dragImageView.getX() + dx);
        dragImageView.setY(dragImageView.getY() + dy);

        Point touchPoint = new Point((int) ev.getRawX(), (int) ev.getRawY());
        boolean set = false;
        for (int i = 0; i < cutImageContainer.getChildCount(); ++i) {
            CutImageView v = (CutImageView) cutImageContainer.getChildAt(i);
            // The source slot is skipped so hovering over where the drag began never counts as a
            // target.
            if (v == dragSourceView) {
                continue;
            }
            if (ScreenUtils.isPointInView(v, touchPoint)) {
                dragTargetView = v;
                set = true;

                dragShadowImageView.setVisibility(View.INVISIBLE);
                int[] results = new int[2];
                v.getLocationOnScreen(results);

                ViewGroup.LayoutParams lp = dragShadowImageView.getLayoutParams();
                lp.width = v.getWidth();
                lp.height = v.getHeight();
                dragShadowImageView.setLayoutParams(lp);
                dragShadowImageView.setX(results[0]);
                dragShadowImageView.setY(results[1]);
                dragShadowImageView.setVisibility(View.VISIBLE);

                break;
            }
        }
        if (!set) {
            dragShadowImageView.setVisibility(View.INVISIBLE);
            dragTargetView = null;
        }
    }

    /**
     * Swaps both arrays between the source slot and the cut view under the drop point, then
     * redraws both views; a drop outside every other slot changes nothing.
     */
    public void dropDrag(MotionEvent ev) {
        Point dropPoint = new Point((int) ev.getRawX(), (int) ev.getRawY());
        // find drop target
        for (int targetSlot = 0; targetSlot < cutImageContainer.getChildCount(); ++targetSlot) {
            CutImageView v = (CutImageView) cutImageContainer.getChildAt(targetSlot);
            if (v == dragSourceView) {
                continue;
            }
            if (ScreenUtils.isPointInView(v, dropPoint)) {
                // Without a recorded source there is nothing to swap, so the search stops.
                if (dragSourceView == null) {
                    break;
                }
                // The source slot index comes from the view's tag, which refreshCutImages set to
                // the slot number. The loop index is the target slot because the cut views are
                // added in slot order.
                int sourceSlot = (Integer) dragSourceView.getTag();
                Bitmap temp = cutBitmaps[sourceSlot];
                Uri tempUri = cutUris[sourceSlot];
                cutBitmaps[sourceSlot] = cutBitmaps[targetSlot];
                cutUris[sourceSlot] = cutUris[targetSlot];
                cutBitmaps[targetSlot] = temp;
                cutUris[targetSlot] = tempUri;

                v.setImageBitmap(cutBitmaps[targetSlot]);
                dragSourceView.setImageBitmap(cutBitmaps[sourceSlot]);
                return;
            }
        }
    }

    /**
     * Hides both drag overlays and forgets the source and target views.
     */
    public void cancelDrag() {
        dragImageView.setVisibility(View.INVISIBLE);
        dragShadowImageView.setVisibility(View.INVISIBLE);
        dragSourceView = null;
        dragTargetView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();

        // On API 23 and above it requests read access with request code 1 when access is missing,
        // once per screen: denying closes the prompt and resumes the screen, which would ask again.
        if (!storagePermissionAsked) {
            storagePermissionAsked = checkStoragePermission();
        }
        if (pendingReturn) {
            pendingReturn = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!SessionHelper.isAppInForeground(this)) {
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The static pointer is cleared so the destroyed activity is no longer reachable through
        // it.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // close drawer if open
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        // close menu options
        else if (stickerRootView.getVisibility() == View.VISIBLE) {
            updateEditorToggle();
            bottomMenu.setVisibility(View.VISIBLE);
            stickerRootView.setVisibility(View.INVISIBLE);
        } else if (textRootView.getVisibility() == View.VISIBLE) {
            // Behaves like the text panel's back button: hides the keyboard and keeps the previous
            // caption.
            editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

            updateEditorToggle();
            bottomMenu.setVisibility(View.VISIBLE);
            watermarkTextView.setVisibility(View.VISIBLE);
            textRootView.setVisibility(View.INVISIBLE);
        } else if (currentFragment == null) {
            showGridFragment();
        } else if (currentFragment.getClass().equals(EditorShareFragment.class)) {
            // close fragment
            hideFragment();
        } else if (currentFragment.getClass().equals(GalleryAlbumFragment.class)) {
            // close fragment
            if (gridShowing) {
                showGridFragment();
            } else {
                hideFragment();
            }
        } else if (currentFragment.getClass().equals(GalleryFragment.class)) {
            // in nested preview fragment, switch back to album list
            GalleryAlbumFragment f = GalleryAlbumFragment.newInstance(((GalleryFragment) currentFragment).isSinglePick());
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, f).commit();
            currentFragment = f;
            getSupportFragmentManager().executePendingTransactions();
            topMenu.setVisibility(View.VISIBLE);
        } else if (currentFragment.getClass().equals(GridFragment.class)) {
            finish();
        } else {
            hideFragment();
        }
    }

    /**
     * Reapplies the layout or background row according to activeToggleButton after a panel closes;
     * with neither button active it does nothing.
     */
    private void updateEditorToggle() {

        if (activeToggleButton == changeFgButton) {
            popMenu.setVisibility(View.GONE);
            changeBgButton.setSelected(false);
            changeFgButton.setSelected(true);
            activeToggleButton = changeFgButton;
            fgImageScrollView.setVisibility(View.VISIBLE);
            bgImageScrollView.setVisibility(View.INVISIBLE);
        } else if (activeToggleButton == changeBgButton) {
            popMenu.setVisibility(View.GONE);
            changeFgButton.setSelected(false);
            changeBgButton.setSelected(true);
            activeToggleButton = changeBgButton;
            fgImageScrollView.setVisibility(View.INVISIBLE);
            bgImageScrollView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.drawer_menu_button:
                finish();
                break;
            case R.id.main_button_save:

                // The popup is hidden and stickers are set inactive before the editor is drawn
                // into a 1024×1024 bitmap, which the save task then owns and recycles.
                popMenu.setVisibility(View.GONE);
                clearStickerActive();
                Bitmap bm = renderCollage(1024, 1024);
                SaveImageTask svTask = new SaveImageTask(bm);
                svTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.button_change_fg:

                // Shows the layout row and hides the background and music rows.
                popMenu.setVisibility(View.GONE);
                changeBgButton.setSelected(false);
                changeFgButton.setSelected(true);
                activeToggleButton = changeFgButton;
                fgImageScrollView.setVisibility(View.VISIBLE);
                bgImageScrollView.setVisibility(View.INVISIBLE);
                musicSelector.setVisibility(View.INVISIBLE);
                clearStickerActive();
                break;
            case R.id.button_change_bg:

                popMenu.setVisibility(View.GONE);
                changeFgButton.setSelected(false);
                changeBgButton.setSelected(true);
                activeToggleButton = changeBgButton;
                fgImageScrollView.setVisibility(View.INVISIBLE);
                bgImageScrollView.setVisibility(View.VISIBLE);
                musicSelector.setVisibility(View.INVISIBLE);
                clearStickerActive();
                break;
            case R.id.button_sticker:

                // Hides the other rows and panels, then replays the selected group's click so the
                // sticker grid is filled.
                popMenu.setVisibility(View.INVISIBLE);
                fgImageScrollView.setVisibility(View.INVISIBLE);
                bgImageScrollView.setVisibility(View.INVISIBLE);
                bottomMenu.setVisibility(View.INVISIBLE);
                textRootView.setVisibility(View.INVISIBLE);
                musicSelector.setVisibility(View.INVISIBLE);
                stickerRootView.setVisibility(View.VISIBLE);
                selectedStickerGroupButton.performClick();
                clearStickerActive();
                break;
            case R.id.button_sticker_back:
            case R.id.button_sticker_ok:

                updateEditorToggle();
                bottomMenu.setVisibility(View.VISIBLE);
                stickerRootView.setVisibility(View.INVISIBLE);
                break;
            case R.id.button_text:

                // Loads the caption's text, colour and typeface into the input with the cursor at
                // the end, and re-highlights the committed font button.
                clearStickerActive();
                popMenu.setVisibility(View.INVISIBLE);
                watermarkTextView.setVisibility(View.INVISIBLE);
                fgImageScrollView.setVisibility(View.INVISIBLE);
                bgImageScrollView.setVisibility(View.INVISIBLE);
                bottomMenu.setVisibility(View.INVISIBLE);
                stickerRootView.setVisibility(View.INVISIBLE);
                textRootView.setVisibility(View.VISIBLE);
                editText.setText(watermarkTextView.getText());
                editText.setTextColor(watermarkTextView.getCurrentTextColor());
                editText.setTypeface(watermarkTextView.getTypeface());
                Selection.setSelection(editText.getText(), editText.getText().length());
                refreshFontSelection();
                break;
            case R.id.button_text_back:

                // Back discards edits: the caption keeps its old text, colour and font.
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

                updateEditorToggle();
                bottomMenu.setVisibility(View.VISIBLE);
                watermarkTextView.setVisibility(View.VISIBLE);
                textRootView.setVisibility(View.INVISIBLE);
                break;
            case R.id.button_text_ok:

                // OK copies the input's text, typeface and colour onto the caption and makes the
                // last tapped font the committed one.
                editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

                updateEditorToggle();
                bottomMenu.setVisibility(View.VISIBLE);
                committedFontIndex = selectedFontIndex;
                watermarkTextView.setText(editText.getText());
                watermarkTextView.setTypeface(editText.getTypeface());
                watermarkTextView.setTextColor(editText.getCurrentTextColor());
                watermarkTextView.setVisibility(View.VISIBLE);
                textRootView.setVisibility(View.INVISIBLE);
                break;

            case R.id.button_flip:
                // Each tap toggles between mirrored and normal, with flipRotation tracking which.
                clearStickerActive();
                if (flipRotation == 0.0f) {
                    editorImageView.setRotationY(180.0f);
                    flipRotation = 180.0f;
                } else {
                    editorImageView.setRotationY(0.0f);
                    flipRotation = 0.0f;
                }
                editorImageView.refreshDrawableState();
                editorImageView.invalidate();
                break;
            case R.id.music_selector:

                // Opens the music picker; the choice arrives in onActivityResult.
                MusicActivity.startForResult(this, MUSIC_REQUEST_CODE);
                break;

            case R.id.button_music:

                // Shows the music row in place of the layout and background rows.
                clearStickerActive();
                fgImageScrollView.setVisibility(View.INVISIBLE);
                bgImageScrollView.setVisibility(View.INVISIBLE);
                musicSelector.setVisibility(View.VISIBLE);
                break;

            // Handling popup menu for selection items
            case R.id.main_popup_button_cancel:

                onPopMenuButtonCancel(v);
                break;
            case R.id.main_popup_button_change:

                onPopMenuButtonChange(v);
                break;
            case R.id.main_popup_button_delete:

                onPopMenuButtonDelete(v);
                break;
            case R.id.main_button_clear:
                // Clears all nine slots, recycling non-null bitmaps, then rebuilds the strip
                // targeting slot 0; errors are only logged.
                try {
                    for (int i = 0; i < cutBitmaps.length; i++) {
                        setSlotBitmap(null, i);
                        if (cutBitmaps[i] != null) {
                            cutBitmaps[i].recycle();
                        }
                        cutBitmaps[i] = null;
                        cutUris[i] = null;
                    }
                    populatePreviews(0);

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            case R.id.preview_image_count_view:
                // Tapping the counter confirms the picks and opens the editor.
                startEditor();
                break;

            // Start Drawer List Items
            case R.id.linear_layout_drawer_photo_editor:
                PromoDialogs.showPhotoEditorDialog(this);
                break;

            case R.id.linear_layout_drawer_filter_camera:
                PromoDialogs.showFilterCameraDialog(this);
                break;

            case R.id.linear_layout_drawer_rate:
                PromoDialogs.showRateDialog(this);
                FlurryAgent.logEvent("Click Drawer Rate.");
                break;

            case R.id.linear_layout_drawer_share:

                // Shares a plain-text invitation through the system chooser; a failure to start it
                // is logged.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "This App is so amazing: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(Intent.createChooser(sendIntent, "Share using"));
                    FlurryAgent.logEvent("Click Drawer Share.");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            // End Drawer List Items

            default:
                break;
        }
    }

    /**
     * Removes both loading overlays and stops the save wheel.
     */
    public void hideLoading() {
        fullscreenLoadView.setVisibility(View.GONE);
        fullscreenLoadAdView.setVisibility(View.GONE);
        adProgressWheel.stopSpinning();
    }

    /**
     * Builds the blurred editor background off the main thread from either a ready bitmap or a
     * Uri; the progress wheel shows from onPreExecute until onBlurLoaded.
     */
    private class LoadBlurTask extends AsyncTask<Void, Void, Bitmap> {
        Bitmap sourceBitmap;
        Uri uri;

        public LoadBlurTask(Uri uri, Bitmap bm) {
            this.uri = uri;
            sourceBitmap = bm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blurProgressWheel.startSpinning();
            blurProgressWheel.setVisibility(View.VISIBLE);
        }

        /**
         * A given bitmap takes priority over the Uri, and with neither it returns null. The copy
         * goes into the shared blurredBitmap before BlurBuilder blurs it at radius 20; any failure
         * is logged and gives null.
         */
        protected Bitmap loadAndBlur(Void... params) {
            if (sourceBitmap == null) {
                if (uri == null) {
                    return null;
                }

                try {
                    // The Uri is decoded with a 480 × 480 size argument rather than the slot value
                    // used by loadSlot.
                    Bitmap decoded = ImageUtils.getInstance().decodeUri(MainActivity.this, uri, 480 * 480);
                    blurredBitmap = ImageUtils.getInstance().copyForBlur(decoded);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return null;
                }
            } else {
                try {
                    blurredBitmap = ImageUtils.getInstance().copyForBlur(sourceBitmap);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            // When copying a given bitmap fails, blurredBitmap still holds any earlier copy, and
            // that copy is what gets blurred here.
            if (blurredBitmap != null) {
                try {
                    BlurBuilder blurBuilder = new BlurBuilder(blurredBitmap);
                    blurBuilder.setRadius(20);
                    return blurBuilder.build();
                } catch (Exception e) {
                    //Save Error Log
                    ErrorLogger.log(e);

                    return null;
                }

            }
            return null;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadAndBlur(params);
        }

        /**
         * Applies a non-null result to the background view; the wheel is hidden and stopped either
         * way.
         */
        protected void onBlurLoaded(Bitmap bm) {
            if (bm != null) {
                editorBgImageView.setImageBitmap(bm);
            }
            blurProgressWheel.setVisibility(View.GONE);
            blurProgressWheel.stopSpinning();
            super.onPostExecute(bm);
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            onBlurLoaded(bm);
        }
    }

    /**
     * Writes the rendered collage on a background thread and, with music selected, starts a video
     * export from the saved file.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Uri> {

        Bitmap bitmap;
        String fileName;

        public SaveImageTask(Bitmap bm) {
            bitmap = bm;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            adProgressWheel.startSpinning();
            loadingTitleText.setVisibility(View.VISIBLE);
            if (selectedAudio != null) {
                loadingTitleText.setText(R.string.video_saving);
            } else {
                loadingTitleText.setText(R.string.photo_saving);
            }
            fullscreenLoadAdView.setVisibility(View.VISIBLE);
        }

        protected Uri saveImage(Void... params) {

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // JPEG at quality 100; both the encoded bytes and the bitmap are handed to the helper.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
            long timestamp = System.currentTimeMillis();
            // Named from the save time to the second, so two saves within the same second produce
            // the same file name.
            fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", timestamp).toString() + ".jpg";

            // save image to the gallery
            ImageUtils helper = ImageUtils.getInstance();
            Uri uri = helper.saveImage(MainActivity.this, getContentResolver(), fileName, timestamp, StoragePaths.slideshowDir, fileName, bitmap, bs.toByteArray());
            // The bitmap is recycled once saved, so it must not be used again after this task.
            bitmap.recycle();

            // The export starts only when music is set and the save returned a Uri; its outcome
            // comes back through onResult.
            if (selectedAudio != null && uri != null) {
                String imagePath = ImageUtils.getInstance().getPath(MainActivity.this, uri);
                audioVideoMuxer = new VideoExporter(imagePath, selectedAudio);
                audioVideoMuxer.setCallback(MainActivity.this);
                audioVideoMuxer.startExport();
            }
            return uri;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return saveImage(params);
        }

        protected void onSaveFinished(Uri result) {

            super.onPostExecute(result);

            // Without music, or when the save failed, the result goes straight to showSavedResult;
            // otherwise the Uri is kept and the overlay stays up until onResult.
            if (selectedAudio == null || result == null) {
                showSavedResult(result);
            } else {
                savedUri = result;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            onSaveFinished(uri);
        }
    }
}
