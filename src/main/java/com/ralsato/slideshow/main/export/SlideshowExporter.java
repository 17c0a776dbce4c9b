/*
 * Drives a photo slideshow's on-screen preview and its export to a video file. Two recorders are
 * kept: a preview recorder sized by computeRenderSize and fed an opening still plus the clip
 * source's clips, and an export recorder built in exportVideo at the requested size, which also
 * adds image and text stickers, a closing pause frame and an optional full-frame overlay. The play
 * button's visibility serves as the paused state that togglePlayback, seekTo and the preview
 * listener read and set. A finished export is trimmed through the edit presenter and, when that
 * yields a path, handed to the merge presenter, with progress, success and failure reported to the
 * current ConvertListener. Clips live in the clip source; setTransition rebuilds them and restarts
 * the preview, except on its first call from the constructor.
 */
package com.ralsato.slideshow.main.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.quatatro.common.EventTracker;
import com.quatatro.common.photo.Photo;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.main.MainActivity;
import com.ralsato.slideshow.main.model.AudioClip;
import com.ralsato.slideshow.main.sticker.StickerCategory;
import com.ralsato.slideshow.main.sticker.StickerItem;
import com.ralsato.slideshow.photo.video.event.VideoEvent;
import com.ralsato.slideshow.photo.video.transition.PauseTransition;
import com.ralsato.slideshow.photo.video.transition.ShuffleTransition;
import com.ralsato.slideshow.photo.video.transition.StillTransition;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.ralsato.slideshow.photo.video.transition.TransitionRegistry;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.ralsato.slideshow.photo.video.presenter.ClipSource;
import com.ralsato.slideshow.photo.video.presenter.DefaultClipSource;
import com.ralsato.slideshow.photo.video.presenter.EditView;
import com.ralsato.slideshow.photo.video.presenter.VideoEditPresenter;
import com.ralsato.slideshow.photo.video.presenter.VideoFeature;
import com.ralsato.slideshow.photo.video.views.PhotoVideoCallback;
import com.ralsato.slideshow.photo.video.views.PhotoVideoUi;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.ralsato.slideshow.preview.presenter.PreviewPresenterImpl;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.ralsato.slideshow.stats.StatsHelper;
import com.ralsato.slideshow.utils.MediaFiles;
import com.ralsato.slideshow.utils.SizeLimits;
import com.ralsato.slideshow.widgets.SizeOptionsView;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.prirovik.common.dialog.DisplayUtils;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.composer.FrameComposer;
import com.prirovik.videorecorder.bitmaprecorder.composer.sticker.ImageSticker;
import com.prirovik.videorecorder.bitmaprecorder.composer.sticker.TextSticker;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.mock.VideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.photo.AbstractBitmapLoader;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapLoader;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapRequestFactory;
import com.prirovik.videorecorder.bitmaprecorder.photo.FitMode;
import com.prirovik.videorecorder.gl.RecordingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the edit view, the photo-video callback and the preview callback, so the presenters it
 * creates report back to this same object.
 */
public class SlideshowExporter implements EditView, PhotoVideoCallback, PreviewCallback {
    private List<Photo> photos;
    private PhotoVideoUi view;
    private VideoFeature playbackController;
    /**
     * Export recorder, separate from the preview recorder; it is created anew by each exportVideo
     * call and released when the result listener is cleared.
     */
    private BitmapVideoRecorder exportRecorder;
    private ClipSource frameProvider;
    /**
     * Sum of the export writer's frame count and the closing pause's duration; onStart takes a
     * tenth of it.
     */
    private int totalFrames;
    private PreviewProActivity.ConvertListener resultListener;
    /**
     * Set by seekTo and cleared by the next preview progress report, so updateProgress sees true
     * exactly once after a seek.
     */
    private boolean seeking;
    private PreviewPresenterImpl videoMerger;
    private String outputPath;
    /**
     * Overall length last reported by the preview recorder; seekTo multiplies a fraction by it.
     */
    private int previewLength;
    /**
     * Length last reported by the export recorder; it is passed to exportTrimmed and used when
     * registering the finished video.
     */
    private int videoLength;
    private List<StickerCategory> imageStickers;
    private List<StickerItem> textStickers;
    private AudioClip audioClip;
    /**
     * Asset path of the overlay image drawn over the whole export; setTitle stores it.
     */
    private String overlayPath;
    /**
     * Code chosen by the caller: 0 and 1 use square renders with original and square cropping, and
     * 2 to 4 and other values pick the shapes in computeRenderSize.
     */
    private int aspectRatio;
    private int maxSize;
    /**
     * True only until the constructor's own setTransition call has run.
     */
    private boolean firstLaunch;
    private BitmapCache bitmapCache;
    private int photoDuration;
    private MainActivity activity;
    private VideoRecorder recorder;
    /**
     * Preview frame size in pixels; both stay 0 until computeRenderSize runs.
     */
    private int renderWidth;
    private int renderHeight;
    private long startTime;
    private int progressStep;

    /**
     * The photo duration is stored here, and setTransition then builds the clips. Because
     * firstLaunch is still true, that first setTransition does not start rendering; rendering starts
     * from onPrepared.
     */
    public SlideshowExporter(MainActivity activity, int maxSize, List<Photo> photos, AudioClip audioClip, int transitionType, int aspectRatio, int photoDuration) {
        this.activity = activity;
        // The activity is both the screen host and the PhotoVideoUi that every view call goes to.
        this.view = activity;
        this.maxSize = maxSize;
        this.photos = photos;
        this.photoDuration = photoDuration;
        this.aspectRatio = aspectRatio;
        // The bitmap cache gets a tenth of Runtime.maxMemory(); with a 256 MB limit that is
        // 26843545.
        bitmapCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() * 0.1));
        this.audioClip = audioClip;
        firstLaunch = true;
        setupRecorder();
        setTransition(transitionType, photoDuration);
    }

    /**
     * Builds the clip source, the presenters and the preview recorder. This must run before
     * setTransition, because setTransition uses frameProvider.
     */
    private void setupRecorder() {
        // At construction both sizes are 0, so the size is always computed then; later it is
        // recomputed only if the smaller side has reached maxSize.
        int size = Math.min(renderWidth, renderHeight);
        if (renderWidth == 0 || renderHeight == 0 || size >= maxSize) {
            computeRenderSize();
        }
        // Code 0 crops to the original shape and code 1 to a square; any other code uses the
        // constructor without a crop mode.
        if (aspectRatio == 0) {
            frameProvider = new DefaultClipSource(photos, renderWidth, renderHeight, SizeLimits.CropMode.ORIGINAL);
        } else if (aspectRatio == 1) {
            frameProvider = new DefaultClipSource(photos, renderWidth, renderHeight, SizeLimits.CropMode.SQUARE);
        } else {
            frameProvider = new DefaultClipSource(photos, renderWidth, renderHeight);
        }
        playbackController = new VideoEditPresenter(this);
        ((VideoEditPresenter) playbackController).setAudioTrack(audioClip);
        videoMerger = new PreviewPresenterImpl(this);

        // RGB_565 has no alpha and two bytes per pixel; this bitmap is the preview recorder's
        // canvas at the render size.
        Bitmap bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.RGB_565);
        recorder = new MockVideoRecorder(bitmap, Frame.FRAME_RATE, renderWidth * renderHeight * 12);
        recorder.setRecordingListener(new RecordingListener() {
            @Override
            public void onProgress(int position, int total) {
                // The preview keeps the second progress argument, which is the overall length.
                // seekTo scales seeks from it.
                if (previewLength != total) {
                    previewLength = total;
                }
                // After a seek, the first progress report passes seeking as true to the presenter
                // and then clears it, so later reports pass false.
                if (view != null) {
                    view.onPlayProgress(position, total);
                    ((VideoEditPresenter) playbackController).updateProgress(position, seeking);
                    if (seeking) {
                        seeking = false;
                    }
                }
            }

            @Override
            public void onStart() {
                if (view != null) {
                    view.onPlaybackReady();
                }
            }

            @Override
            public void onFinished(boolean success) {
                // A finished preview, successful or not, shows the play button again, which
                // togglePlayback reads as paused.
                view.setPlayButtonVisibility(View.VISIBLE);
                playbackController.stop();
                if (view != null) {
                    view.onPlaybackReset();
                }
                if (!success) {
                    // Only a failed preview reports an error; a normal end just resets playback.
                    activity.showMockError(null);
                }
                seeking = false;
            }
        });
        // Connects the preview recorder to the view returned by getMockRecorderView.
        view.getMockRecorderView().setRecorder(recorder);
    }

    @Override
    public void onPrepared() {
        startRender();
    }

    private void startRender() {
        // Stops any running preview before a new FrameTarget is wired, so frames from two
        // timelines never reach the same recorder.
        stopRecording();
        // The empty-list return also protects createFirstFrame, which reads photos.get(0).
        if (photos == null || photos.size() == 0) {
            return;
        }
        FrameTarget writer = new FrameTarget();
        writer.setRecorder(recorder);
        recorder.setFrameTarget(writer);
        // The preview plays the opening still first, then every clip from the clip source, with no
        // closing pause.
        Frame frame = createFirstFrame();
        writer.addFrame(frame);
        writer.addFrames(frameProvider.getClips());

        recorder.start();
        playbackController.start();
    }

    private void stopRecording() {
        if (recorder.isRecording()) {
            recorder.stop(true);
        }
    }

    @Override
    public void setTransition(int transitionType, int duration) {
        // Shuffle builds its clips from the duration alone; every other transition builds them
        // from the configured transition object.
        Transition transition = TransitionRegistry.createTransition(transitionType);
        transition.setDuration(duration);
        if (transition instanceof ShuffleTransition) {
            frameProvider.buildClips(photos, duration);
        } else {
            frameProvider.createClips(transition, photos);
        }
        // Only the constructor's call skips the restart, because the recorder is not ready to play
        // until onPrepared.
        if (firstLaunch) {
            firstLaunch = false;
        } else {
            startRender();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter always sees the result first; only request code 1 also triggers a refresh.
        playbackController.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            refreshAfterResult();
        }
    }

    private void refreshAfterResult() {
        // Without an audio clip nothing is re-rendered, and the preview keeps its current state.
        if (audioClip != null) {
            startRender();
            playbackController.start();
        }
    }

    @Override
    public void togglePlayback() {
        // A visible play button means playback is paused, so tapping resumes; a hidden one means
        // it is running, so tapping pauses.
        if (view.getPlayButtonVisibility() == View.VISIBLE) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Hides the play button and continues the recorder, or
     * starts a new render if the recorder had stopped.
     */
    private void resumePlayback() {
        view.setPlayButtonVisibility(View.GONE);
        // A paused recorder still counts as recording and is resumed in place; a finished one
        // needs a full new render.
        if (recorder.isRecording()) {
            recorder.resume();
        } else {
            startRender();
        }
        if (playbackController != null) {
            // The edit presenter continues from where it paused; any other controller is started
            // again.
            if (playbackController instanceof VideoEditPresenter) {
                ((VideoEditPresenter) playbackController).resumePlayback();
            } else {
                playbackController.start();
            }
        }
    }

    @Override
    public void seekTo(float fraction) {
        // Pausing first keeps the recorder and presenter still while the position jumps.
        if (recorder != null) {
            pausePlayback();
            // A fraction of the length last reported by the preview: 0.25 with a length of 6000
            // seeks to 1500.
            recorder.seek((int) (fraction * previewLength));
            seeking = true;
        }
    }

    private void pausePlayback() {
        // Showing the play button marks the paused state for togglePlayback.
        view.setPlayButtonVisibility(View.VISIBLE);
        recorder.pause();
        playbackController.pause();
    }

    public void exportVideo(int maxSize, final PreviewProActivity.ConvertListener listener) {
        // A second call while an export is still recording is ignored.
        if (exportRecorder != null && exportRecorder.isRecording()) {
            return;
        }
        // Stored in a field so the listeners below report to whichever listener is current when
        // each event fires.
        resultListener = listener;
        pausePlayback();
        outputPath = AssetCopier.createTempPath();
        // The height is maxSize divided by the ratio and rounded down to a multiple of ten: 1085
        // with a ratio of 2 gives 542, then 540.
        int height = (int) ((maxSize / SizeOptionsView.SizeHelper.getRatio(aspectRatio)) / 10) * 10;
        Bitmap bitmap = Bitmap.createBitmap(maxSize, height, Bitmap.Config.RGB_565);
        // A previous export recorder is released before being replaced.
        if (exportRecorder != null) {
            exportRecorder.release();
        }
        exportRecorder = new BitmapVideoRecorder(outputPath, bitmap, Frame.FRAME_RATE, maxSize * maxSize * 12);
        exportRecorder.setRecordingListener(new RecordingListener() {
            // The screen is read from resultListener, so a recreated save screen takes over.
            @Override
            public void onStart() {
                if (resultListener != null) {
                    resultListener.onConvertStart();
                }
            }

            @Override
            public void onFinished(boolean success) {
                EventTracker.logClick("homepage_slideshow_done");
                // A successful export is first trimmed to the reported length; the callback gets
                // the trimmed path, or an empty one.
                if (success) {
                    final MyVideo video = new MyVideo();
                    video.setVideoFilePath(outputPath);
                    if (playbackController != null && playbackController instanceof VideoEditPresenter) {
                        ((VideoEditPresenter) playbackController).exportTrimmed(videoLength, path -> finishConversion(resultListener, video, path));
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onConvertFailed();
                    }
                }
            }

            // An empty path means no merge is needed, so the raw export is registered with the
            // media store and finished directly; otherwise the music merge takes the path and the
            // video.
            private void finishConversion(PreviewProActivity.ConvertListener listener, MyVideo video, String path) {
                if (TextUtils.isEmpty(path)) {
                    if (listener != null) {
                        MediaFiles.insertVideoWithDuration(activity, video.getVideoFilePath(), videoLength);
                        listener.onConvertFinished(video);
                    }
                } else {
                    videoMerger.mergeMusic(path, video);
                }
            }

            @Override
            public void onProgress(int position, int total) {
                // total is the export's own length, the closing pause included.
                videoLength = total;
                if (resultListener != null) {
                    // position is elapsed, total the whole: 2970 of 3000 gives 99. If total is 0, the
                    // float division gives Infinity or NaN, which casts to Integer.MAX_VALUE or 0,
                    // and the cap then holds it at 99 or below.
                    int progress = (int) ((float) position / total * 100.0F);
                    if (progress >= 99) {
                        progress = 99;
                    }
                    resultListener.onConvertProgress(progress);
                }
            }
        });
        FrameComposer writer = new FrameComposer();
        writer.setRecorder(exportRecorder);
        exportRecorder.setFrameTarget(writer);
        // Each image sticker shows between its own start and end times; a rectangle of width or
        // height 1 or less, such as 10,10 to 11,40, is skipped.
        if (imageStickers != null && imageStickers.size() > 0) {
            for (int i = 0; i < imageStickers.size(); i++) {
                StickerCategory sticker = imageStickers.get(i);
                ImageSticker imageSticker = new ImageSticker();
                imageSticker.setProvider(bitmapCache.createSource(sticker.getName()));
                Rect rect = new Rect(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom());
                if (rect.width() > 1 && rect.height() > 1) {
                    imageSticker.setRect(rect);
                    imageSticker.setOpacity(sticker.getOpacity());
                    writer.addImageSticker(imageSticker, sticker.getStartTime(), sticker.getEndTime());
                }
            }
        }
        // Text stickers are added with no size check, each with its own rectangle, text, colour,
        // size, style and time span.
        if (textStickers != null && textStickers.size() > 0) {
            for (int i = 0; i < textStickers.size(); i++) {
                StickerItem text = textStickers.get(i);
                TextSticker sticker = new TextSticker();
                sticker.setRect(new Rect(text.getLeft(), text.getTop(), text.getRight(), text.getBottom()));
                sticker.setText(text.getText());
                sticker.setColor(text.getTextColor());
                sticker.setTextSize((float) text.getTextSize());
                sticker.setStyle(text.getStyle());
                writer.addTextSticker(sticker, text.getStartTime(), text.getEndTime());
            }
        }
        // The export timeline is opening still, all clips, then a closing pause on the last photo.
        Frame initialFrame = createFirstFrame();
        writer.addFrame(initialFrame);
        writer.addFrames(frameProvider.getClips());
        Frame lastFrame = createLastFrame();
        writer.addFrame(lastFrame);
        // With a frame count of 300 and a 30-long closing pause this gives 330.
        totalFrames = writer.getFrameCount() + lastFrame.getDuration();
        // The overlay spans the whole export, from time 0 to the writer's full duration, stretched
        // over maxSize by the computed height.
        if (!TextUtils.isEmpty(overlayPath)) {
            ImageSticker watermark = new ImageSticker();
            watermark.setProvider(bitmapCache.createSource(overlayPath, FitMode.FIT_XY));
            computeRenderSize();
            int width = maxSize;
            watermark.setRect(new Rect(0, 0, width, height));
            writer.addImageSticker(watermark, 0, writer.getDuration());
        }
        exportRecorder.start();
        // Logs the title of the first clip item as the transition used.
        String caption = activity.getString(frameProvider.getItem(0).getTitleRes());
        StatsHelper.logTransition(caption);
    }

    private void computeRenderSize() {
        // The requested size is capped by the screen's smaller side: 1080 on a 720-wide screen
        // becomes 720.
        int screenSize = Math.min(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        int maxSize = Math.min(this.maxSize, screenSize);
        // 0 keeps the original crop and 1 is square; the other ratios pick a portrait or landscape frame
        if (aspectRatio == 1 || aspectRatio == 0) {
            renderWidth = maxSize;
            renderHeight = maxSize;
        } else if (aspectRatio == 2) {
            renderWidth = (int) (maxSize * 4 / 5f);
            renderHeight = maxSize;
        } else if (aspectRatio == 3) {
            renderWidth = (int) (maxSize * 8 / 16f);
            renderHeight = maxSize;
        } else if (aspectRatio == 4) {
            renderWidth = maxSize;
            renderHeight = (int) (maxSize * 9 / 16f);
        } else {
            renderWidth = (int) (maxSize * 9 / 16f);
            renderHeight = maxSize;
        }
    }

    /**
     * The opening still lasts for photoDuration, and the pause frame keeps its transition's own duration.
     * Both need a non-empty photo list.
     */
    private Frame createFirstFrame() {
        Transition transition = new StillTransition();
        transition.setDuration(photoDuration);
        // A one-photo list is built because createFrame takes a list of photos.
        List<Photo> photos = new ArrayList<>();
        photos.add(this.photos.get(0));
        return frameProvider.createFrame(transition, photos);
    }

    private Frame createLastFrame() {
        final Transition transition = new PauseTransition();
        List<Photo> photos = new ArrayList<>();
        photos.add(this.photos.get(this.photos.size() - 1));
        return frameProvider.createFrame(transition, photos);
    }

    public void cancelExport() {
        // Only a running export is stopped; stop(false) here differs from the preview's
        // stop(true).
        if (exportRecorder != null && exportRecorder.isRecording()) {
            exportRecorder.stop(false);
        }
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void showMusicName(String title) {
        // INVISIBLE keeps the caption's layout space. onAudioUnavailable uses GONE, which removes it.
        if (!TextUtils.isEmpty(title)) {
            // A non-empty title is shown; an empty or null one hides the caption but keeps its
            // space.
            view.setMusicNameVisibility(View.VISIBLE);
            view.setMusicName(title);
        } else {
            view.setMusicNameVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void saveVideo(int size) {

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
    public void onStart() {
        // Only with an audio clip: 330 total frames give a step of 33, and the start time is
        // noted.
        if (audioClip != null) {
            progressStep = (int) (totalFrames * 0.1f);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * The video is registered with the export's length as its duration.
     */
    @Override
    public void onMergeFinished(boolean success, MyVideo result) {
        if (success) {
            MediaFiles.insertVideoWithDuration(activity, result.getVideoFilePath(), videoLength);
            // Removes mp3 files under the slideshow temp folder on external storage once the merge
            // has succeeded.
            StorageFiles.deleteMp3Files(Environment.getExternalStorageDirectory() + "/slideshow/temp/", true);

            if (resultListener != null) {
                resultListener.onConvertFinished(result);
            }
            // If the merged video has a different path, the raw export at outputPath is deleted;
            // if they match, that file is the result and is kept.
            if (result != null && !TextUtils.equals(result.getVideoFilePath(), outputPath)) {
                File tempVideo = new File(outputPath);
                if (tempVideo.exists()) {
                    tempVideo.delete();
                }
            }
            // Posts a VideoEvent after a successful merge; a failed one shows a toast instead.
            new VideoEvent().post();
        } else {
            ToastHelper.showResource(R.string.photo_edit_video_merge_failure);
            if (resultListener != null) {
                resultListener.onConvertFailed();
            }
        }
    }

    @Override
    public void onStop() {
        playbackController.release();
        // Clearing the listener also releases the export recorder and drops it, so an export in
        // progress does not outlive the screen.
        setResultListener(null);
    }

    @Override
    public boolean isPlaying() {
        // Reports the preview recorder; a paused recorder still counts as recording.
        return recorder.isRecording();
    }

    @Override
    public boolean isEditing() {
        return exportRecorder != null && exportRecorder.isRecording();
    }

    @Override
    public int getProgress() {
        // Sums the clip durations only, without the opening still or closing pause: three clips of
        // 90 give 270.
        Iterable<Frame> frames = frameProvider.getClips();
        int total = 0;
        for (Frame frame : frames) {
            total += frame.getDuration();
        }
        return total;
    }

    @Override
    public void setStickers(List<StickerCategory> groups) {
        // Stored only; stickers are read when the next export is built.
        imageStickers = groups;
    }

    @Override
    public void setStickerGroups(List<StickerItem> groups) {
        textStickers = groups;
    }

    @Override
    public void setPhotoDuration(int duration) {
        photoDuration = duration;
        // The clips are rebuilt, but the preview is not restarted; the new duration appears after
        // the next startRender, which also uses it for the opening still.
        frameProvider.updateClips(photos, photoDuration);
    }

    public void setAudioClip(AudioClip audioClip) {
        this.audioClip = audioClip;
        // Re-renders only when the controller is the edit presenter and the new clip is non-null.
        if (playbackController != null && playbackController instanceof VideoEditPresenter) {
            ((VideoEditPresenter) playbackController).setAudioTrack(audioClip);
            refreshAfterResult();
        }
    }

    @Override
    public void setTitle(String title) {
        // The title string is stored as the overlay's asset path, read by exportVideo.
        overlayPath = title;
    }

    public void setResultListener(PreviewProActivity.ConvertListener resultListener) {
        this.resultListener = resultListener;
        // A null listener means the save screen is gone, so the export recorder is released and
        // set to null.
        if (resultListener == null && exportRecorder != null) {
            exportRecorder.release();
            exportRecorder = null;
        }
    }

    /**
     * Bitmap request factory whose sources load through AssetBitmapLoader, each keyed by its asset
     * path.
     */
    class BitmapCache extends BitmapRequestFactory {
        public BitmapCache(int maxSize) {
            super(SlideShowApplication.getAppContext(), maxSize);
        }

        BitmapProvider createSource(String path) {
            return wrap(new AssetBitmapLoader(path), path);
        }

        BitmapProvider createSource(String path, BitmapLoader loader) {
            return wrap(new AssetBitmapLoader(path, loader), path);
        }
    }

    class AssetBitmapLoader extends AbstractBitmapLoader {
        public AssetBitmapLoader(String filePath) {
            super(filePath);
        }

        public AssetBitmapLoader(String filePath, BitmapLoader nextLoader) {
            super(filePath, nextLoader);
        }

        @Override
        protected Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
            // The asset is copied into the same relative path under the external cache folder,
            // creating parent folders first, and the copy is then decoded at the requested bounds.
            File tempFile = new File(SlideShowApplication.getAppContext().getExternalCacheDir(), path);
            if (!tempFile.getParentFile().exists()) {
                tempFile.getParentFile().mkdirs();
            }
            AssetCopier.copyAsset(path, tempFile, SlideShowApplication.getAppContext().getAssets());
            return super.loadBitmap(tempFile.getAbsolutePath(), maxWidth, maxHeight);
        }
    }
}
