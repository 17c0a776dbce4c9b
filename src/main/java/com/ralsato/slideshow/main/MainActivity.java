package com.ralsato.slideshow.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.PhotoSelection;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.base.BaseAppCompatActivity;
import com.ralsato.slideshow.main.adapter.MusicPhotoAdapter;
import com.ralsato.slideshow.main.adapter.SelectedPhotosAdapter;
import com.ralsato.slideshow.main.decoration.EdgePaddingDecoration;
import com.ralsato.slideshow.main.edit.EditMainPhotoActivity;
import com.ralsato.slideshow.main.edit.EditSizeActivity;
import com.ralsato.slideshow.main.export.ExportPresenter;
import com.ralsato.slideshow.main.export.ExportTipHandler;
import com.ralsato.slideshow.main.export.SlideshowExporter;
import com.ralsato.slideshow.main.frame.FrameAdapter;
import com.ralsato.slideshow.main.frame.FrameItem;
import com.ralsato.slideshow.main.model.AudioClip;
import com.ralsato.slideshow.main.sticker.DisplayHelper;
import com.ralsato.slideshow.main.sticker.RangeSeekBar;
import com.ralsato.slideshow.main.sticker.StickerCategory;
import com.ralsato.slideshow.main.sticker.StickerGridAdapter;
import com.ralsato.slideshow.main.sticker.StickerImageView;
import com.ralsato.slideshow.main.sticker.StickerItem;
import com.ralsato.slideshow.main.sticker.TextStickerView;
import com.ralsato.slideshow.main.widget.MusicView;
import com.ralsato.slideshow.photo.pickphoto.PhotoActivity;
import com.ralsato.slideshow.photo.video.adapter.TransitionAdapter;
import com.ralsato.slideshow.photo.video.presenter.EditView;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.ralsato.slideshow.photo.video.transition.TransitionRegistry;
import com.ralsato.slideshow.photo.video.views.PhotoVideoUi;
import com.ralsato.slideshow.record.widgets.SpeedyProgressDialog;
import com.ralsato.slideshow.preview.PreviewCoordinator;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.ralsato.slideshow.stats.PickStats;
import com.ralsato.slideshow.stats.TransitionStats;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.ralsato.slideshow.widgets.MainRelativeLayout;
import com.ralsato.slideshow.widgets.MusicModifyContainer;
import com.ralsato.slideshow.widgets.SizeOptionsView;
import com.ralsato.slideshow.widgets.TextDialog;
import com.githang.statusbar.StatusBarCompat;
import com.prirovik.common.dialog.DisplayUtils;
import com.prirovik.common.dialog.PromoDialogs;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Music;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;
import com.prirovik.zenutilis.log.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Slideshow editor activity: photo strip, transitions, music, frames, stickers,
 * text and speed, plus the export entry point.
 */
public class MainActivity extends BaseAppCompatActivity implements PlaybackCallback,
        TextStickerView.Callback, PhotoVideoUi {
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_MUSIC = 1;
    private static final int REQUEST_CODE_EDIT_PHOTOS = 3;
    private static final int REQUEST_CODE_EDIT_SINGLE_PHOTO = 4;
    private static final int REQUEST_CODE_EDIT_SIZE = 6;

    public static final int[] defaultSegmentDurations = new int[]{60, 30, 30, 30, 30};

    /**
     * Set in initStickerViews. It holds this activity for static access.
     */
    public static MainActivity instance = null;
    private ArrayList<Photo> photos = new ArrayList<>();
    private RecyclerView photoList;
    private SelectedPhotosAdapter photoAdapter;
    private ImageView playButton;
    private EditView videoMaker;
    private int transitionType;
    private ImageView transitionIcon;
    private TextView transitionText;
    private RecyclerView transitionList;
    private TransitionAdapter transitionAdapter;
    private ImageView musicIcon;
    private View musicTab;
    private TextView musicText;
    private ImageView frameIcon;
    private TextView frameText;
    private ImageView speedIcon;
    private TextView speedText;
    private ImageView textIcon;
    private TextView textText;
    private ImageView stickerIcon;
    private TextView stickerText;
    private TextView durationText;
    private TextView totalText;
    private View titleBar;
    private View menuBar;
    private View bottomLayout;
    private View bottomMenu;
    private ImageView canvasIcon;
    private int fitType;
    private ViewStub musicStub;
    private ViewStub musicModifyStub;
    private boolean musicStubInflated;
    private boolean musicModifyInflated;
    private ProgressBar progressBar;
    private View musicPanel;
    private View musicSubmitIcon;
    private LinearLayout tapTips;
    private LinearLayout musicAddLayout;
    private LinearLayout musicLayout;
    private LinearLayout musicEditLayout;
    private ImageView musicEditIcon;
    private LinearLayout musicRemoveLayout;
    private ImageView musicRemoveIcon;
    private LinearLayout musicVolumeLayout;
    private ImageView musicVolumeIcon;
    private BehaviorScrollView musicScrollView;
    private FrameLayout musicContent;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private View recordView;
    private MockRecorderView mockRecorderView;
    /**
     * Shared across instances. It holds at most 20 paths, with the newest first.
     */
    public static ArrayList<String> recentStickers = new ArrayList<>(20);
    private MusicView musicView;
    private TextView totalTextMusic;
    private TextView durationTextMusic;
    private MusicModifyContainer musicModifyContainer;
    private View musicModifyPanel;
    private TextView musicRemoveText;
    private TextView musicEditText;
    private TextView musicVolumeText;
    private RecyclerView musicPhotoList;
    private MusicPhotoAdapter musicPhotoAdapter;
    private TextView songNameText;
    private View canvasTips;
    private View backgroundTips;
    private SpeedyProgressDialog progressDialog;
    // Last EXPORT tap timestamp to avoid double export caused by multiple click.
    private long btnExportTime;
    /**
     * A pending seek as a fraction of the show, from 0 to 1. 0 means no seek is pending.
     */
    private float seek = 0;
    public MainRelativeLayout editorMainView;
    public View editorMainMenuView;
    public ViewGroup editorMainMenu;
    public ScrollView editorRangeScrollView;
    public LinearLayout editorRangeContainer;
    public View editorRangeMenuView;
    public MainRelativeLayout textMainView;
    public LinearLayout textRangeContainer;
    private MainRelativeLayout frameMainView;
    private RelativeLayout frameContainer;
    private RecyclerView frameList;
    private FrameAdapter frameAdapter;
    private ImageView frameImage;
    private String frameAssetPath;

    private RelativeLayout stickerContainer;
    private RelativeLayout textContainer;
    private RelativeLayout speedContainer;
    private ImageView textPauseIcon;
    private ImageView textPlayIcon;
    private ImageView textResetIcon;
    private RelativeLayout textPlayPauseContainer;

    private ImageView previewPlayButton;
    private ImageView previewPauseButton;

    private int totalDuration;
    private ImageButton selectedMenuButton;
    private GridView stickerGrid;

    private TextView currentSpeedText;
    private DiscreteSeekBar speedSeekBar;
    /**
     * Seconds per photo. Everywhere it is used it is multiplied by 1000 to get ms.
     */
    private int speedValue = 2;

    public ArrayList<StickerImageView> stickerViews = new ArrayList<>();
    private List<TextStickerView> textStickers = new ArrayList<>();
    private boolean firstTimeOnSticker = true;

    private ExportTipHandler exportPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackClick("homepage_slideshow_visit");
        // initViews creates exportPresenter in setupAdapters. rebuildVideo and onResume rely on
        // it being non-null.
        initViews();
        initFrameViews();
        initStickerViews();
        initTextViews();
        initSpeedViews();
        // Order matters here. This step calls rebuildVideo, updateSpeedLabel and
        // refreshAspectRatio, which use views found by the init* calls above (currentSpeedText,
        // frameMainView, textMainView, editorMainView). It must run last.
        initPlaybackAndScroll();
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.bg, getTheme()));
    }

    private void setupMusicPanel() {
        if (musicPanel != null) {
            musicSubmitIcon = musicPanel.findViewById(R.id.music_submit_iv);
            musicAddLayout = musicPanel.findViewById(R.id.music_add_layout);
            musicLayout = musicPanel.findViewById(R.id.music_layout);
            musicEditLayout = musicPanel.findViewById(R.id.music_edit_layout);
            musicRemoveLayout = musicPanel.findViewById(R.id.music_remove_layout);
            musicVolumeLayout = musicPanel.findViewById(R.id.music_volume_layout);
            musicEditIcon = musicPanel.findViewById(R.id.music_edit_iv);
            musicVolumeIcon = musicPanel.findViewById(R.id.music_volume_iv);
            musicRemoveIcon = musicPanel.findViewById(R.id.music_remove_iv);
            tapTips = musicPanel.findViewById(R.id.tap_tips);
            tapTips.setVisibility(View.GONE);
            // A tap on the music row background unchecks the clip.
            musicLayout.setOnClickListener(view -> deselectMusic(view));
            musicRemoveText = musicPanel.findViewById(R.id.music_remove_tv);
            musicEditText = musicPanel.findViewById(R.id.music_edit_tv);
            musicVolumeText = musicPanel.findViewById(R.id.music_volume_tv);
            musicScrollView = musicPanel.findViewById(R.id.music_content_scroll_view);
            musicContent = musicPanel.findViewById(R.id.music_content);
            totalTextMusic = musicPanel.findViewById(R.id.music_total_text);
            durationTextMusic = musicPanel.findViewById(R.id.music_duration_text);
            musicView = musicPanel.findViewById(R.id.music_view);
            musicView.setAudioClip(AudioClip.createDefault(MainActivity.this));
            musicView.setChecked(true);
            fitMusicWidth();
            musicView.setVisibility(View.VISIBLE);
            musicView.setOnCheckChangeListener(checked -> onMusicCheckChanged(checked));
            musicView.setOnDoubleClickListener(v -> onMusicDoubleClick(v));
            musicPhotoList = musicPanel.findViewById(R.id.music_photo_list);
            musicPhotoList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            musicPhotoList.addItemDecoration(new EdgePaddingDecoration());
            musicPhotoAdapter = new MusicPhotoAdapter();
            musicPhotoList.setAdapter(musicPhotoAdapter);
            musicPhotoAdapter.setPhotos(photoAdapter.getPhotos());
            musicScrollView.setScrollListener(new BehaviorScrollView.ScrollListener() {

                @Override
                public void onTouchDown() {
                    // Waits 300 ms after touch-down. If the finger is still down by then, playback
                    // is reset through resetPlayerIfHidden and no seek target is handed over.
                    musicScrollView.postDelayed(this::notifyWorker, 300);
                }

                private void notifyWorker() {
                    if (!isFinishing() && musicScrollView.isTouching()) {
                        resetPlayerIfHidden();
                        return;
                    }
                    // The worker and target positions are set to the same photo, so the worker
                    // does not seek at once. It wakes and waits for onScrollPositionChanged to
                    // move the target.
                    synchronized (scrollLock) {
                        scrolling.set(true);
                        // The scroll x becomes a photo index with the same item width as the photo
                        // strip. 250 px over 80 px items gives photo 3.
                        int pos = musicScrollView.getScrollX() / DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP);
                        workerScrollPosition.set(pos);
                        targetScrollPosition.set(pos);
                        scrollLock.notifyAll();
                    }
                }

                @Override
                public void onScrollSettled() {
                    scrolling.set(false);
                    // Progress is the scroll x over the whole strip width, clamped to [0, 1]. With
                    // 5 photos at 80 px, a scroll x of 100 gives 0.25.
                    float progress = 1f * musicScrollView.getScrollX() / (DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP) * photoAdapter.getItemCount());
                    progress = Math.max(0, Math.min(1, progress));
                    videoMaker.seekTo(progress);
                }

                @Override
                public void onScrollPositionChanged(HorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                    // The target moves only while the finger is on the strip, so playback-driven
                    // scrollTo calls never become seek targets.
                    if (musicScrollView.isTouching()) {
                        targetScrollPosition.set(x / DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP));
                    }
                }
            });
            durationTextMusic.setText(durationText.getText().toString());
            totalTextMusic.setText(totalText.getText().toString());
            musicSubmitIcon.setOnClickListener(view -> onMusicSubmitClick(view));
            musicAddLayout.setOnClickListener(view -> onMusicAddClick(view));
            musicPanel.findViewById(R.id.tap_tips_tv).setOnClickListener(view -> onTapTipsClick(view));
            musicEditLayout.setOnClickListener(view -> onMusicEditClick(view));
            musicRemoveLayout.setOnClickListener(view -> onMusicRemoveClick(view));
            musicVolumeLayout.setOnClickListener(view -> onMusicVolumeClick(view));
            updateMusicWidth();
            // The deferred sync runs only when the play button is showing and totalDuration is
            // positive. syncMusicScroll divides by totalDuration.
            if (playButton.getVisibility() != View.GONE && totalDuration > 0) {
                playButton.postDelayed(() -> syncMusicScroll(), 32);
            }
        }
    }

    private void deselectMusic(View view) {
        if (musicView != null && musicView.isChecked()) {
            musicView.setChecked(false);
        }
    }

    private void onMusicCheckChanged(boolean checked) {
        trackClick(checked ? "homepage_slideshow_music_select" : "homepage_slideshow_music_unselect");
        updateMusicIcons(checked);
    }

    private void onMusicDoubleClick(View musicView) {
        trackClick("homepage_slideshow_music_doubleclick");
        trackClick("homepage_slideshow_music_select");
        showMusicModifyPanel();
    }

    private void onMusicSubmitClick(View view) {
        hideMusicPanel();
    }

    private void onMusicAddClick(View view) {
        trackClick("homepage_slideshow_music_add");
        tapTips.setVisibility(View.GONE);
        pickUpMusic(view);
    }

    private void onTapTipsClick(View view) {
        trackClick("homepage_slideshow_music_taptoadd");
        pickUpMusic(view);
        tapTips.setVisibility(View.GONE);
    }

    private void onMusicEditClick(View view) {
        // Edit needs a checked clip. With no clip the tap-to-add tip appears, and with an
        // unchecked clip a toast asks the user to choose one.
        if (musicView != null && musicView.getAudioClip() != null && musicView.isChecked()) {
            trackClick("homepage_slideshow_music_edit");
            showMusicModifyPanel();
        } else if (musicView.getAudioClip() == null) {
            tapTips.setVisibility(View.VISIBLE);
        } else {
            ToastHelper.showResource(R.string.slideshow_music_choose1toedit);
        }
    }

    private void onMusicRemoveClick(View view) {
        if (musicView != null && musicView.getAudioClip() != null && musicView.isChecked()) {
            trackClick("homepage_slideshow_music_remove");
            // Removing clears the clip from both the strip and the modify container, then rebuilds
            // the video without music.
            musicView.setAudioClip(null);
            musicView.setChecked(false);
            musicView.setVisibility(View.GONE);
            if (musicModifyContainer != null) {
                musicModifyContainer.setAudioClip(null);
            }
            tapTips.setVisibility(View.VISIBLE);
            rebuildVideo();
        } else if (musicView.getAudioClip() == null) {
            tapTips.setVisibility(View.VISIBLE);
        } else {
            ToastHelper.showResource(R.string.slideshow_music_choose1toedit);
        }
    }

    private void onMusicVolumeClick(View view) {
        if (musicView == null) {
            return;
        }
        trackClick("homepage_slideshow_music_volume");
        if (musicView.getAudioClip() != null && musicView.isChecked()) {
            showMusicModifyPanel();
        } else if (musicView.getAudioClip() == null) {
            tapTips.setVisibility(View.VISIBLE);
        } else {
            ToastHelper.showResource(R.string.slideshow_music_choose1toedit);
        }
    }

    private void syncMusicScroll() {
        if (!isFinishing()) {
            // Maps playback time onto the music strip. At 3000 of 10000 ms with 5 photos at 80 px,
            // scrollX is 0.3 × 400 = 120.
            int scrollX = (int) ((float) playPosition / totalDuration * photoAdapter.getItemCount() * DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP));
            musicScrollView.scrollTo(scrollX, 0);
        }
    }

    private void bindMusicModifyContainer() {
        musicModifyContainer = findViewById(R.id.music_modify_container);
        musicModifyContainer.setOnModifyListener(() -> onMusicModifyDone());
    }

    private void onMusicModifyDone() {
        ((SlideshowExporter) videoMaker).setAudioClip(musicView.getAudioClip());
        fitMusicWidth();
        musicModifyContainer.release();
        musicModifyPanel.setVisibility(View.GONE);
        if (musicPanel != null) {
            musicPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On first use the stub is inflated. Its inflate listener binds musicModifyContainer during
     * inflate(), so the container is set before setAudioClip below.
     */
    private void showMusicModifyPanel() {
        AudioClip audioClip = musicView.getAudioClip();
        if (playButton.getVisibility() == View.GONE) {
            videoMaker.togglePlayback();
        }
        if (musicModifyStub != null && !musicModifyInflated) {
            musicModifyPanel = musicModifyStub.inflate();
        } else if (musicModifyPanel != null) {
            musicModifyPanel.setVisibility(View.VISIBLE);
        }
        musicModifyContainer.setAudioClip(audioClip);
        if (musicPanel != null) {
            musicPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void updateMusicIcons(boolean enabled) {
        if (!enabled) {
            musicRemoveIcon.setImageResource(R.drawable.ic_music_remove_selected);
            musicVolumeIcon.setImageResource(R.drawable.ic_music_voice_selected);
            musicEditIcon.setImageResource(R.drawable.ic_music_edit_selected);
            int color = ResourcesCompat.getColor(getResources(), R.color.music_disable_tv, getTheme());
            musicVolumeText.setTextColor(color);
            musicRemoveText.setTextColor(color);
            musicEditText.setTextColor(color);
        } else {
            musicRemoveIcon.setImageResource(R.drawable.ic_music_remove);
            musicVolumeIcon.setImageResource(R.drawable.ic_music_voice);
            musicEditIcon.setImageResource(R.drawable.ic_music_edit);
            int color = ResourcesCompat.getColor(getResources(), R.color.music_tv_color, getTheme());
            musicVolumeText.setTextColor(color);
            musicRemoveText.setTextColor(color);
            musicEditText.setTextColor(color);
        }
    }

    private void updateMusicWidth() {
        if (musicPhotoList != null && musicPhotoAdapter != null) {
            // The strip is one screen wider than the photos. The content is shifted right by half
            // a screen and shortened by the same amount. With 5 photos at 80 px on a 1080 px
            // screen, the list is 1480 px and the content is 940 px wide with a 540 px left
            // margin.
            int width = DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP) * musicPhotoAdapter.getItemCount() + DisplayUtils.getScreenWidth();
            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) musicPhotoList.getLayoutParams();
            listParams.width = width;
            musicPhotoList.setLayoutParams(listParams);
            if (musicContent != null) {
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) musicContent.getLayoutParams();
                contentParams.leftMargin = DisplayUtils.getScreenWidth() / 2;
                contentParams.width = width - DisplayUtils.getScreenWidth() / 2;
                musicContent.setLayoutParams(contentParams);
            }
        }
    }

    private void initViews() {
        findBasicViews();
        setupAdapters();
    }

    private void findBasicViews() {
        setContentView(R.layout.activity_main);
        findViewById(R.id.back).setOnClickListener(view -> onBackButtonClick(view));
        findViewById(R.id.operate).setOnClickListener(view -> onExportButtonClick(view));
        photoList = findViewById(R.id.photo_list);
        playButton = findViewById(R.id.play_button);
        transitionIcon = findViewById(R.id.transition_icon);
        musicIcon = findViewById(R.id.music_icon);
        musicTab = findViewById(R.id.music_tab);
        songNameText = findViewById(R.id.song_name);
        textIcon = findViewById(R.id.text_icon);
        textContainer = findViewById(R.id.text_container);
        speedIcon = findViewById(R.id.speed_icon);
        speedContainer = findViewById(R.id.speed_container);
        canvasIcon = findViewById(R.id.canvas_icon);
        bottomLayout = findViewById(R.id.bottom_layout);
        recordView = findViewById(R.id.main_record_view);
        mockRecorderView = findViewById(R.id.mock_recorder_view);
        mockRecorderView.setOnClickListener(view -> onPlayToggleClick(view));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        photoList.setLayoutManager(manager);
        photoList.addItemDecoration(new EdgePaddingDecoration());
        transitionList = findViewById(R.id.transition_list);
        transitionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        transitionAdapter = new TransitionAdapter(this);
        transitionAdapter.setOnTransitionClickListener((view, key) -> onTransitionItemClick(view, key));
        transitionList.setAdapter(transitionAdapter);
        transitionText = findViewById(R.id.transition_tv);
        musicText = findViewById(R.id.music_tv);
        frameText = findViewById(R.id.frame_tv);
        stickerText = findViewById(R.id.sticker_tv);
        speedText = findViewById(R.id.speed_tv);
        textText = findViewById(R.id.text_tv);
        durationText = findViewById(R.id.duration_text);
        totalText = findViewById(R.id.total_text);
        canvasTips = findViewById(R.id.canvas_tips);
        backgroundTips = findViewById(R.id.bg_tips);

        // The canvas and background tips show until their flag has been stored by onCanvas or
        // onBackground.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("canvas_clicked", false)) {
            canvasTips.setVisibility(View.GONE);
        } else {
            canvasTips.setVisibility(View.VISIBLE);
        }

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("bg_clicked", false)) {
            backgroundTips.setVisibility(View.GONE);
        } else {
            backgroundTips.setVisibility(View.VISIBLE);
        }
        titleBar = findViewById(R.id.title_bar);
        menuBar = findViewById(R.id.menu_bar);
        bottomMenu = findViewById(R.id.bottom_menu);
        transitionText.postDelayed(() -> shrinkEllipsizedTitle(), 16);
        hideEditorViews();
        musicStub = findViewById(R.id.music_container);
        musicStub.setOnInflateListener((stub, inflated) -> onMusicStubInflated(stub, inflated));
        musicModifyStub = findViewById(R.id.music_modify_stub);
        musicModifyStub.setOnInflateListener((stub, inflated) -> onMusicModifyInflated(stub, inflated));
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }

    private void onBackButtonClick(View view) {
        trackClick("homepage_slideshow_back");
        onBackPressed();
    }

    private void onExportButtonClick(View view) {
        int doubleClickDuration = 1000;
        long currentTime = System.currentTimeMillis();
        // Taps are dropped within 1000 ms of the last accepted tap. Only accepted taps move the
        // timestamp, so taps at 0, 500 and 1100 ms export at 0 and 1100.
        if (currentTime - btnExportTime > doubleClickDuration) {
            btnExportTime = currentTime;
            reportDone();
            chooseExportResolution();
        }
    }

    private void onPlayToggleClick(View view) {
        if (this.videoMaker != null) {
            this.videoMaker.togglePlayback();
        }
    }

    /**
     * The clicked type is applied, then the adapter's selected item is logged by its title and its
     * tracking key.
     */
    private void onTransitionItemClick(View view, int type) {
        setTransitionType(type);
        Transition selectedTransition = transitionAdapter.getSelectedItem();
        TransitionStats.onTransitionSelected(getBaseContext().getString((selectedTransition.getTitleRes())));
        trackClick(selectedTransition.getKey());
    }

    /**
     * Posted 16 ms after setup because getLayout() is null until the text has been laid out. The
     * title drops to 8 sp only if its first line was ellipsized.
     */
    private void shrinkEllipsizedTitle() {
        final int firstLine = 0;
        final float shrinkedTextSize = 8.0f;
        if (!isFinishing() && transitionText.getLayout() != null &&
                transitionText.getLayout().getEllipsisCount(firstLine) > 0) {
            transitionText.setTextSize(shrinkedTextSize);
        }
    }

    private void onMusicStubInflated(ViewStub stub, View inflated) {
        musicStubInflated = true;
    }

    private void onMusicModifyInflated(ViewStub stub, View inflated) {
        musicModifyInflated = true;
        bindMusicModifyContainer();
    }

    private void reportDone() {
        trackClick("homepage_slideshow_done_" + SizeOptionsView.SizeHelper.getName(fitType));
    }

    private void setupAdapters() {
        photos = new ArrayList<>();
        photoAdapter = new SelectedPhotosAdapter(this);
        photoAdapter.setOnItemClickListener((view, index) -> onPhotoItemClick(view, index));
        exportPresenter = new ExportPresenter(this);
        exportPresenter.incrementLaunchCount();
        photoList.setAdapter(photoAdapter);
        List<Transition> transitions = TransitionRegistry.getAll();
        transitionAdapter.setItems(transitions);
        int defaultTransition = 6;
        setTransitionType(defaultTransition);
    }

    private void onPhotoItemClick(View view, int position) {
        trackClick("homepage_slideshow_edit_single");
        EditMainPhotoActivity.start(this, photos, position, fitType);
    }

    private final int PHOTO_ITEM_SIZE_DP = 40;
    private int scrollOffset;
    private int playPosition;
    private AtomicBoolean scrolling = new AtomicBoolean(false);
    private AtomicInteger workerScrollPosition = new AtomicInteger(0);
    private AtomicInteger targetScrollPosition = new AtomicInteger(0);
    private Object scrollLock = new Object();
    private ExecutorService workerExecutor = Executors.newSingleThreadExecutor();
    private AtomicBoolean userScrolling = new AtomicBoolean(false);
    private AtomicInteger lastSeekPhoto = new AtomicInteger(0);
    private AtomicInteger pendingSeekPhoto = new AtomicInteger(0);

    private void initPlaybackAndScroll() {
        startScrollWorker();
        Intent intent = getIntent();
        if (intent != null) {
            updatePhotoLists((ArrayList<Photo>) intent.getSerializableExtra("PHOTO"));
            fitType = intent.getIntExtra("FIT_TYPE", 1);
            rebuildVideo();
            refreshAspectRatio();
        }
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int itemWidth = DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP);
            private int lastIndex;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Drag start wakes the seek worker and flags user scrolling before recording the
                // starting photo. lastSeekPhoto is set to the current photo, so the worker does
                // not seek until the drag moves onto another photo.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    synchronized (scrollLock) {
                        scrollLock.notifyAll(); // Wake the seek worker
                    }
                    userScrolling.set(true);
                    trackClick("homepage_slideshow_slide");
                    resetPlayerIfHidden();
                    lastIndex = scrollOffset / itemWidth;
                    lastSeekPhoto.set(lastIndex);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        userScrolling.get()) {
                    // An empty adapter is skipped so the division never has a zero strip width.
                    if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
                        int maxscroll = photoAdapter.getItemCount() * DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP);
                        // Progress is the offset over the full strip width. With 5 photos at 80 px
                        // the strip is 400 px, and an offset of 200 px gives 0.5. Values outside
                        // [0, 1] from overscroll are clamped.
                        float progress = 1f * scrollOffset / maxscroll;
                        if (progress < 0) {
                            progress = 0;
                        } else if (progress > 1) {
                            progress = 1;
                        }
                        videoMaker.seekTo(progress);
                    }
                    userScrolling.set(false);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollOffset is a running sum of every dx, including scrolls made by scrollBy in
                // syncScrollToPosition. That is why code elsewhere scrolls by a delta from it
                // rather than to an absolute position.
                scrollOffset += dx;
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Integer division gives the photo under the leading edge. With 40 dp items at
                    // density 2 (80 px), an offset of 170 px is photo 2.
                    int pos = scrollOffset / itemWidth;
                    pendingSeekPhoto.set(pos);
                    synchronized (scrollLock) {
                        scrollLock.notifyAll(); // Wake the seek worker for the new photo
                    }
                }
            }
        });
        updateSpeedLabel();
    }

    private void startScrollWorker() {
        workerExecutor.execute(() -> runScrollWorker());
    }

    // Background loop: seeks playback to the photo under the scroll position (through the UI
    // thread), waits otherwise.
    private void runScrollWorker() {
        synchronized (scrollLock) {
            try {
                while (!isFinishing()) {
                    // A photo-strip seek happens only while the user is dragging and the photo
                    // under the strip differs from the last one seeked to. Otherwise the pass
                    // checks for a music-strip target and waits if there is none.
                    if (!userScrolling.get() || lastSeekPhoto.get() == pendingSeekPhoto.get()) {
                        // Music-strip branch: scrolling is set by the music scroll listener. The
                        // worker catches up to targetScrollPosition, which that listener changes
                        // only while the strip is being touched.
                        if (scrolling.get() && workerScrollPosition.get() != targetScrollPosition.get()) {
                            workerScrollPosition.set(targetScrollPosition.get());
                            // The target here is a photo index, so progress is index / count. For
                            // example, photo 3 of 5 gives 0.6, clamped to [0, 1].
                            float progress = 1f * targetScrollPosition.get() / photoAdapter.getItemCount();
                            progress = Math.max(0, Math.min(1, progress));
                            seekOnUiThread(progress);
                            continue;
                        }
                        scrollLock.wait();
                        continue;
                    }
                    // Record the photo before seeking so the next pass sees last == pending and
                    // goes back to waiting.
                    lastSeekPhoto.set(pendingSeekPhoto.get());
                    float progress = 1f * pendingSeekPhoto.get() / photoAdapter.getItemCount();
                    seekOnUiThread(progress);
                }
            } catch (Exception ignored) {

            }
        }
    }

    // The seek redraws the preview and its controls, so it runs on the UI thread.
    private void seekOnUiThread(float progress) {
        runOnUiThread(() -> {
            if (videoMaker != null) {
                videoMaker.seekTo(progress);
            }
        });
    }

    private void resetPlayerIfHidden() {
        if (playButton.getVisibility() == View.GONE) {
            videoMaker.togglePlayback();
        }
    }

    /**
     * The list is cleared first. Null entries, entries without a folder name and entries whose
     * path no longer exists are dropped. If nothing survives, the activity finishes with a toast.
     */
    private void updatePhotoLists(List<Photo> photoList) {
        photos.clear();
        if (photoList == null || photoList.isEmpty()) {
            finish();
            ToastHelper.showMessage("no file");
            return;
        }
        for (Photo photo : photoList) {
            if (photo == null || TextUtils.isEmpty(photo.getFolderName())) {
                continue;
            }
            if (!new File(photo.getFolderName()).exists()) {
                continue;
            }
            photos.add(photo);
        }
        if (photos.isEmpty()) {
            finish();
            ToastHelper.showMessage("no file");
        }
    }

    private void rebuildVideo() {
        // The previous exporter is stopped only when exportPresenter exists. setupAdapters
        // creates it before the first build.
        if (exportPresenter != null) {
            if (videoMaker != null) {
                videoMaker.pause();
                videoMaker.onStop();
            }
            syncUiState();
        }
        if (photos != null && photos.size() > 0) {
            // musicView exists only after the music panel has been inflated, so earlier builds get
            // a default clip. After the panel exists, whatever clip the view holds is passed,
            // including none after a remove.
            AudioClip audioClip = musicView != null ? musicView.getAudioClip() : AudioClip.createDefault(this);
            // videoMaker is only ever assigned a SlideshowExporter or null. This is what makes the
            // casts to SlideshowExporter elsewhere hold whenever it is non-null. Per-photo
            // duration is speedValue seconds in ms, for example 2 → 2000.
            videoMaker = new SlideshowExporter(this, 720,
                    photos, audioClip, transitionType, fitType, speedValue * 1000);
            // setPhotos calls videoMaker.togglePlayback, so it must come after videoMaker is
            // assigned.
            setPhotos(photos);
            showEditorViews();
            // totalDuration is read back from the new exporter. The stickers' time ranges and the
            // scroll mapping depend on it.
            totalDuration = videoMaker.getProgress();
            syncUiState();
            syncPlaybackState();
            updateSpeedLabel();
        }
    }

    /**
     * Returns early with no photos. This also covers the call from initSpeedViews before the
     * intent's photos load.
     */
    private void updateSpeedLabel() {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // The second argument is the show length in seconds. One photo shows speedValue twice, and
        // 2 s × 5 photos shows 2 and 10.
        if (1 == photos.size()) {
            String speedText = getResources().getString(R.string.speed_text, speedValue, speedValue);
            currentSpeedText.setText(speedText);
        } else {
            String speedText = getResources().getString(R.string.speed_text, speedValue, speedValue * photos.size());
            currentSpeedText.setText(speedText);
        }
    }

    private void formatTotalTime(int duration) {
        // Formats ms as mm:ss.t with tenths. 75430 ms becomes 01:15.4. Minutes are not capped, so
        // 100 or more shows three digits.
        int t = duration / 1000;
        int ms = duration % 1000 / 100;
        int minute = t / 60;
        int second = t % 60;
        String minuteStr = minute >= 10 ? minute + "" : "0" + minute;
        String secondStr = second >= 10 ? second + "" : "0" + second;
        String duraStr = minuteStr + ":" + secondStr + "." + ms;
        totalText.setText(getResources().getString(R.string.total, duraStr));
        if (totalTextMusic != null) {
            totalTextMusic.setText(duraStr);
        }
    }

    private void formatDurationText(int duration) {
        int t = duration / 1000;
        int ms = duration % 1000 / 100;
        int minute = t / 60;
        int second = t % 60;
        String minuteStr = minute >= 10 ? minute + "" : "0" + minute;
        String secondStr = second >= 10 ? second + "" : "0" + second;
        String duraStr = minuteStr + ":" + secondStr + "." + ms;
        durationText.setText(duraStr);
        if (durationTextMusic != null) {
            durationTextMusic.setText(duraStr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the exporter is editing, or the music modify panel is open, resuming skips
        // restarting the preview. The modify panel resumes its own playback instead.
        if (videoMaker != null && videoMaker.isEditing()) {
            return;
        }
        if (musicModifyPanel != null && musicModifyPanel.getVisibility() == View.VISIBLE) {
            musicModifyContainer.resumePlayback();
            return;
        }
        exportPresenter.showRatePrompt(this);
        // The preview starts 100 ms after resume rather than inside onResume.
        new Handler().postDelayed(() -> playVideoRenderer(), 100);
        syncUiState();
        syncPlaybackState();
    }

    private void playVideoRenderer() {
        if (videoMaker != null) {
            videoMaker.onPrepared();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        exportPresenter.hideTip();
        if (videoMaker != null) {
            videoMaker.pause();
        }
        if (musicModifyContainer != null) {
            musicModifyContainer.pausePlayback();
        }
        syncUiState();
        // When finishing, resources are released here and again in onDestroy. releaseResources
        // nulls or shuts down each resource, so the second call does nothing.
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * This can run twice. Each step is guarded and leaves its field null or shut down.
     */
    private void releaseResources() {
        if (videoMaker != null) {
            videoMaker.onStop();
            videoMaker = null;
        }
        if (workerExecutor != null && !workerExecutor.isShutdown()) {
            try {
                // shutdownNow interrupts the scroll worker, which ends its wait loop.
                workerExecutor.shutdownNow();
            } catch (Exception ignored) {

            }
        }
        if (mockRecorderView != null) {
            mockRecorderView.release();
            mockRecorderView = null;
        }
    }

    public void pickUpMusic(View view) {
        trackClick("homepage_slideshow_music_add");
        PickStats.onPickMusic();
        // The extra flag is passed only when a clip already exists.
        if (musicView != null && musicView.getAudioClip() != null) {
            MusicActivity.start(this, REQUEST_CODE_PICK_MUSIC, true);
        } else {
            MusicActivity.start(this, REQUEST_CODE_PICK_MUSIC);
        }
    }

    public void pickPhoto(View view) {
        trackClick("homepage_slideshow_add");
        PickStats.onPickPhoto();
        exportPresenter.showTip();
        PhotoActivity.start(this, REQUEST_CODE_PICK_PHOTO, photos, fitType);
    }

    public void chooseExportResolution() {
        // The export size follows the shorter screen side. Below 720 px it exports 480, below 1080
        // px it exports 640, and anything else opens a dialog offering the choice. A 1080×2340
        // screen gets the dialog.
        final int resolution480pLimit = 720;
        final int resolution640pLimit = 1080;
        final int resolution480p = 480;
        final int resolution640p = 640;
        int resolution = Math.min(DisplayUtils.getScreenWidth(), DisplayUtils
                .getScreenHeight());
        if (resolution < resolution480pLimit) {
            saveVideoAt(resolution480p);
        } else if (resolution < resolution640pLimit) {
            saveVideoAt(resolution640p);
        } else {
            photoAdapter.getItemCount();
            // The dialog is given the show length in seconds, for example 10000 ms → 10.0.
            PromoDialogs.showVideoQualityDialog(this, ((float) totalDuration) / 1000, type -> exportAtResolution(type)).show();
        }
    }

    private void exportAtResolution(int type) {
        trackClick("homepage_slideshow_save_" + type + "p");
        if (!isFinishing()) {
            saveVideoAt(type);
        }
    }

    private void saveVideoAt(int resolution) {
        if (videoMaker != null) {
            videoMaker.setStickers(collectImageStickers(resolution));
            videoMaker.setStickerGroups(collectTextStickers(resolution));
            videoMaker.setTitle(frameAssetPath);
            PreviewCoordinator.getInstance().setExporter((PreviewCallback) videoMaker);
            PreviewCoordinator.getInstance().setResolution(resolution);
            PreviewProActivity.launch(this, "FROM_PHOTO_VIDEO");
        }
    }

    private List<StickerCategory> collectImageStickers(int resolution) {
        List<StickerCategory> stickers = new ArrayList<>();
        if (videoMaker == null || !(videoMaker instanceof SlideshowExporter)) {
            return stickers;
        }
        // Output height follows the chosen aspect ratio. Sticker rectangles are scaled from
        // editor-view pixels to output pixels on each axis. At 640 px output with ratio 1 and a
        // 1080 px view, a left edge at 540 becomes 320.
        int height = (int) (resolution / SizeOptionsView.SizeHelper.getRatio(fitType));
        int viewW = editorMainView.getWidth();
        int viewH = editorMainView.getHeight();
        // A zero-size layout or output would make the scaling divide by zero or collapse, so no
        // stickers are exported then.
        if (resolution <= 0 || height <= 0 || viewW <= 0 || viewH <= 0) {
            return stickers;
        }
        // Row i of editorRangeContainer pairs with stickerViews.get(i). Both are appended together
        // when a sticker is added, and this loop depends on that order.
        for (int i = 0; i < editorRangeContainer.getChildCount(); i++) {
            RangeSeekBar rangeSeekBar = editorRangeContainer.getChildAt(i)
                    .findViewById(R.id.item_sticker_range_seek_bar);
            // Range values are percentages of the show. 25% of 10000 ms starts at 2500 ms.
            int start = (int) (totalDuration * rangeSeekBar.getCurrentRange()[0] / 100);
            int end = (int) (totalDuration * rangeSeekBar.getCurrentRange()[1] / 100);
            StickerCategory item = new StickerCategory();
            item.setStartTime(start);
            item.setEndTime(end);
            StickerImageView sticker = stickerViews.get(i);
            Rect rect = sticker.getStickerRect();
            item.setLeft((int) (rect.left * 1.0 / viewW * resolution));
            item.setTop((int) (rect.top * 1.0 / viewH * height));
            item.setRight((int) (rect.right * 1.0 / viewW * resolution));
            item.setBottom((int) (rect.bottom * 1.0 / viewH * height));
            item.setRotation(sticker.getRotation());
            item.setName(sticker.getName());
            stickers.add(item);
        }
        return stickers;
    }

    private List<StickerItem> collectTextStickers(int resolution) {
        List<StickerItem> stickers = new ArrayList<>();
        if (videoMaker == null || !(videoMaker instanceof SlideshowExporter)) {
            return stickers;
        }
        int height = (int) (resolution / SizeOptionsView.SizeHelper.getRatio(fitType));
        int viewW = editorMainView.getWidth();
        int viewH = editorMainView.getHeight();
        if (resolution <= 0 || height <= 0 || viewW <= 0 || viewH <= 0) {
            return stickers;
        }
        // Row i of textRangeContainer pairs with textStickers.get(i). Adding and deleting keep the
        // two in the same order.
        for (int i = 0; i < textRangeContainer.getChildCount(); i++) {
            RangeSeekBar rangeSeekBar = textRangeContainer.getChildAt(i)
                    .findViewById(R.id.item_sticker_range_seek_bar);
            int start = (int) (totalDuration * rangeSeekBar.getCurrentRange()[0] / 100);
            int end = (int) (totalDuration * rangeSeekBar.getCurrentRange()[1] / 100);
            StickerItem item = new StickerItem();
            item.setStartTime(start);
            item.setEndTime(end);
            TextStickerView text = textStickers.get(i);
            Rect rect = text.getStickerRect();
            item.setLeft((int) (rect.left * 1.0 / viewW * resolution));
            item.setTop((int) (rect.top * 1.0 / viewH * height));
            item.setRight((int) (rect.right * 1.0 / viewW * resolution));
            item.setBottom((int) (rect.bottom * 1.0 / viewH * height));
            item.setText(text.getText());
            // Text size goes from sp to px with rounding and is then scaled like its rect. For 20 sp
            // at scaled density 3 (60 px), a 1080×1080 view and 640×640 output give about
            // 60 × 0.593 ≈ 35.
            item.setTextSize((int) ((int) (text.getTextSize() * getResources().getDisplayMetrics().scaledDensity + 0.5f) * (resolution / (float) viewW)));
            // Exported text always uses the white colour resource.
            item.setTextColor(getResources().getColor(R.color.white_color));
            item.setRotation(text.getRotation());
            stickers.add(item);
        }
        return stickers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    List<Photo> picked = (ArrayList<Photo>) data
                            .getSerializableExtra("PHOTO");
                    if (picked != null && !picked.isEmpty()) {
                        // A non-empty pick goes on to the edit screen. An empty one stops playback
                        // and hides the editor.
                        EditPhotoActivity.start(this, (ArrayList<Photo>) picked, fitType);
                    } else {
                        if (videoMaker != null) {
                            videoMaker.onStop();
                            videoMaker = null;
                        }
                        hideEditorViews();
                    }
                }
                break;
            case REQUEST_CODE_PICK_MUSIC:
                if (resultCode == Activity.RESULT_OK) {
                    Music music = data.getParcelableExtra("MUSIC");
                    applyMusic(music);
                    if (musicView != null) {
                        AudioClip audioClip = musicView.getAudioClip();
                        ((SlideshowExporter) videoMaker).setAudioClip(audioClip);
                    }
                }
                break;
            case REQUEST_CODE_EDIT_PHOTOS:
                if (resultCode == Activity.RESULT_OK) {
                    updatePhotoLists((ArrayList<Photo>) data.getSerializableExtra("PHOTO"));
                    if (photos != null && photos.size() > 0) {
                        updateSpeedLabel();
                        fitType = data.getIntExtra("FIT_TYPE", 1);
                        rebuildVideo();
                    }
                }
                break;
            case REQUEST_CODE_EDIT_SINGLE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    List<Photo> picked = (ArrayList<Photo>) data
                            .getSerializableExtra("PHOTO");
                    int index = data.getIntExtra("position", 0);
                    updatePhotoLists(picked);
                    if (photos != null && photos.size() > 0) {
                        updateSpeedLabel();
                        rebuildVideo();
                        if (picked != null && index > 0 && index < picked.size()) {
                            // A pending seek is stored as a fraction of the show. Photo 2 of 5
                            // gives 0.4, and index 0 means start from the beginning with no seek.
                            // The preview stays hidden until onPlaybackReady applies the seek.
                            seek = 1.0f * index / picked.size();
                            mockRecorderView.setVisibility(View.GONE);
                            photoList.setVisibility(View.INVISIBLE);
                        } else {
                            seek = 0;
                            mockRecorderView.setVisibility(View.VISIBLE);
                            photoList.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case REQUEST_CODE_EDIT_SIZE:
                if (resultCode == Activity.RESULT_OK) {
                    // This result's photo list comes as a parcelable array under a different key
                    // from the other results.
                    List<Photo> picked = (ArrayList) data.getParcelableArrayListExtra("photoList");
                    updatePhotoLists(picked);
                    fitType = data.getIntExtra("checkedPosition", 1);
                    // The aspect ratio is refreshed before the rebuild so the editor views already
                    // have the new ratio when the exporter starts.
                    refreshAspectRatio();
                    int index = data.getIntExtra("index", 0);
                    if (photos != null && photos.size() > 0) {
                        updateSpeedLabel();
                        rebuildVideo();
                        if (picked != null && index > 0 && index < picked.size()) {
                            seek = 1.0f * index / picked.size();
                            mockRecorderView.setVisibility(View.GONE);
                            photoList.setVisibility(View.INVISIBLE);
                        } else {
                            seek = 0;
                            mockRecorderView.setVisibility(View.VISIBLE);
                            photoList.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    private void applyMusic(Music music) {
        if (musicView == null) {
            return;
        }
        musicView.setVisibility(View.VISIBLE);
        AudioClip audioClip = new AudioClip(music);
        musicView.setAudioClip(audioClip);
        musicView.setChecked(true);
        fitMusicWidth();
    }

    private void fitMusicWidth() {
        float length = DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP) * photoAdapter.getItemCount();
        AudioClip audioClip = musicView.getAudioClip();
        if (audioClip != null) {
            // Clip width in pixels scales the clip's ms span by the strip width over the total
            // duration. A 5000 ms clip over a 10000 ms show on a 400 px strip is 200 px.
            float w = (audioClip.getEndTime() - audioClip.getStartTime()) * length / totalDuration;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) musicView.getLayoutParams();
            // The width is capped at the strip width plus half a screen plus 100 px, so a clip
            // longer than the show cannot grow without limit.
            layoutParams.width = (int) Math.min(w, length + DisplayUtils.getScreenWidth() / 2 + 100.0F);
            musicView.setLayoutParams(layoutParams);
        }
    }

    public void hideEditorViews() {
        photoList.setVisibility(View.GONE);
        recordView.setVisibility(View.GONE);
        if (videoMaker != null) {
            videoMaker.pause();
        }
    }

    public void showEditorViews() {
        photoList.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);
    }

    /**
     * Both strips share the same photo list. videoMaker must be non-null because togglePlayback is
     * called on it.
     */
    public void setPhotos(List<Photo> input) {
        photoAdapter.setPhotos(input);
        if (musicPhotoAdapter != null) {
            musicPhotoAdapter.setPhotos(input);
        }
        videoMaker.togglePlayback();
    }

    @Override
    public MockRecorderView getMockRecorderView() {
        return mockRecorderView;
    }

    /**
     * This can be called before any exporter exists, as in setupAdapters. The type is then only
     * stored and takes effect on the next rebuild.
     */
    public void setTransitionType(int type) {
        transitionType = type;
        transitionAdapter.select(type);
        if (videoMaker != null) {
            videoMaker.setTransition(type, this.speedValue * 1000);
        }
    }

    @Override
    public int getPlayButtonVisibility() {
        return playButton.getVisibility();
    }

    @Override
    public void setPlayButtonVisibility(int visibility) {
        playButton.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            previewPlayButton.setVisibility(View.VISIBLE);
            previewPauseButton.setVisibility(View.INVISIBLE);
        } else {
            previewPlayButton.setVisibility(View.INVISIBLE);
            previewPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any existing dialog is dismissed first, so at most one progress dialog is shown. Failures to
     * show it are logged instead of thrown.
     */
    @Override
    public void showProgressDialog() {
        dismissProgressDialog();
        if (!isFinishing()) {
            try {
                progressDialog = new SpeedyProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void updateProgress(int progress) {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // The reference is cleared only after a successful dismiss.
                progressDialog = null;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public SpeedyProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public Photo getPhoto(int index) {
        return photos.get(index);
    }

    public void showMockError(Exception e) {
        ToastHelper.showResource(R.string.mock_error);
    }

    @Override
    public void onPlayProgress(int progress, int duration) {
        // Progress callbacks are forwarded through runOnUiThread because the handler touches
        // views.
        runOnUiThread(() -> syncScrollToPosition(duration, progress));
    }

    private void syncScrollToPosition(int duration, int progress) {
        if (this.totalDuration != duration) {
            this.totalDuration = duration;
        }
        if (this.playPosition != progress) {
            this.playPosition = progress;
        }
        // Converts playback time into strip pixels. With 5 photos at 80 px, 4000 ms of 10000 ms
        // gives 160 px.
        int scrollX = (int) ((float) photoList.getAdapter().getItemCount() * DisplayUtils.dpToPx(PHOTO_ITEM_SIZE_DP) * progress / duration);
        // The photo strip does not follow playback while the user is dragging it, so the finger is
        // never overridden. Because scrollOffset tracks every scroll, the scrollBy delta moves the
        // strip exactly to scrollX.
        if (photoList.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            photoList.scrollBy(scrollX - scrollOffset, 0);
        }
        // The music strip also skips playback sync while touched. Its listener feeds seeks only
        // during touch, so this programmatic scrollTo does not loop back into a seek.
        if (musicScrollView != null && !musicScrollView.isTouching()) {
            musicScrollView.scrollTo(scrollX, 0);
        }
        formatTotalTime(duration);
        formatDurationText(progress);
    }

    @Override
    public void onPlaybackReset() {
        runOnUiThread(() -> rewindToStart());
    }

    private void rewindToStart() {
        // scrollOffset is built from onScrolled deltas. After the layout manager jumps to position
        // 0 it must be set to 0 here, or later deltas would be measured from the old offset.
        scrollOffset = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) photoList.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        if (videoMaker != null) {
            videoMaker.seekTo(0);
        }
        formatDurationText(0);
        playPosition = 0;
    }

    @Override
    public void onPlaybackReady() {
        progressBar.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        // A nonzero seek is a pending jump saved by onActivityResult. It is applied once, on a 16
        // ms post after playback is ready.
        if (seek != 0) {
            musicText.postDelayed(() -> applyPendingSeek(), 16);
        }
    }

    private void applyPendingSeek() {
        if (!isFinishing()) {
            float progress = seek;
            // seek is cleared before use so a later ready callback does not repeat the jump.
            seek = 0;
            videoMaker.seekTo(progress);
            videoMaker.togglePlayback();
            photoList.setVisibility(View.VISIBLE);
            mockRecorderView.setVisibility(View.VISIBLE);
        }
    }

    // Bottom and canvas actions
    public void onTransition(View view) {
        trackClick("homepage_slideshow_transition");
        switchBottomTab(0);
    }

    public void onFrame(View view) {
        trackClick("homepage_slideshow_frame");
        switchBottomTab(2);
    }

    public void onMusic(View view) {
        trackClick("homepage_slideshow_music");
        // A ViewStub inflates only once. The flag is set by the inflate listener, and later opens
        // only show the existing panel.
        if (musicStub != null && !musicStubInflated) {
            musicPanel = musicStub.inflate();
            // setupMusicPanel reads photoAdapter and the time labels, so it relies on the main
            // views being set up already.
            setupMusicPanel();
        } else if (musicPanel != null) {
            musicPanel.setVisibility(View.VISIBLE);
        }
        titleBar.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        menuBar.setVisibility(View.INVISIBLE);
    }

    public void onSticker(View view) {
        trackClick("homepage_slideshow_sticker");
        switchBottomTab(3);
        if (firstTimeOnSticker) {
            firstTimeOnSticker = false;
            editorMainMenuView.setVisibility(View.VISIBLE);
            loadRecentStickers();
            findViewById(R.id.button_item_emoji).performClick();
        }
    }

    public void onText(View view) {
        trackClick("homepage_slideshow_text");
        switchBottomTab(4);
    }

    public void onSpeed(View view) {
        trackClick("homepage_slideshow_speed");
        switchBottomTab(5);
    }

    public void onCanvas(View view) {
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("canvas_clicked", false)) {
            // The tip is hidden for good after the first tap. commit writes synchronously so the
            // flag survives an immediate exit.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("canvas_clicked", true).commit();
            canvasTips.setVisibility(View.GONE);
        }

        if (photos != null && photos.size() > 0) {
            trackClick("homepage_slideshow_canvas");
            // The current photo index is taken from the playback fraction. At 4500 of 10000 ms
            // with 5 photos it is 2.
            int pos = (int) (1f * playPosition / totalDuration * photoAdapter.getItemCount());
            EditSizeActivity.start(this, fitType, (ArrayList<Photo>) photoAdapter.getPhotos(), pos, true);
        } else {
            ToastHelper.showResource(R.string.add_speed_tip);
        }
    }

    public void onBackground(View view) {
        trackClick("homepage_slideshow_edit_background");
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("bg_clicked", false)) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("bg_clicked", true).commit();
            backgroundTips.setVisibility(View.GONE);
        }

        if (photos != null && photos.size() > 0) {
            int pos = (int) (1f * playPosition / totalDuration * photoAdapter.getItemCount());
            EditSizeActivity.start(this, fitType, (ArrayList<Photo>) photoAdapter.getPhotos(), pos, false);
        } else {
            ToastHelper.showResource(R.string.add_speed_tip);
        }
    }

    /**
     * Tab indices: 0 transition, 1 music, 2 frame, 3 sticker, 4 text, 5 speed, 6 canvas (icon
     * only). Nothing switches until at least one photo is loaded.
     */
    private void switchBottomTab(int tabIndex) {
        if (photos != null && photos.size() > 0) {
            transitionText.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
            transitionList.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
            transitionIcon.setImageResource(tabIndex == 0 ? R.mipmap.photo_video_transition_selected : R.mipmap.photo_video_transition_normal);
            musicText.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            musicIcon.setImageResource(tabIndex == 1 ? R.mipmap.photo_video_music_selected : R.mipmap.photo_video_music_normal);
            musicTab.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
            // The music tab is the only one that hides the title bar.
            titleBar.setVisibility(tabIndex == 1 ? View.GONE : View.VISIBLE);
            frameText.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);
            frameIcon.setImageResource(tabIndex == 2 ? R.mipmap.photo_video_frame_selected : R.mipmap.photo_video_frame_normal);
            frameContainer.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);
            stickerText.setVisibility(tabIndex == 3 ? View.VISIBLE : View.GONE);
            stickerIcon.setImageResource(tabIndex == 3 ? R.mipmap.photo_video_emoji_selected : R.mipmap.photo_video_emoji_normal);
            stickerContainer.setVisibility(tabIndex == 3 ? View.VISIBLE : View.GONE);
            textText.setVisibility(tabIndex == 4 ? View.VISIBLE : View.GONE);
            textIcon.setImageResource(tabIndex == 4 ? R.mipmap.photo_video_text_selected : R.mipmap.photo_video_text_normal);
            textContainer.setVisibility(tabIndex == 4 ? View.VISIBLE : View.GONE);
            speedText.setVisibility(tabIndex == 5 ? View.VISIBLE : View.GONE);
            speedIcon.setImageResource(tabIndex == 5 ? R.mipmap.photo_video_speed_selected : R.mipmap.photo_video_speed_normal);
            speedContainer.setVisibility(tabIndex == 5 ? View.VISIBLE : View.GONE);
            canvasIcon.setImageResource(tabIndex == 6 ? R.mipmap.photo_video_canvas_selected : R.mipmap.photo_video_canvas_normal);
        } else {
            ToastHelper.showResource(R.string.add_speed_tip);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initFrameViews() {
        frameMainView = findViewById(R.id.frame_main_view);
        frameImage = findViewById(R.id.frame);
        frameContainer = findViewById(R.id.frame_container);
        frameList = findViewById(R.id.frame_list);
        frameIcon = findViewById(R.id.frame_icon);
        frameAdapter = new FrameAdapter(this);
        frameAdapter.setListener(position -> onFrameSelected(position));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(manager);
        frameList.setAdapter(frameAdapter);
        frameImage.setImageBitmap(null);
        frameAssetPath = "";
    }

    /**
     * Position 0 is the "none" entry. It clears both the overlay bitmap and the path handed to
     * export.
     */
    private void onFrameSelected(int position) {
        frameAdapter.selectItem(position);
        if (position == 0) {
            trackClick("homepage_slideshow_frame_none");
            frameImage.setImageBitmap(null);
            frameAssetPath = "";
        } else {
            trackClick("homepage_slideshow_frame_all");
            loadFrameBitmap(position);
        }
    }

    private void loadFrameBitmap(int position) {
        FrameItem frameItem = frameAdapter.getItem(position);
        try (InputStream in = getAssets().open(frameItem.getFramePath())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            frameImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
        // The path is stored only after the asset opened and decoded without throwing. A failure
        // keeps the previous path and image together.
        frameAssetPath = frameItem.getFramePath();
    }

    private void refreshAspectRatio() {
        System.out.println("updateMeasure");
        float ratio = SizeOptionsView.SizeHelper.getRatio(fitType);
        frameMainView.setRatio(ratio);
        textMainView.setRatio(ratio);
        editorMainView.setRatio(ratio);
    }

    private void initStickerViews() {
        instance = this;
        stickerIcon = findViewById(R.id.sticker_icon);
        stickerContainer = findViewById(R.id.sticker_container);
        editorMainView = findViewById(R.id.editor_main_view);
        editorMainMenuView = findViewById(R.id.editor_main_menu_view);
        editorMainMenu = findViewById(R.id.editor_main_menu);
        stickerGrid = findViewById(R.id.editor_sticker_grid_view);
        editorRangeScrollView = findViewById(R.id.editor_range_scroll_view);
        editorRangeContainer = findViewById(R.id.editor_range_scroll_container_view);
        editorRangeMenuView = findViewById(R.id.editor_range_menu_view);
        previewPlayButton = findViewById(R.id.button_item_play);
        previewPauseButton = findViewById(R.id.button_item_pause);
        screenWidth = DisplayHelper.getDisplayMetrics(this).widthPixels;
        screenHeight = DisplayHelper.getDisplayMetrics(this).heightPixels;
    }

    public void deactivateStickers() {
        if (editorMainView == null || editorMainView.getChildCount() < 2) {
            return;
        }
        for (int i = 0; i < editorMainView.getChildCount(); i++) {
            View child = editorMainView.getChildAt(i);
            if (child instanceof StickerImageView) {
                ((StickerImageView) child).setActive(false);
            }
        }
    }

    public void deselectStickerItems() {
        for (int i = 0; i < editorRangeContainer.getChildCount(); i++) {
            editorRangeContainer.getChildAt(i).setSelected(false);
        }
    }

    public void loadRecentStickers() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        recentStickers.clear();
        // Stored as a count plus indexed keys. A missing entry comes back as null.
        final int size = sharedPreferences.getInt("sticker_size", 0);
        for (int i = 0; i < size; i++) {
            recentStickers.add(sharedPreferences.getString("recentSticker" + i, null));
        }
    }

    public boolean saveRecentStickers() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // Entries beyond the new count are left in preferences, but load never reads past the
        // count.
        editor.putInt("sticker_size", recentStickers.size());
        for (int i = 0; i < recentStickers.size(); i++) {
            editor.remove("recentSticker" + i);
            editor.putString("recentSticker" + i, recentStickers.get(i));
        }
        return editor.commit();
    }

    public void onMainMenuItemClicked(View view) {
        if (selectedMenuButton != null && selectedMenuButton.getId() == view.getId()) {
            return;
        }
        for (int i = 0; i < editorMainMenu.getChildCount(); i++) {
            editorMainMenu.getChildAt(i).setSelected(false);
        }
        selectedMenuButton = (ImageButton) view;
        selectedMenuButton.setSelected(true);
        // The button tag is the category number. 0 means the recent list, and any other number
        // builds an asset path, for example category 3, position 0 → images/sticker/s3/s3_1.png.
        final int type = Integer.valueOf((String) view.getTag());
        final StickerGridAdapter adapter = new StickerGridAdapter(this, type);
        stickerGrid.setAdapter(adapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                trackClick("homepage_slideshow_sticker_all");
                deactivateStickers();
                deselectStickerItems();
                String path;
                if (type == 0) {
                    path = recentStickers.get(position);
                } else {
                    path = "images/sticker/s" + type + "/s" + type + "_" + (position + 1) + ".png";
                }
                try (InputStream in = getAssets().open(path)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    StickerImageView stickerImageView = new StickerImageView(MainActivity.this, bitmap);
                    stickerImageView.getImageView().setImageBitmap(bitmap);
                    stickerImageView.setName(path);
                    stickerViews.add(stickerImageView);
                    editorMainView.addView(stickerImageView);
                    // Most-recent-first list capped at 20. A reused path moves to the front, and a
                    // new one drops index 19 before being inserted.
                    if (recentStickers.contains(path)) {
                        recentStickers.remove(path);
                        recentStickers.add(0, path);
                    } else {
                        if (recentStickers.size() >= 20) {
                            recentStickers.remove(19);
                        }
                        recentStickers.add(0, path);
                    }
                    // The range row is appended in the same order as stickerViews, so a row's
                    // container index finds its sticker.
                    View includeItem = getLayoutInflater().inflate(R.layout.item_sticker_range, null);
                    includeItem.setSelected(true);
                    ImageView itemImageView = (ImageView) includeItem.findViewById(
                            R.id.item_image_view);
                    itemImageView.setImageBitmap(bitmap);
                    itemImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deselectStickerItems();
                            View parentView = (View) v.getParent();
                            // The sticker is found by the row's position in the container. This
                            // depends on rows and stickerViews staying in the same order.
                            int i = editorRangeContainer.indexOfChild(parentView);
                            parentView.setSelected(true);
                            try {
                                if (stickerViews.get(i).getVisibility() != View.VISIBLE) {
                                    stickerViews.get(i).setVisibility(View.VISIBLE);
                                }
                                if (!stickerViews.get(i).isActive()) {
                                    deactivateStickers();
                                    stickerViews.get(i).setActive(true);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                    RangeSeekBar itemStickerRangeSeekBar = (RangeSeekBar) includeItem.findViewById(R.id.item_sticker_range_seek_bar);
                    itemStickerRangeSeekBar.setRange(0.0F, 100.0F);
                    itemStickerRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                        @Override
                        public void onRangeChanged(RangeSeekBar seekBar, RangeSeekBar.SeekBarState state, int value, float minValue, float maxValue) {
                            if (videoMaker != null && videoMaker.isPlaying()) {
                                videoMaker.pause();
                            }
                            deselectStickerItems();
                            View parentView = (View) seekBar.getParent();
                            int index = editorRangeContainer.indexOfChild(parentView);
                            parentView.setSelected(true);
                            try {
                                if (stickerViews.get(index).getVisibility() != View.VISIBLE) {
                                    stickerViews.get(index).setVisibility(View.VISIBLE);
                                }
                                if (!stickerViews.get(index).isActive()) {
                                    deactivateStickers();
                                    stickerViews.get(index).setActive(true);
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onRangeSettled(RangeSeekBar rangeSeekBar, float minValue, float maxValue) {
                        }
                    });
                    editorRangeContainer.addView(includeItem);
                    editorMainMenuView.setVisibility(View.INVISIBLE);
                    editorRangeMenuView.setVisibility(View.VISIBLE);
                    saveRecentStickers();
                } catch (IOException ignored) {
                }
            }
        });
    }

    public void onRangeMenuItemClicked(View view) {
        switch (view.getId()) {
            case R.id.button_item_add:
                editorRangeMenuView.setVisibility(View.INVISIBLE);
                editorMainMenuView.setVisibility(View.VISIBLE);
                break;
            case R.id.button_item_pause:
                if (videoMaker != null) {
                    previewPlayButton.setVisibility(View.VISIBLE);
                    previewPauseButton.setVisibility(View.INVISIBLE);
                    videoMaker.togglePlayback();
                }
                break;
            case R.id.button_item_play:
                if (videoMaker != null) {
                    deactivateStickers();
                    previewPlayButton.setVisibility(View.INVISIBLE);
                    previewPauseButton.setVisibility(View.VISIBLE);
                    videoMaker.togglePlayback();
                }
                break;
            case R.id.button_item_reset:
                // Reset and the other preview buttons act only when an exporter exists. Reset
                // restarts through pause and then onPrepared.
                if (videoMaker != null) {
                    deactivateStickers();
                    previewPlayButton.setVisibility(View.INVISIBLE);
                    previewPauseButton.setVisibility(View.VISIBLE);
                    videoMaker.pause();
                    videoMaker.onPrepared();
                }
                break;
        }
    }

    private void initTextViews() {
        textMainView = findViewById(R.id.text_main_view);
        textRangeContainer = findViewById(R.id.text_range_scroll_container_view);
        textResetIcon = findViewById(R.id.text_reset);
        textPauseIcon = findViewById(R.id.text_pause);
        textPlayIcon = findViewById(R.id.text_play);
        textPlayPauseContainer = findViewById(R.id.text_play_pause);
    }

    public void onTextReset(View view) {
        if (videoMaker != null) {
            deactivateTextStickers();
            textPlayIcon.setVisibility(View.INVISIBLE);
            textPauseIcon.setVisibility(View.VISIBLE);
            videoMaker.pause();
            videoMaker.onPrepared();
        }
    }

    public void onTextAdd(View view) {
        trackClick("homepage_slideshow_text_add");
        final TextDialog dialog = new TextDialog(this);
        dialog.setOnConfirmListener(text -> addTextSticker(text));
        dialog.show();
    }

    private void addTextSticker(CharSequence text) {
        // Empty text from the dialog adds nothing.
        if (!TextUtils.isEmpty(text)) {
            deactivateTextStickers();
            deselectTextStickers();

            TextStickerView textStickerView = new TextStickerView(this, text);
            textStickers.add(textStickerView);
            textMainView.addView(textStickerView);

            View itemLayout = getLayoutInflater().inflate(R.layout.text_sticker_range, null);
            itemLayout.setSelected(true);
            TextView itemTextView = itemLayout.findViewById(R.id.item_text_view);
            // Rows are labelled by the list size at creation, so the third text added is T3.
            itemTextView.setText("T" + (textStickers.size()));
            itemTextView.setOnClickListener(v -> selectTextSticker(v));
            RangeSeekBar itemTextRangeSeekBar = itemLayout.findViewById(R.id.item_sticker_range_seek_bar);

            itemTextRangeSeekBar.setRange(0.0F, 100.0F);
            itemTextRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar seekBar, RangeSeekBar.SeekBarState state, int value, float minValue,
                              float maxValue) {
                    if (videoMaker != null && videoMaker.isPlaying()) {
                        videoMaker.pause();
                    }
                    deselectTextStickers();
                    View parentView = (View) seekBar.getParent();
                    int index = textRangeContainer.indexOfChild(parentView);
                    parentView.setSelected(true);
                    try {
                        if (textStickers.get(index).getVisibility() != View.VISIBLE) {
                            textStickers.get(index).setVisibility(View.VISIBLE);
                        }
                        if (!textStickers.get(index).isActive()) {
                            deactivateTextStickers();
                            textStickers.get(index).setActive(true);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onRangeSettled(RangeSeekBar rangeSeekBar, float minValue, float maxValue) {

                }
            });

            textRangeContainer.addView(itemLayout);
            updateTextResetVisibility();
        }
    }

    private void selectTextSticker(View itemTextView) {
        deselectTextStickers();
        View parentView = (View) itemTextView.getParent();
        int i = textRangeContainer.indexOfChild(parentView);
        parentView.setSelected(true);
        try {
            if (textStickers.get(i).getVisibility() != View.VISIBLE) {
                textStickers.get(i).setVisibility(View.VISIBLE);
            }
            if (!textStickers.get(i).isActive()) {
                deactivateTextStickers();
                textStickers.get(i).setActive(true);
            }
        } catch (Exception ignored) {
        }
    }

    public void deselectTextStickers() {
        for (int i = 0; i < textRangeContainer.getChildCount(); i++) {
            textRangeContainer.getChildAt(i).setSelected(false);
        }
    }

    public void deactivateTextStickers() {
        if (textMainView == null || textMainView.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < textMainView.getChildCount(); i++) {
            View child = textMainView.getChildAt(i);
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setActive(false);
            }
        }
    }

    public void onTextPause(View view) {
        if (videoMaker != null) {
            textPlayIcon.setVisibility(View.VISIBLE);
            textPauseIcon.setVisibility(View.INVISIBLE);
            videoMaker.togglePlayback();
        }
    }

    public void onTextPlay(View view) {
        if (videoMaker != null) {
            deactivateTextStickers();
            textPlayIcon.setVisibility(View.INVISIBLE);
            textPauseIcon.setVisibility(View.VISIBLE);
            videoMaker.togglePlayback();
        }
    }

    @Override
    public void onTextStickerClicked(final TextStickerView textStickerView) {
        System.out.println("onClickTextSticker");
        deselectTextStickers();
        deactivateTextStickers();
        // The row index comes from the sticker's position in textStickers, which matches the order
        // of rows in textRangeContainer.
        int itemIndex = textStickers.indexOf(textStickerView);
        textRangeContainer.getChildAt(itemIndex).setSelected(true);
        textStickerView.setActive(true);

        TextDialog dialog = new TextDialog(MainActivity.this);
        dialog.setText(textStickerView.getCharSequenceText());
        dialog.setOnConfirmListener(text -> setTextStickerText(textStickerView, text));
        dialog.show();
    }

    private static void setTextStickerText(TextStickerView textStickerView, CharSequence text) {
        // Empty text from the edit dialog leaves the sticker unchanged.
        if (!TextUtils.isEmpty(text)) {
            textStickerView.setText(text);
        }
    }

    @Override
    public void onTextStickerDeleted(TextStickerView textStickerView) {
        // The row is removed at the sticker's index before the sticker leaves the list, keeping
        // the two aligned.
        int itemIndex = textStickers.indexOf(textStickerView);
        textRangeContainer.removeViewAt(itemIndex);
        textMainView.removeView(textStickerView);
        textStickers.remove(textStickerView);
        updateTextResetVisibility();
    }

    private void updateTextResetVisibility() {
        if (textStickers.size() > 0) {
            textResetIcon.setVisibility(View.VISIBLE);
            textPlayPauseContainer.setVisibility(View.VISIBLE);
        } else {
            textResetIcon.setVisibility(View.GONE);
            textPlayPauseContainer.setVisibility(View.GONE);
        }
    }

    private void initSpeedViews() {
        currentSpeedText = findViewById(R.id.current_speed);
        updateSpeedLabel();
        speedSeekBar = findViewById(R.id.speed_seek_bar);
        speedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The slider value is seconds per photo. It is converted to ms, the preview
                // restarts on the rebuilt clips, and the total is re-read from the exporter so
                // the total label stays in sync.
                if (speedValue != value) {
                    trackClick("homepage_slideshow_speed_adjust");
                    speedValue = value;
                    updateSpeedLabel();
                    if (videoMaker != null) {
                        videoMaker.setPhotoDuration(speedValue * 1000);
                        videoMaker.onPrepared();
                        totalDuration = videoMaker.getProgress();
                        formatTotalTime(totalDuration);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Photos from a new intent are used as given, without the file-existence filtering of
            // updatePhotoLists. A null list leaves rebuildVideo without a build.
            photos = (ArrayList<Photo>) intent.getSerializableExtra("PHOTO");
            fitType = intent.getIntExtra("FIT_TYPE", 1);
            refreshAspectRatio();
            rebuildVideo();
            updateMusicWidth();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the music modify panel first, then the music panel. Only then are the photos
        // and fitType handed to PhotoSelection before leaving.
        if (musicModifyPanel != null && musicModifyPanel.getVisibility() == View.VISIBLE) {
            musicModifyContainer.submit();
        } else if (musicPanel != null && musicPanel.getVisibility() == View.VISIBLE) {
            hideMusicPanel();
        } else {
            PhotoSelection.getInstance().setFitType(fitType);
            PhotoSelection.getInstance().addPhotos(photoAdapter.getPhotos());
            super.onBackPressed();
        }
    }

    private void hideMusicPanel() {
        if (musicPanel != null) {
            musicPanel.setVisibility(View.GONE);
        }
        titleBar.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        menuBar.setVisibility(View.VISIBLE);
    }

    /**
     * The extras keys written here, "PHOTO" and "FIT_TYPE", are the ones read on create and on new
     * intents. A missing fit type falls back to 1.
     */
    public static void start(Activity cxt, ArrayList<Photo> photos, int fitType) {
        Intent intent = new Intent(cxt, MainActivity.class);
        intent.putExtra("PHOTO", photos);
        intent.putExtra("FIT_TYPE", fitType);
        cxt.startActivity(intent);
    }

    @Override
    public void setMusicNameVisibility(int visibility) {

    }

    @Override
    public void setMusicName(String name) {

    }

    private void syncUiState() {
    }

    private void syncPlaybackState() {
    }
}
