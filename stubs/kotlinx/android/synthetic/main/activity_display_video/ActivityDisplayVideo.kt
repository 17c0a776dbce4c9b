// Stand-in for the synthetic view accessors of the Kotlin Android Extensions plugin (not in
// Kotlin 2): the views of layout activity_display_video, found on the activity by id.
package kotlinx.android.synthetic.main.activity_display_video

import android.app.Activity
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralsato.slideshow.R

/**
 * Each access looks the view up again and throws if it is absent, whereas the plugin caches the
 * views it finds.
 */
val Activity.close_layout: View get() = findViewById(R.id.close_layout)!!
val Activity.playView: TextureView get() = findViewById(R.id.playView)!!
val Activity.play_iv: ImageView get() = findViewById(R.id.play_iv)!!
val Activity.seek_bar: SeekBar get() = findViewById(R.id.seek_bar)!!
val Activity.played_tv: TextView get() = findViewById(R.id.played_tv)!!
val Activity.total_tv: TextView get() = findViewById(R.id.total_tv)!!
