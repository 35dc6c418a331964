/*
 * Plays one video full screen in the player view from the layout and hands the playback position
 * back to the activity that started it. getLaunchIntent packs the video id and start time into
 * extras. onCreate hides the system bars, loads the video and seeks to the start time on the first
 * play event. Leaving by the player's fullscreen button or the back key returns RESULT_OK with the
 * current position, and pausing or resuming the activity pauses or resumes playback.
 */
package com.galvimex.videos

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dailymotion.android.player.sdk.PlayerWebView
import com.dailymotion.android.player.sdk.events.PlayerEvent
import com.galvimex.andlnr.R
import kotlinx.android.synthetic.main.activity_video_fullscreen.*

class VideoFullScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = newVisibility

        // setContentView must run before player is touched, because player is a view from this
        // layout.
        setContentView(R.layout.activity_video_fullscreen)
        val videoId = intent.getStringExtra(VIDEO_ID)
        // The incoming value is divided by 1000 before it reaches seek; with no extra it is 0 and
        // no seek happens.
        var timeElapsed = intent.getIntExtra(TIME_ELAPSED, 0) / 1000

        player.setFullscreenButton(true)
        player.load(videoId)

        player.setEventListener { event: PlayerEvent ->
            when (event.name) {
                "play" -> {
                    if (timeElapsed > 0) {
                        player.seek(timeElapsed)
                        // Reset so only the first play event seeks; later plays, such as after
                        // onResume, keep the current position.
                        timeElapsed = 0
                    }
                }
                "fullscreen_toggle_requested" -> {
                    // The raw player position is returned, without the division by 1000 applied on
                    // the way in.
                    val data = Intent().putExtra(TIME_ELAPSED, player.position.toInt())
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        val data = Intent().putExtra(TIME_ELAPSED, player.position.toInt())
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onResume() {
        super.onResume()
        player.play()
    }

    companion object {
        const val VIDEO_ID = "video_id"
        const val TIME_ELAPSED = "time_elapsed"

        fun getLaunchIntent(context: Context,
                            videoId: String,
                            time: Int): Intent {
            return Intent(context, VideoFullScreenActivity::class.java)
                    .putExtra(VIDEO_ID, videoId)
                    .putExtra(TIME_ELAPSED, time)
        }

    }
}
