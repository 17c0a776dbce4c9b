/*
 * Drives the photo-slideshow screen. It builds square clips from the photos and plays them as a
 * live preview on a mock recorder, with a bundled music track. On save it renders the same clips,
 * plus one closing frame, into a video file and hands that file to videoSaver so the music can be
 * merged in. The preview recorder is made once at construction, while each save makes a new export
 * recorder; both share the sequencer and audioTrack. When music is set, save progress fills 0–80
 * during rendering and 80–100 on a timer that onStart starts.
 */
package com.ralsato.slideshow.photo.video.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.main.sticker.StickerCategory;
import com.ralsato.slideshow.main.sticker.StickerItem;
import com.ralsato.slideshow.photo.video.event.VideoEvent;
import com.ralsato.slideshow.photo.video.transition.PauseTransition;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.ralsato.slideshow.photo.video.views.PhotoVideoActivity;
import com.ralsato.slideshow.photo.video.views.PhotoVideoCallback;
import com.ralsato.slideshow.photo.video.views.PhotoVideoUi;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.ralsato.slideshow.preview.presenter.PreviewPresenterImpl;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.ralsato.slideshow.utils.BackgroundThreadHelper;
import com.ralsato.slideshow.utils.MediaFiles;
import com.ralsato.slideshow.utils.SizeLimits;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockVideoRecorder;
import com.prirovik.videorecorder.gl.RecordingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片视频
 */

public class PhotoVideoPresenter implements EditView,PhotoVideoCallback,PreviewCallback {

    /**
     * view and activity are the same object: the constructor assigns the activity to both, once as
     * its UI interface and once as its concrete class.
     */
    private PhotoVideoUi view;
    private PhotoVideoActivity activity;

    private VideoFeature audioTrack;
    /**
     * mockRecorder drives the on-screen preview only and is reused for every replay.
     */
    private MockVideoRecorder mockRecorder;
    /**
     * recorder is the export recorder: it stays null until the first save, and each later save
     * replaces it.
     */
    private BitmapVideoRecorder recorder;
    /**
     * Set on each save and read back in the export listener's onFinished to build the MyVideo.
     */
    private String outputPath;
    private int size;
    /**
     * Frame count of the last export; onStart turns it into the timer length of the merge phase.
     */
    private int totalFrames;
    private List<Photo> photos;
    private ClipSource sequencer;
    private PreviewPresenterImpl videoSaver;
    /**
     * progressDuration is in milliseconds, because scheduleProgressUpdate divides elapsed
     * wall-clock time by it.
     */
    private int progressDuration;
    private long progressStartTime;

    public PhotoVideoPresenter(PhotoVideoActivity activity, int size, List<Photo> photos) {
        this.activity = activity;
        view = activity;
        this.size = size;
        this.photos = photos;
        initialize();
    }

    /**
     * Called from the constructor, so size and photos must already be assigned.
     */
    private void initialize() {
        sequencer = new DefaultClipSource(photos, SizeLimits.CropMode.SQUARE);
        // The Custom theme: a random transition between each two photos.
        sequencer.buildClips(photos, 2000);
        audioTrack = new MusicFeature(this);
        // The bundled track is copied into the external cache so the audio feature gets a file
        // path rather than an asset name.
        audioTrack.setAudioPath(copyAssetToCache("Custom.mp3"));

        videoSaver = new PreviewPresenterImpl(this);

        // For example, size 720 gives a 720x720 RGB_565 bitmap and 720*720*12 = 6,220,800 for the
        // last argument.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        mockRecorder = new MockVideoRecorder(bitmap, Frame.FRAME_RATE, size * size * 12);
        // The play button stays hidden while the preview runs. When the preview ends, the button
        // comes back and the audio stops, and a failed run is reported to the activity.
        mockRecorder.setRecordingListener(new RecordingListener() {
            @Override
            public void onStart() {
                view.setPlayButtonVisibility(View.GONE);
            }

            @Override
            public void onProgress(int currentFrame, int totalFrames) {

            }

            @Override
            public void onFinished(boolean success) {
                view.setPlayButtonVisibility(View.VISIBLE);
                audioTrack.stop();
                if(!success){
                    activity.onPreviewError(null);
                }
            }
        });
        // Attaches the preview recorder to the view that shows its frames.
        view.getMockRecorderView().setRecorder(mockRecorder);

    }

    @Override
    public void onPrepared() {
        startRecording();
    }

    /**
     * Any running preview is stopped first, so the fresh FrameTarget is never swapped under a live
     * recorder.
     */
    private void startRecording() {
        stopIfRecording();
        // The target and the recorder are linked in both directions before the clips are added and
        // playback starts.
        FrameTarget frameTarget = new FrameTarget();
        frameTarget.setRecorder(mockRecorder);
        mockRecorder.setFrameTarget(frameTarget);
        frameTarget.addFrames(sequencer.getClips());
        mockRecorder.start();
        audioTrack.start();
    }

    private void stopIfRecording() {
        if (mockRecorder.isRecording()) {
            mockRecorder.stop(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The audio feature sees the result first, so a newly chosen track path is already set
        // when the preview restarts below.
        audioTrack.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1){
            restartRecording();
        }
    }

    /**
     * Restarts the preview only when an audio path exists; audioTrack.start is called again after
     * startRecording has already called it.
     */
    private void restartRecording() {
        String path = audioTrack.getAudioPath();
        if (!TextUtils.isEmpty(path)) {
            startRecording();
            audioTrack.start();
        }
    }

    @Override
    public void togglePlayback() {
        // A visible play button means playback is paused, so this starts playback; otherwise it
        // pauses.
        if (view.getPlayButtonVisibility() == View.VISIBLE) {
            playPreview();
        } else {
            pausePreview();
        }
    }

    /**
     * A paused recorder still reports isRecording, so it is rewound and resumed; a finished one is
     * rebuilt through startRecording.
     */
    private void playPreview() {
        view.setPlayButtonVisibility(View.GONE);
        if (mockRecorder.isRecording()) {
            // Rewinding before resuming replays the preview from its first frame instead of
            // continuing from the pause point; the audio goes back to its start with it.
            mockRecorder.rewind();
            mockRecorder.resume();
            audioTrack.stop();
        } else {
            startRecording();
        }
        audioTrack.start();
    }

    /**
     * Showing the play button is also how togglePlayback later knows that playback is paused.
     */
    private void pausePreview() {
        view.setPlayButtonVisibility(View.VISIBLE);
        mockRecorder.pause();
        audioTrack.pause();
    }

    @Override
    public void saveVideo(int videoSize) {
        // A second save is ignored while an export is still recording.
        if (recorder != null && recorder.isRecording()) {
            return;
        }
        // The preview is paused so it and the export don't run at the same time.
        pausePreview();
        outputPath = AssetCopier.createOutputPath();
        // videoSize is the square frame side. For example, 1080 gives a
        // 1080x1080 bitmap and 1080*1080*12 = 13,996,800 for the last argument.
        Bitmap bitmap = Bitmap.createBitmap(videoSize, videoSize, Bitmap.Config.RGB_565);
        recorder = new BitmapVideoRecorder(outputPath, bitmap, Frame.FRAME_RATE, videoSize * videoSize * 12);
        recorder.setRecordingListener(new RecordingListener() {
            @Override
            public void onStart() {
                // Any dialog left over from an earlier save is closed before a fresh one is shown.
                if (view.getProgressDialog()!= null
                        && view.getProgressDialog().isShowing() && !activity.isFinishing()) {
                    view.dismissProgressDialog();
                }
                view.showProgressDialog();
            }

            @Override
            public void onProgress(int currentFrame, int totalFrames) {
                updateProgress(currentFrame,totalFrames);
            }

            @Override
            public void onFinished(boolean success) {
                if (success) {
                    MyVideo video = new MyVideo();
                    video.setVideoFilePath(outputPath);
                    // The merge result comes back through onMergeFinished, which closes the
                    // dialog.
                    videoSaver.mergeMusic(audioTrack.getAudioPath(), video);
                } else {
                    ToastHelper.showResource(R.string.photo_photo_video_record_failure);
                    if (view.getProgressDialog() != null
                            && view.getProgressDialog().isShowing() && !activity.isFinishing()) {
                        view.dismissProgressDialog();
                    }
                }
            }
        });

        FrameTarget frameTarget = new FrameTarget();
        frameTarget.setRecorder(recorder);
        recorder.setFrameTarget(frameTarget);
        frameTarget.addFrames(sequencer.getClips());

        // One closing frame is added after the clips, so the export is longer than the preview.
        Frame frame = createSequence();
        frameTarget.addFrame(frame);
        // totalFrames sizes the timed progress phase in onStart.
        totalFrames = frameTarget.getFrameCount();

        recorder.start();
    }

    /**
     * Maps render progress to a percentage. For example, frame 150 of 300 gives 50, and with music
     * that becomes 40, so rendering tops out at 80 and the merge timer covers the rest.
     */
    private void updateProgress(int currentFrame, int totalFrames) {
        int progress = (int)(currentFrame / (float)totalFrames * 100f);
        if(progress > 100){
            progress = 100;
        }
        if(!TextUtils.isEmpty(audioTrack.getAudioPath())){
            progress = (int)(progress * 0.80f);
        }
        if (view.getProgressDialog() != null
                && view.getProgressDialog().isShowing() && !activity.isFinishing()) {
            view.updateProgress(progress);
        }
    }

    /**
     * Wraps the view's first photo in a pause transition, which closes the exported video.
     */
    private Frame createSequence() {
        PauseTransition transition = new PauseTransition();
        List<Photo> list = new ArrayList<>();
        list.add(view.getPhoto(0));
        return sequencer.createFrame(transition, list);
    }

    @Override
    public void pause() {
        pausePreview();
    }

    @Override
    public void onMergeFinished(boolean success, MyVideo video) {
        // The dialog is closed on both outcomes. On success the file is registered with the media
        // store, the preview screen opens, and a VideoEvent is posted.
        if (view.getProgressDialog() != null && view.getProgressDialog().isShowing() && !activity.isFinishing()) {
            view.dismissProgressDialog();
        }
        if (success) {
            MediaFiles.insertVideo(activity,video.getVideoFilePath());
            PreviewProActivity.launchWithVideo(activity, video, "FROM_PHOTO_VIDEO");
            new VideoEvent().post();
        } else {
            ToastHelper.showResource(R.string.photo_edit_video_merge_failure);
        }
    }

    @Override
    public void onStop() {
        audioTrack.release();
    }

    @Override
    public void showMusicName(String name) {
        // An empty name keeps the label's space (INVISIBLE), whereas onAudioUnavailable collapses
        // it (GONE).
        if (TextUtils.isEmpty(name)) {
            view.setMusicNameVisibility(View.INVISIBLE);
        } else {
            view.setMusicNameVisibility(View.VISIBLE);
            view.setMusicName(name);
        }
    }

    @Override
    public void onAudioUnavailable() {
        view.setMusicNameVisibility(View.GONE);
    }

    @Override
    public int getControlVisibility() {
        return view.getPlayButtonVisibility();
    }

    @Override
    public boolean isPlaying() {
        return mockRecorder.isRecording();
    }

    @Override
    public boolean isEditing() {
        // True only while an export is being written; the preview recorder does not count.
        return recorder != null && recorder.isRecording();
    }

    @Override
    public void onStart() {
        // For example, 300 frames give a 30 ms timer. This phase runs only when music will be
        // merged, which matches the 80% scaling in updateProgress.
        if(!TextUtils.isEmpty(audioTrack.getAudioPath())){
            progressDuration = (int)(totalFrames * 0.10f);
            progressStartTime = System.currentTimeMillis();
            scheduleProgressUpdate();
        }
    }

    /**
     * Runs every 100 ms on the main thread and adds elapsed/progressDuration of the last 20 points
     * to 80. With a 30 ms duration, 15 ms elapsed gives 80 + 10 = 90.
     */
    private void scheduleProgressUpdate() {
        BackgroundThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int progress = (int)((System.currentTimeMillis() - progressStartTime) / (float)progressDuration * 100f * 0.20f) + 80;
                if(progress > 100){
                    progress = 100;
                }
                if (view.getProgressDialog() != null
                        && view.getProgressDialog().isShowing() && !activity.isFinishing()) {
                    view.updateProgress(progress);
                }
                // The chain stops once it reaches 100 or once the dialog is gone, for example
                // after onMergeFinished closes it.
                if(progress < 100 && view.getProgressDialog()!= null && view.getProgressDialog().isShowing()){
                    scheduleProgressUpdate();
                }
            }
        }, 100);
    }

    /**
     * The sticker, transition, duration, seek and title hooks do nothing here; the clips are fixed
     * when the presenter is built.
     */
    @Override
    public void setStickers(List<StickerCategory> data) {
    }

    @Override
    public void setStickerGroups(List<StickerItem> items) {
    }

    @Override
    public void setTransition(int transitionType, int duration) {
    }

    @Override
    public void setPhotoDuration(int duration) {
    }

    @Override
    public int getProgress() {
        // Reports the preview timeline's position, not export progress.
        return mockRecorder.getTimeline().getPosition();
    }

    @Override
    public void seekTo(float fraction) {
    }

    @Override
    public void setTitle(String title) {

    }

    /**
     * The asset is copied only when the cache file is missing; later calls return the existing
     * file's absolute path.
     */
    private String copyAssetToCache(String path){
        File cacheDir = activity.getExternalCacheDir();
        File cacheFile = new File(cacheDir, path);
        if(!cacheFile.exists()){
            AssetCopier.copyAsset(path, cacheFile, activity.getAssets());
        }
        return cacheFile.getAbsolutePath();
    }
}
