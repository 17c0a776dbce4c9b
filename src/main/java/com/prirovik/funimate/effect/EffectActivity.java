/*
 * Runs the effect preview. onCreate reads the shared EffectDataHolder and leaves at once when it
 * has no frames; onResume restarts the clock and music and starts a 40 ms tick on the main looper;
 * onPause stops both. Each tick picks the frame for the elapsed time, decodes it from its file
 * only when it changes, and reschedules itself.
 */
package com.prirovik.funimate.effect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.githang.statusbar.StatusBarCompat;
import com.prirovik.funimate.effect.data.EffectDataHolder;
import com.prirovik.funimate.effect.export.EffectExporter;
import com.prirovik.player.MusicPlayer;
import com.prirovik.videorecorder.bitmaprecorder.core.frame.VideoFrame;
import com.quatatro.common.BaseAppCompatActivity;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.preview.PreviewCoordinator;
import com.ralsato.slideshow.preview.PreviewProActivity;
import com.ralsato.slideshow.utils.toast.ToastHelper;

import java.util.List;

/**
 * The effect screen: plays the frames the trim screen took (EffectDataHolder) in a loop with the
 * chosen music; Save hands an EffectExporter to PreviewCoordinator and opens the save screen with
 * FROM_EFFECT_VIDEO.
 */
public class EffectActivity extends BaseAppCompatActivity {
    private static final int TICK_MS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so onPause's removeCallbacks can cancel the pending tick.
     */
    private final Runnable tick = this::showFrame;
    private List<VideoFrame> frames;
    private ImageView frameView;
    private MusicPlayer musicPlayer;
    private long startTime;
    /**
     * Index of the frame on screen; -1 makes the first tick decode frame 0.
     */
    private int shown = -1;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, EffectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(getResources(), R.color.black_color, getTheme()));
        EffectDataHolder data = EffectDataHolder.getInstance();
        frames = data.getFrames();
        // Without frames there is nothing to play; onResume checks again because this path returns
        // before the views are set.
        if (frames == null || frames.isEmpty()) {
            ToastHelper.showResource(R.string.effect_video_process_failure);
            finish();
            return;
        }
        frameView = findViewById(R.id.effect_view);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> save());
        // No music path leaves musicPlayer null, and every later use checks for that.
        if (!TextUtils.isEmpty(data.getMusicPath())) {
            musicPlayer = new MusicPlayer(data.getMusicPath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (frames != null && !frames.isEmpty()) {
            restart();
            handler.post(tick);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    private void restart() {
        // The clock and the music restart together, so the sound stays in step with the frames.
        startTime = SystemClock.uptimeMillis();
        if (musicPlayer != null) {
            musicPlayer.seekTo(0);
            musicPlayer.play();
        }
    }

    /**
     * Shows the last frame whose time has come; past the last frame's end the loop starts again.
     */
    private void showFrame() {
        int last = frames.size() - 1;
        long lastTime = frames.get(last).getTime();
        // The loop runs past the last frame by the last gap: times 0, 40, 80 give 120 ms, and a
        // single frame gives 1000 ms.
        long length = lastTime + (last > 0 ? lastTime - frames.get(last - 1).getTime() : 1000);
        if (SystemClock.uptimeMillis() - startTime >= length) {
            restart();
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int index = 0;
        // Finds the latest frame whose time has passed: at 50 ms with times 0, 40, 80 it stops at
        // index 1.
        while (index < last && frames.get(index + 1).getTime() <= elapsed) {
            index++;
        }
        // Decoding only on a change avoids a file read on every 40 ms tick.
        if (index != shown) {
            shown = index;
            frameView.setImageBitmap(BitmapFactory.decodeFile(frames.get(index).getPath()));
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private void save() {
        EffectDataHolder data = EffectDataHolder.getInstance();
        // The exporter gets the frames this screen plays, plus the size and music from the holder.
        PreviewCoordinator.getInstance().setExporter(
                new EffectExporter(frames, data.getWidth(), data.getHeight(), data.getMusicPath()));
        PreviewProActivity.launch(this, "FROM_EFFECT_VIDEO");
    }
}
