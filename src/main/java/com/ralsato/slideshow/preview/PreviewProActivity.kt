/*
 * Shows a finished slideshow or effect video with its share options, or first runs an export
 * through PreviewCoordinator and shows its progress. onCreate fills savedState from the restored
 * bundle or the launch extras. setupViews then registers a ConvertListener when an export is
 * needed, and its callbacks move the screen from the progress views (showInitializing,
 * updateProgress) to the result views (showVideo). savedState is the one store of the shown video:
 * showVideo writes it and onSaveInstanceState copies it out, so a recreated screen shows the same
 * video rather than exporting again. While converting is true, Back opens the cancel dialog
 * instead of leaving.
 */
package com.ralsato.slideshow.preview

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatro.common.BaseAppCompatActivity
import com.quatatro.common.EventTracker
import com.ralsato.slideshow.R
import com.ralsato.slideshow.StorageFiles
import com.ralsato.slideshow.api.beans.MyVideo
import com.ralsato.slideshow.display.DisplayVideoActivity
import com.ralsato.slideshow.main.LoadActivity
import com.ralsato.slideshow.preview.adapter.ShareAdapter
import com.ralsato.slideshow.preview.share.ShareOptions
import com.ralsato.slideshow.utils.MediaFiles
import com.ralsato.slideshow.widgets.CircleProgressView
import com.githang.statusbar.StatusBarCompat
import com.prirovik.common.dialog.NativeAdBinder
import com.prirovik.common.utils.PackageUtils
import com.prirovik.common.dialog.PromoDialogs
import com.prirovik.zenad.ad.AdmobController
import com.zentertain.video.medialib.MediaApi

class PreviewProActivity : BaseAppCompatActivity() {
    /**
     * Null until showVideo runs; until then the play click on content_iv does nothing.
     */
    private var video: MyVideo? = null
    /**
     * Set once in setupViews from the FROM extra; it picks the event names, the share options and
     * the native ad variant.
     */
    private var fromEffect = false
    /**
     * Assigned in setupViews, which onCreate calls before either of its showVideo calls.
     */
    private lateinit var adapter: ShareAdapter
    /**
     * Holds the last dialog shown, so onKeyDown can avoid opening a second one and showVideo can
     * dismiss it when the export ends.
     */
    private var cancelDialog: Dialog? = null
    /**
     * True from onConvertStart until onConvertFinished or onConvertFailed; only this flag turns
     * Back into the cancel prompt.
     */
    private var converting = false

    /**
     * Keeps the launch extras plus the shown video under videoKey; it is written back into every
     * saved-state bundle.
     */
    private var savedState = Bundle()

    /**
     * savedState must be filled before setupViews, because setupViews checks it for videoKey to
     * decide whether to export.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_preview_pro)
        StatusBarCompat.setStatusBarColor(this, ResourcesCompat.getColor(resources, R.color.bg, theme))

        if (savedInstanceState != null) {
            // Merges the restored keys into the intent, so setupViews reads FROM and MY_VIDEO from
            // one place in both cases.
            intent.putExtras(savedInstanceState)
            savedState = savedInstanceState
        } else {
            savedState.putAll(intent?.extras)
        }

        setupViews(savedInstanceState != null)
        setupAd()

        if (savedInstanceState != null) {
            // A video saved by showVideo before recreation is shown again directly, with no
            // export.
            val old = savedState.getSerializable(videoKey) as MyVideo?
            old?.let { showVideo(it) }
        } else {
            // A finished video handed in by launchWithVideo.
            (intent.getSerializableExtra("MY_VIDEO") as MyVideo?)?.let { showVideo(it) }
        }
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Runs after super, so keys in savedState overwrite any same-named keys that super wrote.
        bundle.putAll(savedState)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // During an export, super is not called, so the default Back handling never runs and the
        // screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && converting) {
            // If the cancel dialog is already showing, return without opening another one.
            cancelDialog
                    ?.takeIf { it.isShowing }
                    ?.let { return false }

            showCancelDialog()
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        // On finishing, the coordinator is detached at pause rather than waiting for destroy;
        // onDestroy may call release again.
        if (isFinishing) {
            release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Across a configuration change the export keeps running for the recreated screen.
        if (!isChangingConfigurations) release()
    }

    fun getVideo(): MyVideo? {
        return video
    }

    private fun release() {
        // Detaching from the shared coordinator stops callbacks from reaching this destroyed or
        // closing screen.
        PreviewCoordinator.getInstance().detach()
    }

    private fun showCancelDialog() {
        // Showing a dialog on a closing activity is skipped.
        if (isFinishing) return

        // The click runs when the user confirms cancelling: it swaps the progress ring for
        // cancel_layout, stops the export through the coordinator and closes the screen.
        cancelDialog = PromoDialogs.showCancelDialog(this, View.OnClickListener {
            if (fromEffect) trackClick("homepage_effect_save_cancel")
            else trackClick("homepage_slideshow_save_cancel")

            findViewById<LinearLayout>(R.id.cancel_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.cancel_iv).visibility = View.GONE

            findViewById<CircleProgressView>(R.id.circle_progress_view).visibility = View.GONE
            findViewById<TextView>(R.id.progress_tv).visibility = View.GONE
            PreviewCoordinator.getInstance().stop()

            // The 1500 ms delay keeps the cancel message visible before finish; it is posted on a
            // view, so it runs on the main thread.
            findViewById<LinearLayout>(R.id.cancel_iv).postDelayed({ finish() }, 1500)

        })
        cancelDialog?.show()
    }

    /**
     * restored is true when onCreate received a saved bundle; it picks between joining a running
     * export and starting a new one.
     */
    private fun setupViews(restored: Boolean) {
        val from = intent?.getStringExtra("FROM")
        fromEffect = TextUtils.equals(from, "FROM_EFFECT_VIDEO")
        if (fromEffect) trackClick("homepage_effect_save_visit")
        else trackClick("homepage_slideshow_save_visit")
        // Only these two FROM values register for conversion progress, and only without a video
        // handed in or already shown; other launches get no callbacks and converting stays false.
        if ((TextUtils.equals(from, "FROM_PHOTO_VIDEO") || TextUtils.equals(from, "FROM_EFFECT_VIDEO"))
                && !intent.hasExtra("MY_VIDEO") && !savedState.containsKey(videoKey)) {
            val listener = object : ConvertListener {
                        override fun onConvertStart() {
                            converting = true
                            showInitializing()
                        }

                        override fun onConvertProgress(progress: Int) {
                            updateProgress(progress)
                        }

                        override fun onConvertFinished(video: MyVideo) {
                            converting = false
                            showVideo(video)
                        }

                        override fun onConvertFailed() {
                            converting = false
                            finish()
                        }
                    }
            // A recreated screen takes over the conversion still running.
            if (restored) {
                PreviewCoordinator.getInstance().attach(listener)
                // No start callback arrives for an export already under way, so it is called by
                // hand to set converting and show the progress views on the new layout.
                listener.onConvertStart()
            } else {
                PreviewCoordinator.getInstance().startExport(listener)
            }
        }
        // The empty click listeners on process_layout and bottom_view make those views clickable,
        // so taps on them do not reach the views underneath.
        findViewById<RelativeLayout>(R.id.process_layout).setOnClickListener(ProcessLayoutClickListener)
        findViewById<LinearLayout>(R.id.cancel_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCancelDialog()
            }
        })

        findViewById<LinearLayout>(R.id.back_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
                trackClick("homepage_slideshow_save_back")
            }
        })

        findViewById<LinearLayout>(R.id.home_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@PreviewProActivity, LoadActivity::class.java))
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view)
                .apply {
                    layoutManager = LinearLayoutManager(this@PreviewProActivity, LinearLayoutManager.HORIZONTAL, false)
                }
        adapter = ShareAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // The first list is built without the result flag; showVideo rebuilds it with true once
        // adapter.filePath is set.
        adapter.updateShareList(ShareOptions.buildOptions(this, fromEffect))

        findViewById<TextView>(R.id.more_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.logClick("homepage_slideshow_save_trymore")
                val intent = Intent(this@PreviewProActivity, LoadActivity::class.java)
                // FROM is passed on, so LoadActivity starts the same kind of project again.
                intent.putExtra("FROM", from)
                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.content_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                trackClick("homepage_slideshow_save_play")
                // Playback starts only after a video exists; content_iv is the shared element,
                // under the transition name "display".
                video?.let {
                    val intent = Intent(this@PreviewProActivity, DisplayVideoActivity::class.java)
                            .apply {
                                putExtra("MY_VIDEO", it)
                                putExtra("FROM", from)
                            }

                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this@PreviewProActivity,
                            findViewById<ImageView>(R.id.content_iv),
                            "display"
                    )
                    startActivity(intent, options.toBundle())
                }
            }
        })

        findViewById<LinearLayout>(R.id.apply_story).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (fromEffect) trackClick("homepage_effect_save_collage")
                else trackClick("homepage_slideshow_save_collage")
                // Opens the collage app if it is installed; otherwise it opens that app's store
                // page in a viewer.
                if (PackageUtils.isInstalled(applicationContext, "com.zentertain.photocollage")) {
                   var launchIntent =
                    applicationContext.packageManager.getLaunchIntentForPackage("com.zentertain.photocollage");
                   startActivity(launchIntent);
                } else {
                   var uri =
                  Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zentertain.photocollage");
                  var intent = Intent(Intent.ACTION_VIEW, uri);
                  startActivity(intent);
                }
            }
        })

        findViewById<View>(R.id.bottom_view).setOnClickListener(BottomViewClickListener)
    }

    private fun setupAd() {
        // Preloads an interstitial and shows one only if it has already loaded, then binds the
        // native ad card.
        AdmobController.getInstance().preLoad(false)
        AdmobController.getInstance().showIfLoaded(this);

        NativeAdBinder.loadAd(this, findViewById<CardView>(R.id.ad_container), fromEffect)
    }

    private fun showInitializing() {
        // Hides cancel_layout and the play icon, shows the progress overlay at 0, and blocks
        // scrolling while the export runs.
        findViewById<LinearLayout>(R.id.cancel_layout).visibility = View.GONE
        findViewById<ImageView>(R.id.pause_iv).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.process_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.bottom_view).visibility = View.VISIBLE
        findViewById<CircleProgressView>(R.id.circle_progress_view).setProgress(0)
        findViewById<TextView>(R.id.progress_tv).text = resources.getString(R.string.share_initializing)
        findViewById<ScrollView>(R.id.scroll_view).setOnTouchListener(ConsumeTouchListener)
    }

    private fun updateProgress(progress: Int) {
        findViewById<CircleProgressView>(R.id.circle_progress_view).setProgress(progress)
        // The formatted string gets the progress value and then a literal "%"; progress 42, for
        // example, yields the converting text with 42 followed by "%".
        findViewById<TextView>(R.id.progress_tv).text = String.format(resources.getString(R.string.share_videoconverting), progress) + "%"
    }

    /**
     * Switches to the result state: stores the video for recreation, shows the play icon, hides
     * the progress layers, points the share list at the file, and turns scrolling back on.
     */
    private fun showVideo(video: MyVideo) {
        this.video = video
        savedState.putSerializable(videoKey, video)

        findViewById<ImageView>(R.id.pause_iv).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.process_layout).visibility = View.GONE
        adapter.filePath = video.videoFilePath
        adapter.updateShareList(ShareOptions.buildOptions(this, fromEffect, true))
        findViewById<View>(R.id.bottom_view).visibility = View.GONE

        val mediaApi = MediaApi()
        // A video without a thumbnail gets a path derived from its file, and a frame is written
        // there; the path is also stored on the video object itself.
        if (TextUtils.isEmpty(video.thumbnail)) {
            video.thumbnail = StorageFiles.getThumbPath(video.videoFilePath)
            mediaApi.getVideoThumb(video.videoFilePath, video.thumbnail)
        }

        // The thumbnail file is decoded on the calling thread and set as the preview image.
        val bitmap = BitmapFactory.decodeFile(video.thumbnail)
        findViewById<ImageView>(R.id.content_iv).setImageBitmap(bitmap)

        // An open cancel dialog is closed, since there is nothing left to cancel.
        cancelDialog?.dismiss()

        if (StorageFiles.getRecordDir() != null && StorageFiles.getRecordDir().exists()) {
            // After the result is shown, the contents of the record directory are removed.
            MediaFiles.deleteRecursively(StorageFiles.getRecordDir().absolutePath, false)
        }

        findViewById<ScrollView>(R.id.scroll_view).setOnTouchListener(PassThroughTouchListener)
    }

    companion object {
        /**
         * The key in savedState under which the shown video is kept.
         */
        private const val videoKey = "BUNDLE_KEY_VIDEO"

        /**
         * MY_VIDEO is present in the intent, so setupViews starts no export and onCreate shows
         * this video directly.
         */
        @JvmStatic
        fun launchWithVideo(context: Context, myVideo: MyVideo, from: String) {
            val intent = Intent(context, PreviewProActivity::class.java)
            intent.putExtra("MY_VIDEO", myVideo)
            intent.putExtra("FROM", from)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launch(context: Context, from: String) {
            val intent = Intent(context, PreviewProActivity::class.java)
            intent.putExtra("FROM", from)
            context.startActivity(intent)
        }
    }

    /**
     * The callbacks the export drives: start shows the progress views, progress is shown as a
     * percent, finished shows the video and failed closes the screen.
     */
    interface ConvertListener {
        fun onConvertStart()

        fun onConvertProgress(progress: Int)

        fun onConvertFinished(video: MyVideo)

        fun onConvertFailed()
    }

    /**
     * Returning true consumes every touch, so the ScrollView cannot scroll during an export.
     */
    private object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent?): Boolean = true
    }

    /**
     * Returning false lets the ScrollView handle touches normally again after showVideo.
     */
    private object PassThroughTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean = false
    }

    /**
     * Does nothing on click; attaching it makes process_layout swallow taps.
     */
    private object ProcessLayoutClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }

    }

    private object BottomViewClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }

    }
};
