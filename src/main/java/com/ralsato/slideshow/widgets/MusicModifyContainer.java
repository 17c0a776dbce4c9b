/*
 * Lets the user edit a background music clip: its trim range, fade in, fade out and volume, with
 * live playback of the chosen range. setAudioClip copies the clip's values into fields and starts
 * an AudioPlayer. It also starts a thread that polls the play position every 100 ms and passes it
 * to progressHandler. On the UI thread, the handler updates the time and waveform and applies
 * looping, fades and volume. Another thread decodes the sound file and posts it back to draw the
 * waveform. submit writes the fields back into the clip and notifies SubmitListener, and release
 * stops playback and ends the polling.
 */
package com.ralsato.slideshow.widgets;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.quatatro.common.EventTracker;
import com.ralsato.slideshow.R;
import com.ralsato.slideshow.WaveformView;
import com.ralsato.slideshow.sound.SoundFile;
import com.ralsato.slideshow.main.model.AudioClip;
import com.ralsato.slideshow.utils.SizeLimits;
import com.ralsato.slideshow.utils.toast.ToastHelper;
import com.prirovik.common.dialog.DisplayUtils;
import com.prirovik.player.AudioPlayer;
import com.prirovik.player.listener.PlaybackListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicModifyContainer extends LinearLayout {

    private AudioClip audioClip;

    private TextView currentTimeView;
    private TextView nameView;
    private TextView totalTimeView;
    private TextView fadeInView;
    private TextView fadeOutView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView submitView;

    private WaveformView waveformView;
    private MusicTrimView trimView;

    private ImageView voiceIcon; //seekBar左边的喇叭图标
    private TextView voiceText; //seekBar右侧的显示音乐音量大小的文本
    private SeekBar voiceSeekBar; //调整背景音乐大小的seekbar

    private boolean fadeIn;
    private boolean fadeOut;
    private int volume; //当前背景音乐的音量大小。
    /**
     * Holds the bar value from the last mute so toggleMute can restore it; it is 0 until the first
     * mute.
     */
    private int savedVolume; // 保存seekBar的进度
    /**
     * 剪切音乐的指示时间（单位：毫秒）
     */
    private int clipEndMs; // 音乐结束的时间
    /**
     * Both clip bounds are absolute positions in the whole file, in ms. They start as the clip's
     * saved times and change only in onRangeConfirmed.
     */
    private int clipStartMs; // 音乐开始的时间
    /**
     * The trim handles as fractions of the full duration, 0 to 1. They are cached so that
     * onRangeChanged moves a time label only when its own handle moved.
     */
    private float startFraction = 0;
    private float endFraction = 0;

    private SubmitListener modifyListener;

    /**
     * Written on the UI thread and read by the polling thread. It is null until setUpPlayer finds
     * the file, and again after release.
     */
    private volatile AudioPlayer player;
    /**
     * Decides whether the polling loop sends positions. pausePlayback and release clear it, and
     * setUpPlayer and resumePlayback set it.
     */
    private AtomicBoolean playing;
    /**
     * True while the user drags on the waveform, so that polled positions do not move the progress
     * marker during the drag.
     */
    private boolean seeking;

    public MusicModifyContainer(Context context) {
        this(context, null);
    }

    public MusicModifyContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicModifyContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the view. This lets the
     * polling thread update views only through messages, whose arg1 carries the position in ms.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            if (player == null) return;
            if (seeking) return;

            int pos = msg.arg1;
            currentTimeView.setText(formatTime(pos));
            // Waveform progress is relative to the whole file: 30000 ms of a 120000 ms file gives
            // 0.25.
            float fraction = (float) pos / audioClip.getDuration();
            waveformView.setPlayProgress(fraction);

            // Reaching the clip end jumps back to the clip start, so the selected range plays in a
            // loop.
            if (pos >= clipEndMs) {
                player.seekTo(clipStartMs);
            } else {
                // The field holds 0 to 100, and MediaPlayer takes 0 to 1, so 80 becomes 0.8.
                float volume = MusicModifyContainer.this.volume / 100f;
                // The middle of the clip plays at full volume. Within SizeLimits.FADE_MS ms of
                // either edge, volume scales linearly when that fade is on. For example, halfway
                // into the fade-in window gives 0.5 × volume.
                if (pos - clipStartMs > SizeLimits.FADE_MS &&
                        clipEndMs - pos > SizeLimits.FADE_MS) {
                    player.getMediaPlayer().setVolume(volume, volume);
                } else if (fadeIn && pos - clipStartMs <= SizeLimits.FADE_MS) {
                    float ratio = (float) (pos - clipStartMs) / SizeLimits.FADE_MS;
                    player.getMediaPlayer().setVolume(ratio * volume, ratio * volume);
                } else if (fadeOut && clipEndMs - pos <= SizeLimits.FADE_MS) {
                    float ratio = (float) (clipEndMs - pos) / SizeLimits.FADE_MS;
                    player.getMediaPlayer().setVolume(ratio * volume, ratio * volume);
                } else {
                    // Reached inside a fade window whose fade is switched off, so that edge plays
                    // at the plain volume.
                    player.getMediaPlayer().setVolume(volume, volume);
                }
            }
        }
    };

    private void initViews() {
        // Attaches the layout to this view; every findViewById below depends on it.
        LayoutInflater.from(getContext()).inflate(R.layout.container_music_modify, this, true);

        nameView = findViewById(R.id.music_name);
        submitView = findViewById(R.id.music_modify_submit_iv);
        currentTimeView = findViewById(R.id.split_tv);
        totalTimeView = findViewById(R.id.total_tv);

        startTimeView = findViewById(R.id.start_tv);
        endTimeView = findViewById(R.id.end_tv);
        // The floating start and end labels appear only while a trim handle is dragged.
        startTimeView.setVisibility(View.GONE);
        endTimeView.setVisibility(View.GONE);

        waveformView = findViewById(R.id.wave_view);
        trimView = findViewById(R.id.music_trim_view);
        playing = new AtomicBoolean(false);

        fadeInView = findViewById(R.id.fade_in_tv);
        fadeOutView = findViewById(R.id.fade_out_tv);
        fadeInView.setOnClickListener((this::onFadeInClick));
        fadeOutView.setOnClickListener((this::onFadeOutClick));

        submitView.setOnClickListener((this::onSubmitClick));

        voiceIcon = findViewById(R.id.voice_iv);
        voiceText = findViewById(R.id.voice_tv);
        voiceSeekBar = findViewById(R.id.voice_seek_bar);

        voiceIcon.setOnClickListener(this::toggleMute);
        // Each change, from the user or from setProgress, updates the field, icon and text and
        // sets the player volume at once, without waiting for the next poll.
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateVolume(progress);
                //实时修改音量。
                if (player != null) {
                    player.getMediaPlayer().setVolume(progress / 100f, progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventTracker.logClick("homepage_slideshow_music_volume");
            }
        });
    }

    /**
     * Logs by the state before the toggle, then flips the flag and restyles the button. The
     * handler uses the new flag at its next poll.
     */
    private void onFadeInClick(View view) {
        EventTracker.logClick(
                fadeIn ? "homepage_slideshow_music_unfadein"
                        : "homepage_slideshow_music_fadein"
        );
        fadeIn = !fadeIn;

        updateFadeButton(fadeIn, fadeInView);
    }

    private void onFadeOutClick(View view) {
        EventTracker.logClick(
                fadeOut ? "homepage_slideshow_music_unfadeout"
                        : "homepage_slideshow_music_fadeout"
        );
        fadeOut = !fadeOut;

        updateFadeButton(fadeOut, fadeOutView);
    }

    private void onSubmitClick(View view) {
        EventTracker.logClick("homepage_slideshow_music_done");
        submit();
    }

    private void toggleMute(View view) {
        // Mute saves the bar value and sets the bar to 0, which runs onProgressChanged. Unmute
        // restores savedVolume, so if the bar was dragged to 0 it returns to the value from the
        // last mute.
        if (voiceSeekBar.getProgress() != 0) {
            EventTracker.logClick("homepage_slideshow_music_mute");
            savedVolume = voiceSeekBar.getProgress();
            voiceSeekBar.setProgress(0);
        } else {
            EventTracker.logClick("homepage_slideshow_music_unmute");
            voiceSeekBar.setProgress(savedVolume);
        }
    }

    /**
     * Places the start label over its handle. With 1 dp = 3 px on a 1080 px screen, fraction 0.5
     * gives 96 + 792 × 0.5 - 45 = 447 px of left margin. The cast needs the label's parent to be a
     * RelativeLayout.
     */
    private void setUpStartTv(float fraction) {
        if (audioClip == null) {
            startTimeView.setVisibility(View.GONE);
            return;
        }
        if (startTimeView.getVisibility() != View.VISIBLE) {
            startTimeView.setVisibility(View.VISIBLE);
        }
        int time = (int) (audioClip.getDuration() * fraction);
        startTimeView.setText(formatTime(time));
        int leftMargin = (int) (DisplayUtils.dpToPx(32.0F)
                + (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(96.0F)) *
                fraction - DisplayUtils.dpToPx(15.0F));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startTimeView.getLayoutParams();
        params.leftMargin = leftMargin;
        startTimeView.setLayoutParams(params);
    }

    /**
     * Uses the same track width as the start label but a 33 dp offset and no shift to the left. At
     * 1 dp = 3 px on a 1080 px screen, 0.5 gives 396 + 99 = 495 px.
     */
    private void setUpEndTv(float fraction) {
        if (audioClip == null) {
            endTimeView.setVisibility(View.GONE);
            return;
        }
        if (endTimeView.getVisibility() != View.VISIBLE) {
            endTimeView.setVisibility(View.VISIBLE);
        }
        int time = (int) (audioClip.getDuration() * fraction);
        endTimeView.setText(formatTime(time));
        int leftMargin = (int) ((DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(96.0F)) *
                fraction) + DisplayUtils.dpToPx(33.0F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) endTimeView.getLayoutParams();
        params.leftMargin = leftMargin;
        endTimeView.setLayoutParams(params);
    }

    /**
     * The player is created before the seek bar is set, so onProgressChanged can already apply the
     * clip's volume to it.
     */
    public void setAudioClip(AudioClip audioClip) {
        EventTracker.logClick("homepage_slideshow_music_play");
        EventTracker.logClick("homepage_slideshow_music_clip_visit");
        this.audioClip = audioClip;
        if (audioClip != null) {
            nameView.setText(audioClip.getName());
            totalTimeView.setText(getResources().getString(R.string.total, formatTime(audioClip.getEndTime() - audioClip.getStartTime())));
            clipStartMs = audioClip.getStartTime();
            clipEndMs = audioClip.getEndTime();
            fadeIn = audioClip.isFadeIn();
            fadeOut = audioClip.isFadeOut();
            currentTimeView.setText(formatTime(clipStartMs));

            setUpTrimView(audioClip);
            setUpPlayer(audioClip);

            // setProgress does not notify the listener when the value is unchanged, so the
            // explicit updateVolume below keeps the field, icon and text in step with the clip.
            voiceSeekBar.setProgress(audioClip.getVolume());
            // 初始化音乐音量。
            updateVolume(audioClip.getVolume());
            updateFadeButton(fadeIn, fadeInView);
            updateFadeButton(fadeOut, fadeOutView);

            // Read on the UI thread. getHandler is null while the view is detached; the decoded
            // file is then not posted and no waveform is drawn.
            final Handler handler = getHandler();
            new Thread(()->loadSoundFileAsync(audioClip, handler)).start();
        }
    }

    /**
     * Decodes off the UI thread. An IOException or a null result leaves the waveform empty.
     */
    private void loadSoundFileAsync(AudioClip audioClip, Handler handler) {
        try {
            final SoundFile soundFile = SoundFile.create(audioClip.getFilePath());
            if (soundFile != null && handler != null) {
                handler.post(()->onSoundFileLoaded(soundFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onSoundFileLoaded(SoundFile soundFile) {
        setUpWaveform(soundFile);
    }

    private void updateFadeButton(boolean selected, TextView view) {
        if (selected) {
            view.setBackgroundResource(R.drawable.ic_fade_selected_bg);
            view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white_color, null));
        } else {
            view.setBackgroundResource(R.drawable.ic_fade_unselected_bg);
            view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.seek_bg, null));
        }
    }

    /**
     * 设置音量并更改默认的音量图标
     *
     * @param progress 音量（0-100）
     */
    private void updateVolume(int progress) {
        // The icon changes only when the volume crosses zero, so moving from 40 to 70 keeps it;
        // the field is what the handler scales by.
        if (volume == 0 && progress != 0) {//恢复音量。
            voiceIcon.setImageResource(R.drawable.ic_music_voice_normal);
        }
        if (volume != 0 && progress == 0) {//静音。
            voiceIcon.setImageResource(R.drawable.ic_music_voice_uneable);
        }
        volume = progress;
        voiceText.setText(progress + "%");
    }

    /**
     * 设置波形。
     *
     * @param soundFile 音频文件。
     */
    private void setUpWaveform(SoundFile soundFile) {
        // Returns if no clip was set by the time decoding finished.
        if (audioClip == null) {
            return;
        }
        audioClip.setTimeline(soundFile);
        waveformView.setSoundFile(soundFile);
        // A drag pauses the player and blocks handler updates. When it ends, the fraction becomes
        // ms across the whole file (0.25 of 200000 ms is 50000 ms) and playback resumes there.
        waveformView.setOnPlayListener(new WaveformView.PlayListener() {
            @Override
            public void onStartSeek(float position) {
                if (player != null) {
                    seeking = true;
                    player.pause();
                }
            }

            @Override
            public void onStopSeek(float position) {
                if (player != null) {
                    seeking = false;
                    int msec = (int) (position * audioClip.getDuration());
                    player.seekTo(msec);
                    player.resume();
                }
            }
        });
    }

    /**
     * Returns without a player for an empty path or a missing file; every later use checks player
     * for null.
     */
    private void setUpPlayer(AudioClip audioClip) {
        if (TextUtils.isEmpty(audioClip.getFilePath())) {
            return;
        }

        if (!new File(audioClip.getFilePath()).exists()) {
            return;
        }

        player = new AudioPlayer(audioClip.getFilePath());
        player.play();

        playing.set(true);
        // When the file finishes, playback goes back to the clip start, and a reset starts playing
        // again.
        player.setPlaybackListener(new PlaybackListener() {
            @Override
            public void onCompletion(int msec) {
                player.seekTo(clipStartMs);
            }

            @Override
            public void onReset() {
                player.play();
            }
        });

        // The initial waveform selection comes from the clip's saved times, as fractions of the
        // whole duration.
        waveformView.setSelection(audioClip.getStartTime() / (float) audioClip.getDuration(),
                audioClip.getEndTime() / (float) audioClip.getDuration());

        // poll playback position
        new Thread(()->runProgressLoop()).start();
    }

    /**
     * Polls the position every 100 ms while playing and stops once the player or its media player
     * is gone. Views are updated only through progressHandler. The position is read while holding
     * the player, which release() also holds, so it is never read from a released media player.
     */
    private void runProgressLoop() {
        // The volatile field is read once per pass, so the null check and the lock use the same
        // object.
        AudioPlayer player;
        while ((player = this.player) != null && player.getMediaPlayer() != null) {
            synchronized (player) {
                MediaPlayer mediaPlayer = player.getMediaPlayer();
                if (playing.get() && mediaPlayer != null) {
                    int position = mediaPlayer.getCurrentPosition();
                    Message message = progressHandler.obtainMessage();
                    message.arg1 = position;
                    progressHandler.sendMessage(message);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void pausePlayback() {
        if (player != null) {
            // The flag is cleared after pausing and set before resuming, so no positions are sent
            // while playback is paused.
            player.pause();
            playing.set(false);
        }
    }

    public void resumePlayback() {
        if (player != null) {
            playing.set(true);
            player.resume();
        }
    }

    private void setUpTrimView(AudioClip audioClip) {
        if (audioClip == null) {
            return;
        }
        // Duration is passed in whole seconds; 95400 ms becomes 95.
        trimView.setDuration(audioClip.getDuration() / 1000);
        // showTrimView runs on the UI thread about 16 ms later and sets the handles from the clip
        // bounds.
        postDelayed(()->showTrimView(audioClip), 16);
        trimView.setOnChangedListener(new MusicTrimView.OnRangeChangeListener() {
            @Override
            public void onRangeConfirmed(float start, float end) {
                EventTracker.logClick("homepage_slideshow_music_clip");
                // For example, start 0.1 and end 0.6 of 200000 ms give 20000 and 120000 ms, shown
                // as a total of 01:40.0, and playback restarts from the new start.
                clipStartMs = (int) (start * audioClip.getDuration());
                clipEndMs = (int) (end * audioClip.getDuration());
                if (player != null) {
                    player.seekTo(clipStartMs);
                }
                totalTimeView.setText(getResources().getString(R.string.total, formatTime(clipEndMs - clipStartMs)));
                startTimeView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
            }

            @Override
            public void onRangeChanged(float start, float end) {
                // During a drag only the waveform selection and the labels follow; the clip bounds
                // change only on confirmation.
                waveformView.setSelection(start, end);
                if (startFraction != start) {
                    startFraction = start;
                    setUpStartTv(startFraction);
                }
                if (endFraction != end) {
                    endFraction = end;
                    setUpEndTv(endFraction);
                }
            }
        });
    }

    private void showTrimView(AudioClip audioClip) {
        // Converts the ms bounds back to fractions and stores them, so the first onRangeChanged
        // does not relabel handles that have not moved.
        startFraction = clipStartMs / (float) audioClip.getDuration();
        endFraction = clipEndMs / (float) audioClip.getDuration();
        trimView.setRange(startFraction, endFraction);
        trimView.setVisibility(VISIBLE);
    }

    /**
     * Formats as mm:ss.t. For example, 83450 ms gives tenth 4, 83 seconds, 23 s and 1 min, so
     * 01:23.4. Tenths are truncated, not rounded, and minutes above 99 print all digits.
     */
    private String formatTime(int milliSecond) {
        int tenthsOfSecond = milliSecond % 1000 / 100;
        int totalSeconds = milliSecond / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;

        String minuteString = "";
        if (minutes >= 10) {
            minuteString += minutes;
        } else {
            minuteString += "0" + minutes;
        }

        String secondString = "";
        if (seconds >= 10) {
            secondString += seconds;
        } else {
            secondString += "0" + seconds;
        }
        return (minuteString + ":" + secondString + "." + tenthsOfSecond);
    }

    public void release() {
        // Clearing the flag first stops the loop sending. player.release runs under the same lock
        // as the position read, and setting the field to null ends the loop at its next check.
        playing.set(false);
        trimView.setVisibility(GONE);
        if (player != null) {
            synchronized (player) {
                player.release();
            }
            player = null;
        }
        progressHandler.removeCallbacks(null);
    }

    public void setOnModifyListener(SubmitListener modifyListener) {
        this.modifyListener = modifyListener;
    }

    /**
     * Needs setAudioClip with a non-null clip first. Clips shorter than 1000 ms are rejected
     * with a toast and nothing is written.
     */
    public void submit() {
        // For example, 20000 to 20800 ms is 800 ms, so it is rejected.
        if (clipEndMs - clipStartMs < 1000) {
            ToastHelper.showResource(R.string.slideshow_music_duration);
            return;
        }
        // Writes the edited values back into the clip before the listener runs, so onSubmit sees
        // the new values.
        audioClip.setStartTime(clipStartMs);
        audioClip.setEndTime(clipEndMs);
        audioClip.setFadeIn(fadeIn);
        audioClip.setFadeOut(fadeOut);
        audioClip.setVolume(volume);

        if (modifyListener != null) {
            modifyListener.onSubmit();
        }
    }

    public interface SubmitListener {
        void onSubmit();
    }
}
