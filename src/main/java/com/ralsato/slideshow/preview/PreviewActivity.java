/*
 * Shows one saved video full screen in a square player and lets the user loop it, pause it, share
 * it, delete it or put new music on it, with a native ad below. Startup binds the views, reads the
 * video from the intent (closing the screen if it or its file is missing), registers the file with
 * MediaStore, builds the presenter and starts the player. The player's prepare and completion
 * callbacks drive the time and progress views, and the lifecycle methods pause, resume and release
 * all three together. A picked track comes back through onActivityResult to the presenter, which
 * reports through onProcessStart and onProcessFinish. Every analytics event name is picked by
 * whether source equals "FROM_PHOTO_VIDEO".
 */
package com.ralsato.slideshow.preview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatatro.common.BaseAppCompatActivity;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.FlagStore;
import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.api.task.VideoUploadTask;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.prefs.AdPreferences;
import com.ralsato.slideshow.stats.EventTracker;
import com.ralsato.slideshow.stats.MusicTracker;
import com.ralsato.slideshow.preview.presenter.PreviewPresenter;
import com.ralsato.slideshow.preview.presenter.PreviewPresenterImpl;
import com.ralsato.slideshow.preview.callback.PreviewCallback;
import com.ralsato.slideshow.preview.share.MoreShare;
import com.ralsato.slideshow.preview.ui.MarqueeTextView;
import com.ralsato.slideshow.utils.MediaFiles;
import com.prirovik.common.dialog.DisplayUtils;
import com.ralsato.slideshow.views.FunProgressView_;
import com.ralsato.slideshow.views.TimeLapseView;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.prirovik.common.dialog.NativeAdBinder;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.Music;
import com.prirovik.player.VideoPlayer;
import com.prirovik.player.listener.PlayerListener;
import com.prirovik.zenad.ad.AdmobController;
import com.prirovik.zenad.facebook.FacebookAdView;
import com.prirovik.zenutilis.log.CrashReporter;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;

import java.io.File;

/**
 * Implements PreviewCallback so the presenter built in loadIntentVideo can report the start and
 * end of a music merge back to this screen.
 */
public class PreviewActivity extends BaseAppCompatActivity implements PreviewCallback {

    private RelativeLayout playerLayout;
    private TextureView playView;
    private ImageView backButton;
    private ImageView deleteButton;
    private ImageView shareButton;
    private ImageView musicButton;
    private MarqueeTextView titleView;
    private LinearLayout deleteLayout;
    private TextView yesButton;
    private TextView noButton;
    private TimeLapseView timeView;
    private FunProgressView_ progressView;
    private ImageView playButton;
    private MyVideo video;
    private VideoPlayer player;
    /**
     * Length in whole seconds, set in onPrepared and reused on each loop restart in onCompletion.
     */
    private int durationSeconds;
    private PreviewPresenter presenter;
    private LinearLayout mergeProgressLayout;
    /**
     * The intent's "FROM" extra. "FROM_PHOTO_VIDEO" selects the slideshow event names, and any
     * other value, null included, selects the effect names. "FROM_MERGE" also shows the saved
     * toast.
     */
    private String source;
    /**
     * Container that loadAd fills with the inflated native ad view.
     */
    private FacebookAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        // source is only set inside setUp, so this check must come after it. If loadIntentVideo
        // finished early, source is still null and the effect event is logged.
        if (TextUtils.equals(source, "FROM_PHOTO_VIDEO")) {
            trackClick("homepage_slideshow_save_visit");
        } else {
            trackClick("homepage_effect_save_visit");
        }
    }

    private void setUp() {
        bindViews();
        loadIntentVideo();
        // The runnable runs on the UI thread about 32 ms after onCreate returns. It runs even when
        // loadIntentVideo has already called finish.
        musicButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        }, 32);
    }

    private void loadAds() {
        AdmobController.getInstance().preLoad(false);
        AdmobController.getInstance().showIfLoaded(this);
    }

    private void bindViews() {
        // Set before setContentView so the first layout is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_preview);
        playerLayout = (RelativeLayout) findViewById(R.id.player_layout);
        // Makes the player area square at screen width: on a 1080-pixel-wide screen it becomes
        // 1080 by 1080. The cast requires the layout's parent to be a LinearLayout.
        int width = DisplayUtils.getScreenWidth();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        playerLayout.setLayoutParams(layoutParams);
        playView = (TextureView) findViewById(R.id.play_view);
        playView.setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        musicButton = (ImageView) findViewById(R.id.music);
        musicButton.setOnClickListener(clickListener);
        titleView = (MarqueeTextView) findViewById(R.id.title);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        yesButton = (TextView) findViewById(R.id.yes);
        yesButton.setOnClickListener(clickListener);
        noButton = (TextView) findViewById(R.id.no);
        noButton.setOnClickListener(clickListener);
        timeView = (TimeLapseView) findViewById(R.id.time);
        // Kept hidden until onPrepared has a duration to show.
        timeView.setVisibility(View.INVISIBLE);
        progressView = (FunProgressView_) findViewById(R.id.progress);
        progressView.reset();
        playButton = (ImageView) findViewById(R.id.play);
        mergeProgressLayout = (LinearLayout) findViewById(R.id.merge_progress_layout);
    }

    private void loadIntentVideo() {
        Intent intent = getIntent();
        // Each failure path finishes and returns before presenter and player are created, so later
        // code must tolerate both being null.
        if (intent == null) {
            finish();
            return;
        }
        video = (MyVideo) intent.getSerializableExtra("MY_VIDEO");
        if (video == null) {
            ToastHelper.showResource(R.string.video_not_used);
            finish();
            return;
        }
        File file = new File(video.getVideoFilePath());
        if (!file.exists()) {
            ToastHelper.showResource(R.string.video_not_used);
            finish();
            return;
        }
        // Registers the file before any playback, so the video is listed in the media library
        // while the user previews it.
        insertIntoMediaStore(file);

        source = intent.getStringExtra("FROM");
        if ("FROM_MERGE".equals(source)) {
            ToastHelper.showResource(R.string.preview_new_video_saved);
        }

        Audio audio = video.getAudio();
        // The title shows only when the video carries audio with a non-empty title. Otherwise the
        // view stays invisible but keeps its space.
        if (audio == null || TextUtils.isEmpty(audio.getTitle())) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(audio.getTitle());
        }

        presenter = new PreviewPresenterImpl(this);
        FlagStore.getDefault().setEnabled(true);

        // adView must be assigned here, before loadAd, whose callbacks write to it.
        adView = (FacebookAdView) findViewById(R.id.facebook_ad_layout);
        loadAd(this);
        loadFacebookAd();
        // Runs last because it needs video and the bound views.
        setupPlayer();
    }

    /**
     * The absolute path is stored in DATA. deleteFromMediaStore matches rows on that same column,
     * so the strings must be equal. A path that already has a row gets no second one.
     */
    private void insertIntoMediaStore(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Looks for an existing row whose DATA equals the exact absolute path. Try-with-resources
        // closes the cursor, and a null cursor falls through to the insert.
        try (Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToNext()) {
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    private void setupPlayer() {
        // Playback starts from the file path. Duration and looping are reported through the
        // listener below.
        player = new VideoPlayer(playView, video.getVideoFilePath());
        player.setListener(new PlayerListener() {
            @Override
            public void onPrepared(int duration) {
                // The player reports milliseconds. A negative duration is reported and replaced
                // with 30, so the progress view gets a positive span. Zero is passed through
                // unchanged.
                durationSeconds = duration / 1000;
                if (durationSeconds < 0) {
                    CrashReporter.report(new RuntimeException());
                    durationSeconds = 30;
                }
                // The timer and progress bar start only once the length is known, so neither runs
                // before the file is ready.
                timeView.start();
                timeView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                progressView.start(1.0f, durationSeconds);
            }

            @Override
            public void onCompletion() {
                // Once the screen is finishing, releasePlayer may already have set player to null,
                // so the restart below is skipped.
                if (isFinishing()) {
                    return;
                }
                // Loops playback by restarting the timer, the progress bar and the player together
                // with the same durationSeconds.
                timeView.start();
                progressView.start(1.0f, durationSeconds);
                player.start();
                // Each completed playback sets the hasPlayedVideo preference, and the flag is only
                // written while it is still false.
                BooleanPrefField pref = new AdPreferences(PreviewActivity.this).hasPlayedVideo();
                if (!pref.get()) {
                    pref.put(true);
                }
            }
        });
        player.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onPause, which shows the play button. Coming back to the screen resumes
        // playback automatically.
        playButton.setVisibility(View.GONE);
        resumePlayback();
    }

    private void resumePlayback() {
        // Does nothing before setupPlayer or after releasePlayer, when player is null.
        if (player != null) {
            player.resume();
            timeView.resume();
            progressView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The visible play button doubles as the paused state that the play_view click reads.
        playButton.setVisibility(View.VISIBLE);
        pausePlayback();
        // The player is released only when the screen is really closing. A plain pause keeps it so
        // onStart can resume it.
        if (isFinishing()) {
            releasePlayer();
            if (presenter != null) {
                presenter.release();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void pausePlayback() {
        // Pauses the player, timer and progress bar together so they stay in step. It is a no-op
        // when player is null.
        if (player != null) {
            player.pause();
            timeView.pause();
            progressView.pause();
        }
    }
    /**
     * The share event name follows the same source rule as the click events.
     */
    private void share() {
        // The share chooser of the save screen's "more" row, with every app that takes a video.
        new MoreShare(this, TextUtils.equals(source, "FROM_PHOTO_VIDEO")
                ? "homepage_slideshow_save_others" : "homepage_effect_save_others")
                .share(video.getVideoFilePath());
    }
    /**
     * Matches rows on DATA with the same path string insertIntoMediaStore wrote. An empty path
     * deletes nothing.
     */
    private void deleteFromMediaStore() {
        if (video == null || TextUtils.isEmpty(video.getVideoFilePath())) {
            return;
        }
        String videoPath = video.getVideoFilePath();
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{videoPath});
    }

    /**
     * Request code 1 is the one the music button passes to MusicActivity.start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handle music
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Music music = data.getParcelableExtra("MUSIC");
                if (music == null) {
                    return;
                }
                String path;
                // A track with a media value uses its local storage path. Otherwise the download
                // URL string is tried as a file path, and the existence check below returns
                // silently when nothing is there.
                if (!TextUtils.isEmpty(music.getMedia())) {
                    path = StorageFiles.getMusicPath(music);
                } else {
                    path = music.getDownloadUrl();
                }

                if (!new File(path).exists()) {
                    return;
                }

                if (!TextUtils.isEmpty(path)) {
                    // The merge runs in the presenter, and its start and result come back through
                    // onProcessStart and onProcessFinish.
                    presenter.mergeMusic(path, video);
                }
            }
        }
    }

    @Override
    public void onProcessStart() {
        // Playback stops while the merge overlay is shown, so the old audio does not play during
        // the merge.
        pausePlayback();
        mergeProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On failure, or with no result video, playback resumes under the hidden overlay. On success
     * the merged file is registered and shown in a new preview in place of this one.
     */
    @Override
    public void onProcessFinish(boolean result, MyVideo myVideo) {
        if (!result || myVideo == null) {
            resumePlayback();
            mergeProgressLayout.setVisibility(View.GONE);
        } else {
            // This player is released before the new preview opens, so two players never play at
            // once. The new screen gets "FROM_MERGE", so it shows the saved toast and logs effect
            // events.
            MediaFiles.insertVideo(this, myVideo.getVideoFilePath());
            releasePlayer();
            startActivity(new Intent(this, PreviewActivity.class)
                    .putExtra("MY_VIDEO", myVideo).putExtra("FROM", "FROM_MERGE"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releasePlayer sets player to null, so calling it again after onPause already did does
        // nothing.
        releasePlayer();
        if (presenter != null) {
            presenter.release();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void loadAd(final Context context) {
        // The ad SDK is initialised and the loader is built with the application context, while
        // the ad layout below is inflated with the screen's context.
        MobileAds.initialize(context.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(),
                "ca-app-pub-0000000000000000/0000000000");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                Log.d("fbad", "admob ad app install ad loaded");
                // Each loaded ad is bound to a fresh banner layout that replaces whatever the
                // container held before.
                View rootView = LayoutInflater.from(context).inflate(R.layout.include_admob_banner, null);
                NativeAdBinder.bindAppInstallAd(ad, (NativeAppInstallAdView) rootView);

                adView.setVisibility(View.VISIBLE);
                adView.removeAllViews();
                adView.addView(rootView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("fbad", "admob ad failed to load error:" + errorCode);
                // On a failed load the whole container is hidden, so no empty ad space is left.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                Log.d("fbad", "admob ad loaded:");
                super.onAdLoaded();
                // A successful load is logged as an impression under the source-specific event
                // name.
                if (TextUtils.equals(source , "FROM_PHOTO_VIDEO")) {
                    trackClick("homepage_slideshow_save_ad_impression");
                } else {
                    trackClick("homepage_effect_save_ad_impression");
                }
            }

            @Override
            public void onAdOpened() {
                Log.d("fbad", "admob ad opened:");
                super.onAdOpened();
                // Opening an ad starts another load, so a new ad replaces the opened one in the
                // container.
                loadAd(context);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (TextUtils.equals(source , "FROM_PHOTO_VIDEO")) {
                    trackClick("homepage_slideshow_save_ad_click");
                } else {
                    trackClick("homepage_effect_save_ad_click");
                }

            }
        });
        // The listed device IDs are registered with the request as test devices.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("823C975506ADF202467059A69E610879");
        adRequestBuilder.addTestDevice("E40CFFFB1BAE87BBD42D07A42FEB8FAA");
        adRequestBuilder.addTestDevice("4A1572EB267306965C17612E8FB5087F");
        adRequestBuilder.addTestDevice("e9223901832ddd5c5cc0221a01285f7e");
        adRequestBuilder.addTestDevice("F1D9ED468DAF924FDE61EAAB6570DFBE");
        adRequestBuilder.addTestDevice("503bbb7c482cc174adfcd0ed12f7826b");
        adRequestBuilder.addTestDevice("823C975506ADF202467059A69E610879");
        // Loading is asynchronous, and results arrive through the listeners set above.
        builder.build().loadAd(adRequestBuilder.build());
        Log.d("fbad", "load admob ad:");
    }

    private void loadFacebookAd() {
        // Both callbacks are empty, so this container's own load results change no state on this
        // screen.
        adView.setOnAdLoadedListener(new FacebookAdView.Listener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * One listener serves every button, and the switch dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    if (TextUtils.equals(source, "FROM_PHOTO_VIDEO")) {
                        trackClick("homepage_slideshow_save_back");
                    } else {
                        trackClick("homepage_effect_save_back");
                    }
                    finish();
                    break;
                case R.id.share:
                    if (TextUtils.equals(source, "FROM_PHOTO_VIDEO")) {
                        trackClick("homepage_slideshow_save_share");
                    } else {
                        trackClick("homepage_effect_save_share");
                    }
                    share();
                    break;
                case R.id.delete:
                    if (TextUtils.equals(source, "FROM_PHOTO_VIDEO")) {
                        trackClick("homepage_slideshow_save_delete");
                    } else {
                        trackClick("homepage_effect_save_delete");
                    }
                    // Only shows the confirmation row. The file is removed only when the user taps
                    // yes.
                    deleteLayout.setVisibility(View.VISIBLE);
                    EventTracker.logDelete(source);
                    break;
                case R.id.yes:
                    // Stops the presenter before the file is removed, then deletes the file and
                    // its media row by the same path, runs the upload task with the video, and
                    // closes the screen.
                    presenter.stop();
                    // delete preview video
                    MediaFiles.deleteFile(video.getVideoFilePath());
                    deleteFromMediaStore();
                    new VideoUploadTask(video).execute();
                    finish();
                    break;
                case R.id.no:
                    deleteLayout.setVisibility(View.GONE);
                    break;
                case R.id.play_view:
                    if (TextUtils.equals(source, "FROM_PHOTO_VIDEO")) {
                        trackClick("homepage_slideshow_save_play");
                    } else {
                        trackClick("homepage_effect_save_play");
                    }
                    // A tap on the video first dismisses an open delete confirmation. Otherwise it
                    // toggles between play and pause, using the play button's visibility as the
                    // current state.
                    if (deleteLayout.getVisibility() == View.VISIBLE) {
                        deleteLayout.setVisibility(View.GONE);
                    } else if (playButton.getVisibility() == View.VISIBLE) {
                        playButton.setVisibility(View.GONE);
                        resumePlayback();
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        pausePlayback();
                    }
                    break;
                case R.id.music:
                    if (TextUtils.equals(source, "FROM_PHOTO_VIDEO")) {
                        trackClick("homepage_slideshow_save_music");
                    } else {
                        trackClick("homepage_effect_save_music");
                    }
                    // Opens the music picker with request code 1, which onActivityResult checks
                    // for.
                    MusicActivity.start(PreviewActivity.this, 1);
                    MusicTracker.logMusic(source);
                    break;
                default:
                    break;
            }
        }
    };

}
