/*
 * Builds the photo video screen from the "PHOTO" list. Taps on the preview, play, music and save
 * buttons go to the current presenter, which is replaced whenever a theme is chosen. Only one
 * EditView is live at a time: selectTheme pauses and stops the old one before building the next,
 * and the lifecycle methods forward to whichever is current. Presenters drive the screen back
 * through PhotoVideoUi.
 */
package com.ralsato.slideshow.photo.video.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovik.videorecorder.bitmaprecorder.mock.MockRecorderView;
import com.quatatro.common.BaseAppCompatActivity;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.photo.video.adapter.ThemeAdapter;
import com.ralsato.slideshow.photo.video.presenter.ActivityHook;
import com.ralsato.slideshow.photo.video.presenter.EditView;
import com.ralsato.slideshow.photo.video.presenter.MusicActivityHook;
import com.ralsato.slideshow.photo.video.presenter.PhotoVideoPresenter;
import com.ralsato.slideshow.photo.video.presenter.TemplateVideoPresenter;
import com.ralsato.slideshow.photo.video.theme.ThemeItem;
import com.ralsato.slideshow.photo.video.theme.ThemeRepository;
import com.ralsato.slideshow.record.widgets.SpeedyProgressDialog;
import com.ralsato.slideshow.utils.toast.ToastHelper;

import java.util.List;

/**
 * The photo video screen: a square preview of the photos of "PHOTO" (a list of Photo) in the
 * chosen theme, with music and export. The Custom theme runs through PhotoVideoPresenter, a
 * template through TemplateVideoPresenter.
 */
public class PhotoVideoActivity extends BaseAppCompatActivity implements PhotoVideoUi, MusicHintView {
    /** Side of the square preview and of the exported video. */
    private static final int SIZE = 720;

    /**
     * Read once in onCreate and shared by every presenter this screen builds; getPhoto indexes
     * into it.
     */
    private List<Photo> photos;
    private EditView presenter;
    private ActivityHook musicHook;
    private ThemeAdapter themeAdapter;
    private MockRecorderView previewView;
    private View playButton;
    private View musicHint;
    private TextView musicName;
    private SpeedyProgressDialog progressDialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video);
        photos = (List<Photo>) getIntent().getSerializableExtra("PHOTO");
        previewView = findViewById(R.id.preview);
        playButton = findViewById(R.id.play);
        musicHint = findViewById(R.id.music_hint);
        musicName = findViewById(R.id.song_name);
        // The lambdas read the field at click time, so they always reach the presenter of the
        // current theme.
        previewView.setOnClickListener(v -> presenter.togglePlayback());
        playButton.setOnClickListener(v -> presenter.togglePlayback());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.music).setOnClickListener(v -> musicHook.onOpenMusic(this));
        // The same SIZE goes to saveVideo as to the presenters' constructors.
        findViewById(R.id.save).setOnClickListener(v -> presenter.saveVideo(SIZE));

        themeAdapter = new ThemeAdapter(this);
        themeAdapter.setItems(ThemeRepository.getThemes());
        themeAdapter.setOnThemeClickListener((view, position) -> {
            selectTheme(position);
            // selectTheme only builds the new presenter; onPrepared then starts it, just as
            // onResume does for the one built in onCreate.
            presenter.onPrepared();
        });
        RecyclerView themes = findViewById(R.id.theme_list);
        themes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themes.setAdapter(themeAdapter);
        // Runs in onCreate, before onResume, so presenter is never null there.
        selectTheme(0);

        // The music button's lambda uses this field; it is set in onCreate, before any click can
        // arrive.
        musicHook = new MusicActivityHook(this);
        musicHook.onEnter(this);
    }

    /**
     * Drops the running presenter (its preview paused, its music released) and builds the theme's.
     */
    private void selectTheme(int position) {
        themeAdapter.select(position);
        // Null only on the first call, from onCreate.
        if (presenter != null) {
            presenter.pause();
            presenter.onStop();
        }
        // Any type other than Template gets PhotoVideoPresenter.
        if (themeAdapter.getItem(position).getType() == ThemeItem.ThemeType.Template) {
            presenter = new TemplateVideoPresenter(this, SIZE, photos);
        } else {
            presenter = new PhotoVideoPresenter(this, SIZE, photos);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPrepared();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only the current presenter; earlier ones were stopped when they were replaced.
        presenter.onStop();
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the current presenter only.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void onPreviewError(Exception e) {
        ToastHelper.showResource(R.string.mock_error);
    }

    @Override
    public void setMusicHintVisibility(int visibility) {
        musicHint.setVisibility(visibility);
    }

    @Override
    public MockRecorderView getMockRecorderView() {
        return previewView;
    }

    @Override
    public int getPlayButtonVisibility() {
        return playButton.getVisibility();
    }

    @Override
    public void setPlayButtonVisibility(int visibility) {
        playButton.setVisibility(visibility);
    }

    @Override
    public void showProgressDialog() {
        // Dismisses any dialog still showing, so at most one is on screen.
        dismissProgressDialog();
        progressDialog = new SpeedyProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void updateProgress(int percent) {
        // Progress that arrives before showProgressDialog is ignored.
        if (progressDialog != null) {
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The field keeps the dismissed dialog, so getProgressDialog may return one that is no
        // longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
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

    @Override
    public void onPlayProgress(int progress, int duration) {
    }

    @Override
    public void onPlaybackReset() {
    }

    @Override
    public void onPlaybackReady() {
    }

    @Override
    public void setMusicNameVisibility(int visibility) {
        musicName.setVisibility(visibility);
    }

    @Override
    public void setMusicName(String text) {
        musicName.setText(text);
    }
}
