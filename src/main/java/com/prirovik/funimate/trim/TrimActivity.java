/*
 * Lets the user pick a section of a video received as the "MY_VIDEO" extra, preview it, and send
 * its frames on to the effect screen. loadVideo checks the input, draws a blurred thumbnail
 * background and sets a default range that is capped at 30. The trim view then reports fractional
 * handle positions, which are turned into trimStart/trimEnd and shared by preview, duration text,
 * extraction and conversion. Tapping next goes onNext → processVideo → FrameExtractor. Its
 * completion calls openEffect directly when a track was chosen, or through convertAndOpenEffect so
 * the clip's own audio is used. The progressDialog field also gates playback and resume.
 */
package com.prirovik.funimate.trim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quatatro.common.BaseAppCompatActivity;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.record.widgets.SpeedyProgressDialog;
import com.ralsato.slideshow.utils.BackgroundThreadHelper;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.githang.statusbar.StatusBarCompat;
import com.prirovik.funimate.effect.EffectActivity;
import com.prirovik.funimate.effect.data.EffectDataHolder;
import com.prirovik.funimate.trim.utils.BlurUtils;
import com.prirovik.funimate.trim.widgets.VideoTrimView;
import com.prirovik.funimate.trim.widgets.VideoTrimView_;
import com.prirovik.music.MusicActivity;
import com.prirovik.music.beans.Music;
import com.prirovik.player.MusicPlayer;
import com.prirovik.player.VideoPlayer;
import com.prirovik.player.listener.PlaybackListener;
import com.prirovik.player.view.PlayView;
import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;
import com.prirovik.videorecorder.bitmaprecorder.extract.FrameExtractor;
import com.zentertain.video.medialib.MediaApi;
import com.zentertain.video.medialib.MediaInfo;
import com.zentertain.video.medialib.Mp4Convertor;
import com.prirovik.zenutilis.FileUtils;
import com.prirovik.zenutilis.log.ExceptionLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The trim view calls back into onStartChanged, onEndChanged, isRangeAllowed and
 * getSelectedDuration, so those methods hold the range rules.
 */
public class TrimActivity extends BaseAppCompatActivity implements View.OnClickListener, VideoTrimView.OnChangedListener {

    /**
     * Created in loadVideo only after the intent, extra and file checks pass; it is used for the
     * thumbnail and the media info.
     */
    private MediaApi mediaApi;


    private RelativeLayout mainBg;
    private PlayView playView;
    private ImageView playButton;
    private TextView durationView;
    private VideoTrimView_ trimView;
    private TextView nextView;
    private ImageView backView;
    private ImageView musicButton;
    private TextView musicTitle;

    /**
     * trimStart and trimEnd are absolute positions in the units MediaInfo.getDuration returns, not
     * fractions. They stay 0 when mediaInfo is null.
     */
    private double trimStart;
    private double trimEnd;

    private MyVideo myVideo;
    private MediaInfo mediaInfo;


    //播放器
    private VideoPlayer videoPlayer;
    private MusicPlayer musicPlayer;


    //音乐
    private String musicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs before the status bar call because findViews sets the content view.
        init();


        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.black_color, getTheme()));
    }

    private void init() {
        findViews();
        loadVideo();
    }


    private void findViews() {
        setContentView(R.layout.activity_trim);
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.next);
        nextView.setOnClickListener(this);
        mainBg = (RelativeLayout) findViewById(R.id.main_bg);
        playView = (PlayView) findViewById(R.id.play_view);
        playView.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play);
        musicButton = (ImageView) findViewById(R.id.music);
        musicButton.setOnClickListener(this);
        musicTitle = (TextView) findViewById(R.id.music_title);
        durationView = (TextView) findViewById(R.id.durationText);
        trimView = (VideoTrimView_) findViewById(R.id.video_interception);
        trimView.setOnChangedListener(this);
    }




    /**
     * Finishes the activity if the intent, the extra or the video file is missing. Default range
     * example: a duration of 45 gives trimEnd 30 and shows 30; a duration of 12.7 gives trimEnd
     * 12.7 and shows 12 after the int cast.
     */
    private void loadVideo() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Serializable extra = intent.getSerializableExtra("MY_VIDEO");
        if (extra == null) {
            ToastHelper.showResource(R.string.video_not_used);
            finish();
            return;
        }

        myVideo = (MyVideo) extra;
        File file = new File(myVideo.getVideoFilePath());
        if (!file.exists() ) {
            ToastHelper.showResource(R.string.video_not_used);
            finish();
            return;
        }

        //初始化数据
        mediaApi = new MediaApi();

        // When no thumbnail is recorded, a path is derived from the video path and stored on
        // myVideo before the first frame is written there, so the decode below reads that file.
        if (TextUtils.isEmpty(myVideo.getThumbnail()) ) {
            myVideo.setThumbnail(StorageFiles.getThumbPath(myVideo.getVideoFilePath()));
            //保存下面视频首帧
            mediaApi.getVideoThumb(myVideo.getVideoFilePath(), myVideo.getThumbnail());
        }


        // If the decode returns null the background is left as it is. The blur is applied only
        // from API 17 (JELLY_BEAN_MR1) up.
        Bitmap bitmap = BitmapFactory.decodeFile(myVideo.getThumbnail());
        if (bitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mainBg.setBackground(new BitmapDrawable(BlurUtils.blur(this, bitmap, 20.0F)));
            }
        }

        //获取MediaInfo
        mediaInfo = mediaApi.getMediaInfo(myVideo.getVideoFilePath());
        if ( mediaInfo != null) {
            trimView.setDuration(mediaInfo.getDuration());
            trimStart = 0;
            if ( mediaInfo.getDuration() > 30) {
                trimEnd = 30;
            } else {
                trimEnd = mediaInfo.getDuration();
            }
            int total = mediaInfo.getDuration() > 30 ? 30 : (int)mediaInfo.getDuration();
            setTotalDuration(total);
        }
    }

    /**
     * Puts the whole number into the total_duration string resource.
     */
    private void setTotalDuration(int duration) {
        String text = getResources().getString(R.string.total_duration, duration);
        durationView.setText(text);
    }

    /**
     * The player is created once and reused. The music path, listeners and range are reapplied on
     * every call, and the method always returns true.
     */
    private boolean startPlayback() {
        playButton.setVisibility(View.GONE);
        if ( videoPlayer == null ) {
            videoPlayer = new VideoPlayer();
            videoPlayer.setup(playView, myVideo.getVideoFilePath());
        }

        if (!TextUtils.isEmpty(musicPath)) {
            videoPlayer.setMusicPath(musicPath);
        }

        videoPlayer.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onProgress(int percentage) {
                // Callbacks touch views, so each is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At the end of playback the play button is shown again, so the next tap
                        // on the play view goes through resumePlayback. The music is reset to 0
                        // and paused to stay in step with the rewound video.
                        playButton.setVisibility(View.VISIBLE);
                        if (videoPlayer != null) {
                            videoPlayer.rewind();
                        }
                        if (musicPlayer != null) {
                            musicPlayer.seekTo(0);
                            musicPlayer.pause();
                        }
                    }
                });
            }
        });

        // playback is only allowed while no progress dialog is showing
        videoPlayer.setPlayCondition(new VideoPlayer.PlayCondition() {
            @Override
            public boolean canPlay() {
                return progressDialog == null || !progressDialog.isShowing();
            }
        });

        // The range is set before start so playback begins at the chosen start.
        videoPlayer.setStartTime(trimStart);
        videoPlayer.setEndTime(trimEnd);

        videoPlayer.start();

        return true;
    }



    @Override
    public void onClick(View view) {
        // For the play view, the play button's visibility serves as the paused flag: visible means
        // paused, so a tap resumes.
        switch (view.getId()) {
            case R.id.next:
                trackClick("homepage_effect_confirm_next");
                onNext();
                break;
            case R.id.back:
                trackClick("homepage_effect_confirm_back");
                finish();
                break;
            case R.id.music:
                trackClick("homepage_effect_confirm_music");
                pausePlayback();
                // Playback is paused before the music picker opens, and request code 1 matches the
                // check in onActivityResult.
                MusicActivity.startForResult(this, 1);
                break;
            case R.id.play_view:
                trackClick("homepage_effect_confirm_play");
                if ( playButton.getVisibility() == View.VISIBLE ) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                break;
        }
    }

    /**
     * Also the first place playback starts, because onResume calls it and videoPlayer is still
     * null then.
     */
    private void resumePlayback() {
        playButton.setVisibility(View.GONE);
        if (videoPlayer != null) {
            videoPlayer.resume();
        } else {
            startPlayback();
        }

        if ( musicPlayer != null) {
            musicPlayer.play();
        }
    }

    private void pausePlayback() {
        playButton.setVisibility(View.VISIBLE);
        if ( videoPlayer != null) {
            videoPlayer.pause();
        }
        if ( musicPlayer != null) {
            musicPlayer.pause();
        }
    }


    /**
     * Ignores null data, null music, an empty path or the same path as before. The new player is
     * only prepared here; onResume, which runs after this when the activity returns, starts it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            Music music = data.getParcelableExtra("MUSIC");
            if (music != null) {
                String path = StorageFiles.getMusicPath(music);
                if (!TextUtils.isEmpty(path) && !TextUtils.equals(path, musicPath)) {
                    musicPath = path;
                    // The previous track's player is released before it is replaced.
                    if (musicPlayer != null) {
                        musicPlayer.release();
                    }
                    musicPlayer = new MusicPlayer(musicPath);
                    musicPlayer.prepare();
                    musicTitle.setText(music.getName());
                }
            }
        }
    }

    /**
     * Players are released here only when the activity is finishing. Otherwise they are just
     * paused, so coming back resumes them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();

        if (isFinishing()) {
            releasePlayers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the processing dialog is showing, returning to the activity does not restart the
        // preview.
        if ( progressDialog == null || !progressDialog.isShowing() ) {
            resumePlayback();
            if ( musicPlayer != null) {
                musicPlayer.play();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayers();
    }

    private void releasePlayers() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    /**
     * The arguments are fractions of the whole video. Example: duration 60, start 0.25, end 0.6
     * gives trimStart 15 and trimEnd 36, shown as 21. Only the start is pushed to the player here.
     */
    @Override
    public void onStartChanged(double start, double end) {
        pausePlayback();

        trimStart = start * mediaInfo.getDuration();
        trimEnd = end * mediaInfo.getDuration();
        if (videoPlayer != null) {
            videoPlayer.setStartTime(trimStart);
        }

        int duration = (int)(trimEnd - trimStart);
        setTotalDuration(duration);
    }

    @Override
    public void onEndChanged(double start, double end) {
        pausePlayback();

        trimStart = start * mediaInfo.getDuration();
        trimEnd = end * mediaInfo.getDuration();
        if (videoPlayer != null) {
            videoPlayer.setEndTime(trimEnd);
        }

        int duration = (int)(trimEnd - trimStart);
        setTotalDuration(duration);
    }

    /**
     * Example: duration 60, start 0.1, end 0.62 gives 6 to 37.2, which truncates to 31, so the
     * range is refused. Because of the truncation a span of 30.9 becomes 30 and is allowed.
     */
    @Override
    public boolean isRangeAllowed(double start, double end) {
        double startSeconds = start * mediaInfo.getDuration();
        double endSeconds = end * mediaInfo.getDuration();
        int duration = (int)(endSeconds - startSeconds);
        return duration <= 30;
    }

    /**
     * Truncated the same way as the duration text, so both report the same number.
     */
    @Override
    public int getSelectedDuration() {
        return (int) (trimEnd - trimStart);
    }

    /**
     * Rejects spans under one unit, since the int cast turns 0.8 into 0.
     */
    public void onNext() {
        pausePlayback();

        int duration =(int)(trimEnd - trimStart) ;
        if ( duration <= 0) {
            ToastHelper.showResource(R.string.trim_video_duration_error);
            return;
        }

        processVideo();
    }

    /**
     * Filled by the extractor's onCompleted and read by openEffect; frameList holds the extracted
     * frames.
     */
    private int processedWidth;
    private int processedHeight;
    private long processedDuration;
    private List<VideoFrame> frameList;
    private void processVideo() {
        // Any dialog still showing is dismissed before a new one is shown, and its progress is set
        // to 0.
        dismissProgress();
        showProgress();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
        }

        FrameExtractor frameExtractor = new FrameExtractor();
        frameExtractor.setListener(new FrameExtractor.Listener() {
            @Override
            public void onError(Exception exception) {
                dismissProgress();
                ToastHelper.showResource(R.string.effect_video_process_failure);
            }

            @Override
            public void onProgress(double progress) {
                if ( progressDialog != null && progressDialog.isShowing()) {
                    // Turns the fraction into a percent capped at 100; for example, 1.004 becomes
                    // 100.4, then 100 after the cast and cap.
                    int curProgress = (int)(progress * 100);
                    if ( curProgress > 100 ) {
                        curProgress = 100;
                    }
                    progressDialog.setProgress(curProgress);
                }
            }

            @Override
            public void onCompleted(int width, int height, long frameRate, List<VideoFrame> frameList) {
                processedWidth = width;
                processedHeight = height;
                // The frames' length in ms, at the extractor's frame rate.
                processedDuration = frameList.size() * 1000L / frameRate;
                TrimActivity.this.frameList = frameList;
                // A chosen track is used as is. Otherwise the clip's own audio is extracted first.
                if (!TextUtils.isEmpty(musicPath)) {
                    openEffect(musicPath);
                } else {
                    convertAndOpenEffect();
                }

            }
        });


        //清空缓存
        File cacheFile = new File(getFilesDir(), "frames");
        // The "frames" folder is created if needed and its contents deleted, so frames from
        // earlier runs are cleared.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        FileUtils.deleteFiles(cacheFile.getAbsolutePath(), false);

        //为本次任务建立一个独立的文件夹
        cacheFile = new File(cacheFile, String.valueOf(System.currentTimeMillis()));
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        List<FrameExtractor.Clip> frameClipList = new ArrayList<>();
        // A single clip: the source path, the start position, and the length of the range.
        frameClipList.add(new FrameExtractor.Clip(myVideo.getVideoFilePath(), trimStart, trimEnd - trimStart));
        frameExtractor.extract(frameClipList, cacheFile.getAbsolutePath(), 640, 3);

    }

    /**
     * Shared by canPlay, onResume, processVideo and the extractor callbacks; it is null until
     * showProgress first runs.
     */
    private SpeedyProgressDialog progressDialog;

    /**
     * Skips the dismiss while the activity is finishing, and logs any exception instead of
     * throwing it.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }
        }

    }

    /**
     * Each call replaces the field with a new dialog that cannot be cancelled. While finishing,
     * the field keeps its previous dialog.
     */
    private void showProgress() {
        if (!isFinishing()) {
            progressDialog = new SpeedyProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * musicPath: the chosen track, the converted clip, or null for none.
     */
    private void openEffect(String musicPath) {
        // When reached through convertAndOpenEffect, this runs inside the Runnable posted there.
        dismissProgress();
        // The frames and their size and duration go through the singleton holder; launch is given
        // only this activity.
        EffectDataHolder.getInstance().setWidth(processedWidth);
        EffectDataHolder.getInstance().setHeight(processedHeight);
        EffectDataHolder.getInstance().setDuration(processedDuration);
        EffectDataHolder.getInstance().setFrames(frameList);

        EffectDataHolder.getInstance().setMusicPath(musicPath);

        //打开特效界面
        EffectActivity.launch(this);
    }


    //将播放的片段另存为mp4
    private void convertAndOpenEffect() {
        // With no media info or no audio, the effect screen opens without music. Otherwise the
        // range is converted to an mp4 in the music folder and that file becomes the music. Any
        // exception is logged and the screen still opens with null music.
        BackgroundThreadHelper.postToBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if ( mediaInfo == null || !mediaInfo.hasAudio() ) {
                        openEffect(null);
                        return;
                    }

                    // The output file is named with a timestamp from StorageFiles in its music
                    // folder.
                    String filePath = StorageFiles.getMusicDir() + "/" + StorageFiles.createTimestamp() + ".mp4";
                    Mp4Convertor convertor = new Mp4Convertor();
                    convertor.convert(myVideo.getVideoFilePath(), filePath, trimStart, trimEnd - trimStart);
                    // The clip's own sound becomes the effect video's music.
                    openEffect(filePath);
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                    openEffect(null);
                }
            }
        });
    }


    /**
     * The "MY_VIDEO" key must match the one loadVideo reads, and the result comes back to the
     * caller under reqCode.
     */
    public static void launch(Activity activity, MyVideo video, int reqCode) {
        Intent intent = new Intent(activity, TrimActivity.class);
        intent.putExtra("MY_VIDEO", video);
        activity.startActivityForResult(intent, reqCode);
    }
}
