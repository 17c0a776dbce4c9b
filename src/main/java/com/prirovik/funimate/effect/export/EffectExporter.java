/*
 * Turns a list of frame images into a video file and hands that file to the merger for music.
 * exportVideo builds a recorder on an even-sized RGB_565 bitmap, queues one still frame per image
 * with its own duration, and starts recording. The recording listener forwards start and progress,
 * and on success passes the file to PreviewPresenterImpl, whose onMergeFinished registers the
 * result and reports it. The recorder, outputPath and duration persist across these callbacks, and
 * setResultListener(null) drops the recorder.
 */
package com.prirovik.funimate.effect.export;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.frame.simple.StillFrame;
import com.prirovik.videorecorder.bitmaprecorder.photo.BitmapRequest;
import com.prirovik.videorecorder.gl.RecordingListener;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.ralsato.slideshow.preview.presenter.PreviewPresenterImpl;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.ralsato.slideshow.utils.MediaFiles;
import com.ralsato.slideshow.utils.toast.ToastHelper;

import java.io.File;
import java.util.List;

/**
 * Makes the effect video: the frames taken from the trimmed clip, each shown until the next one's
 * time, recorded at the frames' size, then the music merged in. PreviewCoordinator holds it for
 * the save screen, which starts it and hears the progress and result.
 */
public class EffectExporter implements PreviewCallback {
    private final List<VideoFrame> frames;
    private final int width;
    private final int height;
    private final String musicPath;
    private final PreviewPresenterImpl videoMerger;
    private BitmapVideoRecorder exportRecorder;
    private PreviewProActivity.ConvertListener resultListener;
    private String outputPath;
    /**
     * Total length in ms from FrameTarget, stored before recording so onMergeFinished can register
     * the video with it.
     */
    private int duration;

    public EffectExporter(List<VideoFrame> frames, int width, int height, String musicPath) {
        this.frames = frames;
        this.width = width;
        this.height = height;
        this.musicPath = musicPath;
        videoMerger = new PreviewPresenterImpl(this);
    }

    public void exportVideo(PreviewProActivity.ConvertListener listener) {
        // A second call while recording is ignored.
        if (exportRecorder != null && exportRecorder.isRecording()) {
            return;
        }
        resultListener = listener;
        outputPath = AssetCopier.createTempPath();
        // Sizes are rounded down to even, at least 2: 721×1281 becomes 720×1280, and 1 becomes 2.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(2, width / 2 * 2), Math.max(2, height / 2 * 2), Bitmap.Config.RGB_565);
        // The last argument is 12 per pixel of that bitmap, e.g. 11,059,200 for 720×1280.
        exportRecorder = new BitmapVideoRecorder(outputPath, bitmap, Frame.FRAME_RATE, bitmap.getWidth() * bitmap.getHeight() * 12);
        FrameTarget target = new FrameTarget();
        target.setRecorder(exportRecorder);
        exportRecorder.setFrameTarget(target);
        // Frames are queued in list order, each made from its file path.
        for (int i = 0; i < frames.size(); i++) {
            StillFrame frame = new StillFrame(new BitmapRequest(frames.get(i).getPath()));
            frame.setDuration(frameDuration(i));
            target.addFrame(frame);
        }
        // Read after all frames are added, so it covers the whole queue.
        duration = target.getDuration();
        exportRecorder.setRecordingListener(new RecordingListener() {
            @Override
            public void onStart() {
                // Callbacks check resultListener because setResultListener(null) may clear it
                // while recording runs.
                if (resultListener != null) {
                    resultListener.onConvertStart();
                }
            }

            @Override
            public void onProgress(int position, int total) {
                // Example: position 50 of 200 reports 25; a total of 0 reports nothing.
                if (resultListener != null && total > 0) {
                    // Stops at 99: the end is told by onConvertFinished.
                    resultListener.onConvertProgress(Math.min(99, position * 100 / total));
                }
            }

            @Override
            public void onFinished(boolean success) {
                // outputPath still names this recording, since a second exportVideo call returns
                // early while recording.
                if (success) {
                    MyVideo video = new MyVideo();
                    video.setVideoFilePath(outputPath);
                    // Without music the merger reports the video as it is.
                    videoMerger.mergeMusic(musicPath, video);
                } else if (resultListener != null) {
                    resultListener.onConvertFailed();
                }
            }
        });
        exportRecorder.start();
    }

    /**
     * A frame lasts until the next one's time; the last as long as the one before (1 s alone).
     */
    private int frameDuration(int i) {
        // Example: times 0, 40, 100 give 40 and 60 ms, and the last frame again gets 60.
        if (i + 1 < frames.size()) {
            return (int) (frames.get(i + 1).getTime() - frames.get(i).getTime());
        }
        if (i > 0) {
            return (int) (frames.get(i).getTime() - frames.get(i - 1).getTime());
        }
        return 1000;
    }

    public void cancelExport() {
        if (exportRecorder != null) {
            // Only stops a recorder that exportVideo created; before that it does nothing.
            exportRecorder.stop(false);
        }
    }

    /**
     * Null releases the recorder, so a running export ends unheard.
     */
    public void setResultListener(PreviewProActivity.ConvertListener resultListener) {
        this.resultListener = resultListener;
        // Clearing the field also lets a new exportVideo call proceed, since its check then sees
        // no recorder.
        if (resultListener == null && exportRecorder != null) {
            exportRecorder.release();
            exportRecorder = null;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMergeFinished(boolean success, MyVideo video) {
        if (success) {
            // Registers the merged file with the frames' total duration, not a length read from
            // the file.
            MediaFiles.insertVideoWithDuration(SlideShowApplication.getAppContext(), video.getVideoFilePath(), duration);
            // The silent recording goes once the merge wrote another file.
            if (!TextUtils.equals(video.getVideoFilePath(), outputPath)) {
                new File(outputPath).delete();
            }
            if (resultListener != null) {
                resultListener.onConvertFinished(video);
            }
        } else {
            // The failure toast is shown even when no listener remains.
            ToastHelper.showResource(R.string.photo_edit_video_merge_failure);
            if (resultListener != null) {
                resultListener.onConvertFailed();
            }
        }
    }

    @Override
    public void onStop() {
        // PreviewCallback's stop clears the listener and drops the recorder, the same as a null
        // setResultListener call.
        setResultListener(null);
    }
}
