/*
 * Runs the same preview-and-export flow as the photo presenter, but the frames come from a fixed
 * template. Each photo's folder name feeds a SlideFrameSource, and a FrameComposer lays out a
 * cross-fade, pushes and a closing pause over them. composeFrames fills the preview target and the
 * export target alike, so both show the same sequence. No audio path is set at construction;
 * progress runs in a render phase and a timed merge phase, as in the photo presenter.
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
import com.ralsato.slideshow.photo.video.source.SlideFrameSource;
import com.ralsato.slideshow.photo.video.transition.PauseTransition;
import com.ralsato.slideshow.photo.video.transition.PushTransition;
import com.ralsato.slideshow.photo.video.transition.Transition;
import com.ralsato.slideshow.photo.video.transition.XFadeTransition;
import com.ralsato.slideshow.photo.video.util.AssetCopier;
import com.ralsato.slideshow.photo.video.views.PhotoVideoActivity;
import com.ralsato.slideshow.photo.video.views.PhotoVideoCallback;
import com.ralsato.slideshow.photo.video.views.PhotoVideoUi;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.ralsato.slideshow.preview.presenter.PreviewPresenterImpl;
import com.ralsato.slideshow.preview.view.PreviewCallback;
import com.ralsato.slideshow.utils.BackgroundThreadHelper;
import com.ralsato.slideshow.utils.MediaFiles;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.prirovik.videorecorder.bitmaprecorder.BitmapProvider;
import com.prirovik.videorecorder.bitmaprecorder.BitmapVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.FrameTarget;
import com.prirovik.videorecorder.bitmaprecorder.frame.Frame;
import com.prirovik.videorecorder.bitmaprecorder.mock.MockVideoRecorder;
import com.prirovik.videorecorder.bitmaprecorder.photo.ListFrameSource;
import com.prirovik.videorecorder.bitmaprecorder.frame.composite.SequenceFrame;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameComposer;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameListener;
import com.prirovik.videorecorder.bitmaprecorder.timeline.FrameSchedule;
import com.prirovik.videorecorder.bitmaprecorder.timeline.producer.FrameProducer;
import com.prirovik.videorecorder.gl.RecordingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模板
 */

public class TemplateVideoPresenter implements EditView,PhotoVideoCallback,PreviewCallback {

  /**
   * view and activity are the same object, seen once as its UI interface and once as its concrete
   * class.
   */
  private PhotoVideoUi view;
  private PhotoVideoActivity activity;

  private VideoFeature audioTrack;
  private MockVideoRecorder mockRecorder;

  /**
   * recorder is the export recorder: it stays null until the first save, and each save replaces
   * it.
   */
  private BitmapVideoRecorder recorder;
  private String outputPath;
  private int size;
  /**
   * Frame count of the last export; onStart turns it into the merge timer length.
   */
  private int totalFrames;
  private List<Photo> photos;
  private PreviewPresenterImpl videoSaver;
  private int progressDuration;
  private long progressStartTime;
  private File templateDir ;

  private boolean initialized;
  /** 模板帧数据来源 */
  private SlideFrameSource templateSource;
  /** 帧合成生成器 */
  private FrameComposer composer;
  /** 图片资源列表 */
  private List<String> photoPaths;

  /**
   * An anonymous listener that overrides nothing, set on templateSource.
   */
  private FrameListener frameListener= new FrameListener() {
  };

  public TemplateVideoPresenter(PhotoVideoActivity activity, int size, List<Photo> photos) {
    this.activity = activity;
    view = activity;
    this.size = size;
    this.photos = photos;
    initialize();
  }

  /**
   * Called from the constructor after size and photos are assigned.
   */
  private void initialize() {
    audioTrack = new MusicFeature(this);

    videoSaver = new PreviewPresenterImpl(this);

    photoPaths = new ArrayList<>();

    // mkdirs is called on each construction; an existing directory is left as it is.
    templateDir = new File(activity.getExternalCacheDir(),"templateWork");
    templateDir.mkdirs();
    // This local list, not the photoPaths field, is the one handed to templateSource below.
    List<String> photoPaths = new ArrayList<>();
    for(Photo p: photos){
      photoPaths.add(p.getFolderName());
    }

    // For example, size 720 gives 720*720*12 = 6,220,800 for the recorder's last argument.
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    mockRecorder = new MockVideoRecorder(bitmap, Frame.FRAME_RATE, size * size * 12);
    // The play button returns and the audio stops when the preview ends, whether it succeeded or
    // failed.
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
      }
    });
    view.getMockRecorderView().setRecorder(mockRecorder);

    // The same path list goes to templateSource both directly and through a ListFrameSource.
    templateSource = new SlideFrameSource(8294400, photoPaths, new ListFrameSource(photoPaths, 720, 720));
    templateSource.setListener(frameListener);
    // The template: a cross-fade into the second photo, a push into each one after it, a pause on
    // the last.
    composer = new FrameComposer(new FrameSchedule(1, 2, 1, 2, transitions(new XFadeTransition()),
        transitions(new PushTransition()), transitions(new PauseTransition())));
    initialized = true;
  }



  /**
   * Stops any running preview before installing a new target. The recorder is re-attached to the
   * view each time, then video and audio start together.
   */
  private void startRecording() {
    stopIfRecording();
    FrameTarget frameTarget = new FrameTarget();
    frameTarget.setRecorder(mockRecorder);
    mockRecorder.setFrameTarget(frameTarget);
    composeFrames(frameTarget);
    view.getMockRecorderView().setRecorder(mockRecorder);
    mockRecorder.start();
    audioTrack.start();
  }

  /**
   * 合成frames
   * @param frameTarget
   */
  private void composeFrames(FrameTarget frameTarget) {
    composer.compose(frameTarget, templateSource);
  }

  @Override
  public void onPrepared() {
    startRecording();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The audio feature handles the result first, so a newly picked path is visible to
    // restartRecording.
    audioTrack.onActivityResult(requestCode, resultCode, data);
    if(requestCode == 1){
      restartRecording();
    }
  }

  /**
   * Restarts only when a track path exists; audioTrack.start also runs inside startRecording.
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
    // A visible play button means paused, so playback starts; otherwise it pauses.
    if (view.getPlayButtonVisibility() == View.VISIBLE) {
      playPreview();
    } else {
      pausePreview();
    }
  }

  @Override
  public void saveVideo(int videoSize) {
    // A save is ignored while an earlier export is still recording.
    if (recorder != null && recorder.isRecording()) {
      return;
    }
    // The preview is paused so it and the export don't run at the same time.
    pausePreview();
    outputPath = AssetCopier.createOutputPath();
    // videoSize is the square frame side. For example, 1080 gives 1080*1080*12 = 13,996,800
    // for the last argument.
    Bitmap bitmap = Bitmap.createBitmap(videoSize, videoSize, Bitmap.Config.ARGB_8888);
    recorder = new BitmapVideoRecorder(outputPath, bitmap, Frame.FRAME_RATE, videoSize * videoSize * 12);
    recorder.setRecordingListener(new RecordingListener() {
      @Override
      public void onStart() {
        // Any old progress dialog is closed before a fresh one is shown.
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
          // The merge outcome arrives through onMergeFinished.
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
    composeFrames(frameTarget);
    // Only the composed frames are counted; onStart derives the merge phase length from
    // this.
    totalFrames = frameTarget.getFrameCount();

    recorder.start();
  }

  @Override
  public void pause() {
    pausePreview();
  }

  @Override
  public void onMergeFinished(boolean success, MyVideo video) {
    // The dialog closes either way. On success the file goes to the media store, the preview
    // screen opens and a VideoEvent is posted.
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
    // An empty name hides the label but keeps its space; onAudioUnavailable removes it from the
    // layout.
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
    // True only while the export recorder is writing.
    return recorder != null && recorder.isRecording();
  }

  @Override
  public int getProgress() {
    // Reports the preview timeline's position.
    return mockRecorder.getTimeline().getPosition();
  }

  @Override
  public void onStart() {
    // For example, 200 frames give a 20 ms timer. The timer runs only when a track is set,
    // matching the 80% cap in updateProgress.
    if(!TextUtils.isEmpty(audioTrack.getAudioPath())){
      progressDuration = (int)(totalFrames * 0.10f);
      progressStartTime = System.currentTimeMillis();
      scheduleProgressUpdate();
    }
  }

  /*******************unused**********************/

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
  public void seekTo(float fraction) {
  }

  @Override
  public void setTitle(String title) {

  }

  /*******************helper**********************/

  /**
   * One producer: the transition between each two photos of its range, in a row; a lone photo
   * goes in as both.
   */
  private static List<FrameProducer> transitions(final Transition transition) {
    // For example, three pictures run i = 0..1 and give transitions (0,1) and (1,2). One picture
    // gives max(1, 0) = 1 pass building (0,0). An empty range fails on get(0).
    FrameProducer producer = range -> {
      List<BitmapProvider> pictures = range.getProviders();
      SequenceFrame frame = new SequenceFrame();
      for (int i = 0; i < Math.max(1, pictures.size() - 1); i++) {
        frame.add(transition.build(pictures.get(i), pictures.get(Math.min(i + 1, pictures.size() - 1))));
      }
      return frame;
    };
    // Each schedule slot gets a one-element list; the list returned is immutable.
    return Collections.singletonList(producer);
  }

  /**
   * Unlike the photo presenter, a paused preview continues from where it stopped instead of
   * rewinding; a finished one is rebuilt.
   */
  private void playPreview() {
    view.setPlayButtonVisibility(View.GONE);
    if (mockRecorder.isRecording()) {
      mockRecorder.resume();
    } else {
      startRecording();
    }
    audioTrack.start();
  }

  /**
   * The visible play button is the paused state that togglePlayback reads.
   */
  private void pausePreview() {
    view.setPlayButtonVisibility(View.VISIBLE);
    mockRecorder.pause();
    audioTrack.pause();
  }

  /**
   * Every 100 ms on the main thread it maps elapsed time onto 80–100. For example, 10 ms of a 20
   * ms duration gives 80 + 10 = 90.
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
        // The chain stops at 100 or once the dialog has been closed.
        if(progress < 100 && view.getProgressDialog()!= null && view.getProgressDialog().isShowing()){
          scheduleProgressUpdate();
        }
      }
    }, 100);
  }

  /**
   * For example, frame 100 of 200 gives 50, and 40 when a track is set, so rendering tops out at
   * 80.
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
   * Only a recorder that is still running is stopped, which keeps startRecording safe to call
   * repeatedly.
   */
  private void stopIfRecording() {
    if (mockRecorder.isRecording()) {
      mockRecorder.stop(true);
    }
  }
}
