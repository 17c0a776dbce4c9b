/*
 * Runs a two-stage export. BitmapVideoRecorder first renders frames into a temporary file, and on
 * success PreviewPresenterImpl merges the audio's music into it. The result comes back through
 * onMergeFinished, which this class receives as the presenter's PreviewCallback. There, a merged
 * video is added to device media through MediaFiles and handed to the VideoCallback. Call
 * setCallback before startExport: every outcome is reported only while callback is non-null.
 */
package com.prirovik.collage.video;

import android.graphics.Bitmap;

import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.StorageFiles;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.ralsato.slideshow.photo.video.source.PhotoFrameSource;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.ralsato.slideshow.preview.presenter.PreviewPresenterImpl;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.ralsato.slideshow.utils.MediaFiles;
import com.prirovik.music.beans.Audio;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.effect.motion.ZoomEffect;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.gl.RecordingListener;

/**
 * Records a single still photo into a video with a zoom effect, merges the music into it and
 * reports the outcome through VideoCallback.
 */
public class VideoExporter implements PreviewCallback {
    /**
     * Created once in the constructor and reused to load the source image on every startExport.
     */
    private PhotoFrameSource frameFactory;
    private BitmapVideoRecorder recorder;
    private VideoCallback callback;
    private PreviewPresenterImpl previewPresenter;
    /**
     * A fresh temporary path is chosen on each startExport; the recording listener reads it when
     * recording finishes.
     */
    private String outputPath;
    private String sourcePath;
    private Audio audio;

    public VideoExporter(String sourcePath, Audio audio) {
        this.sourcePath = sourcePath;
        this.audio = audio;

        frameFactory = new PhotoFrameSource(4147200);
        previewPresenter = new PreviewPresenterImpl(this);
    }

    public void startExport() {
        // A second call while recording is ignored. Once recording has stopped, a new call
        // replaces both the recorder and the output path.
        if(recorder!=null && recorder.isRecording()) return;

        outputPath = AssetCopier.createTempPath();

        int size = 720;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        recorder = new BitmapVideoRecorder(outputPath, bitmap, Frame.FRAME_RATE, 6220800);

        recorder.setRecordingListener(new RecordingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int done, int total) {
            }

            @Override
            public void onFinished(boolean succeed) {
                // The music merge is attempted only after a successful recording. A failed
                // recording is reported directly, so onMergeFinished is never reached in that
                // case.
                if(succeed) {
                    MyVideo myVideo = new MyVideo();
                    myVideo.setVideoFilePath(outputPath);
                    previewPresenter.mergeMusic(StorageFiles.getMusicPath(audio), myVideo);
                } else {
                    if(callback!=null)
                        callback.onResult(false, null);
                }
            }
        });


        // The recorder and the frame target reference each other, and both links are set before
        // start.
        FrameTarget frameTarget = new FrameTarget();
        frameTarget.setRecorder(recorder);
        recorder.setFrameTarget(frameTarget);

        BitmapProvider frame = frameFactory.loadFrame(sourcePath);

        ZoomEffect effect = new ZoomEffect(frame);
        effect.setZoom(1, 1.2f, 0.5f, 0.5f);
        effect.setDuration(7000);
        frameTarget.setEffect(effect);

        // Started last, so that the listener, frame target and effect are all in place before any
        // frame is produced.
        recorder.start();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMergeFinished(boolean succeed, MyVideo video) {
        if(callback!=null) {
            if (succeed) {
                // Insertion into media sits inside the callback check, so with no callback set the
                // merged file is neither inserted nor reported.
                MediaFiles.insertVideo(SlideShowApplication.getAppContext(), video.getVideoFilePath());
                callback.onResult(true, video);
            } else {
                callback.onResult(false, null);
            }
        }
    }

    @Override
    public void onStop() {

    }

    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    public interface VideoCallback {
        void onResult(boolean succeed, MyVideo video);
    }
}
