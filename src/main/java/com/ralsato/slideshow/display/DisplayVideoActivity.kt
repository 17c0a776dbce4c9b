/*
 * Plays a local video file whose path comes from a serialized MyVideo intent extra, with a
 * tap-to-pause surface, a seek bar and elapsed and total time labels. The seek bar is not fed by
 * the player. An ObjectAnimator moves it linearly from its current progress to its max, and
 * playback pauses, resumes and seeks keep both in step. The player listener sets the bar's max to
 * the prepared duration, starts the animation, and rewinds and resumes on completion, so the video
 * loops. Lifecycle callbacks pause and resume the player, and a finishing activity releases it.
 */
package com.ralsato.slideshow.display

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import com.quatatro.common.BaseAppCompatActivity
import com.ralsato.slideshow.R
import com.ralsato.slideshow.api.beans.MyVideo
import com.ralsato.slideshow.utils.toast.ToastHelper
import com.githang.statusbar.StatusBarCompat
import com.prirovik.player.VideoPlayer
import com.prirovik.player.listener.SimplePlayerListener
import kotlinx.android.synthetic.main.activity_display_video.*
import java.io.File

class DisplayVideoActivity : BaseAppCompatActivity() {

    /**
     * Stays null if the path is empty or the file is missing, so every use goes through a safe
     * call.
     */
    private var player: VideoPlayer? = null

    /**
     * Holds the one animation driving the seek bar. It is cancelled before being replaced or on
     * pause, so two animations never move the bar at once.
     */
    private var animator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_video)
        setupPlayer()
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(resources, R.color.black_color, theme))
    }


    private fun setupPlayer() {

        close_layout.setOnClickListener { v -> onBackPressed() }

        // The play icon's visibility is the play-state flag: GONE means the video is currently
        // playing.
        playView.setOnClickListener { v ->

            if (play_iv.visibility == View.GONE) {
                // 实际上还在播放，所以此处为 pause
                pausePlayback()
            } else {
                // 暂停播放，所以此处为 resume
                resumePlayback()
            }
        }

        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This also fires on every animator step, which keeps the elapsed label current. Only
            // user drags seek the player, and a drag to exactly max is ignored.
            override fun onProgressChanged(seekBar: SeekBar?, pProgress: Int, fromUser: Boolean) {
                played_tv.text = formatTime(pProgress)
                if (fromUser && pProgress < seekBar!!.max) {
                    player?.seekTo(pProgress)
                }
            }

            // Pausing here stops the animator from pulling the bar away from the finger. Nothing
            // restarts playback on release, so the user must tap to resume.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                pausePlayback()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })


        val myVideo: MyVideo = intent?.getSerializableExtra("MY_VIDEO") as MyVideo
        // An empty path and a missing file both show the same toast and close the activity without
        // creating a player.
        if (TextUtils.isEmpty(myVideo.videoFilePath)) {
            ToastHelper.showMessage("file not exists")
            finish()
            return
        }
        println(myVideo.videoFilePath.toString())
        val file: File = File(myVideo.videoFilePath)
        if (!file.exists()) {
            ToastHelper.showMessage("file not exists")
            finish()
        } else {
            player = VideoPlayer(this.playView, myVideo.videoFilePath)
            beginPlayback()
        }
    }

    private fun beginPlayback() {

        play_iv.visibility = View.GONE

        player?.let {
            // The listener gets both the player and this activity so that player callbacks can
            // update the seek bar and labels.
            it.setPlayerListener(PlaybackListener(it, this))
            it.start()
        }
    }

    /**
     * SeekBar开始联动，数值变化
     */
    private fun animateSeekBar() {

        //只有在主线成中才可对UI进行操作
        runOnUiThread {

            /*
             * object animator 可以进行SeekBar的联动
             */
            animator?.cancel()
            // The bar advances one unit per millisecond, in real time. For example, with max 60000
            // and progress 15000, it animates to 60000 over 45000 ms.
            animator = ObjectAnimator.ofInt(seek_bar, "progress", seek_bar.progress, seek_bar.max)
            animator?.let {
                it.duration = (seek_bar.max - seek_bar.progress).toLong()
                it.interpolator = LinearInterpolator()
                //开始动画
                it.start()
            }
        }
    }

    /**
     * 暂停播放视频
     */
    private fun pausePlayback() {
        player?.pause()

        play_iv.visibility = View.VISIBLE

        /* 当播放器暂停的时候，SeekBar也取消循环*/
        animator?.cancel()
    }

    /**
     * 继续播放
     */
    private fun resumePlayback() {

        player?.apply {
            resume()
            // The bar is realigned to the player's actual position before the animation restarts,
            // so drift from a cancelled animation does not accumulate.
            if (mediaPlayer() != null && seek_bar.progress != mediaPlayer().currentPosition) {
                seek_bar.progress = mediaPlayer().currentPosition
            }
        }

        play_iv.visibility = View.GONE

        //ANIM
        animateSeekBar()
    }

    private fun releasePlayer() {
        // 取消联动
        animator?.cancel()

        player?.release()
    }

    override fun onResume() {
        super.onResume()
        resumePlayback()
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
        // Release happens only when the activity is going away, so a temporary pause keeps the
        // player for onResume.
        if (isFinishing) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        ActivityCompat.finishAfterTransition(this)
    }



    private fun updateTotalTime() {
        val totalTime = seek_bar.max
        total_tv.text = formatTime(totalTime)
    }

    /**
     * Converts milliseconds to zero-padded minutes and seconds, with no hour field. For example,
     * 75500 gives "01:15", and 3725000 gives "62:05".
     */
    private fun formatTime(pCurrent: Int): String {
        val seconds = pCurrent / 1000
        // 计算时间的分钟
        val minutes = seconds / 60
        // 计算时间的秒
        val secondOfMinute = seconds % 60
        return if (minutes < 10) {
            if (secondOfMinute < 10) "0$minutes:0$secondOfMinute" else "0$minutes:$secondOfMinute"
        } else {
            if (secondOfMinute < 10) "$minutes:0$secondOfMinute" else "$minutes:$secondOfMinute"
        }
    }

    /**
     * Being nested lets it reach the activity's private members and views directly.
     */
    private class PlaybackListener(
        private val player: VideoPlayer,
        private val activity: DisplayVideoActivity
    ) : SimplePlayerListener() {

        override fun onCompletion() {
            // Rewinding both the bar and the player and then resuming makes playback loop from the
            // start.
            activity.seek_bar.progress = 0
            player.seekTo(0)
            activity.resumePlayback()
        }

        override fun onPrepared(pDuration: Int) {
            // Max and the total label change only when the reported duration differs, and the
            // animation then starts from the current progress.
            if (activity.seek_bar.max != pDuration) {
                activity.seek_bar.max = pDuration
                // 视频长度变化时，需要跟着变化
                activity.updateTotalTime()
            }
            activity.animateSeekBar()

            activity.play_iv.visibility = View.GONE

        }
    }
}
