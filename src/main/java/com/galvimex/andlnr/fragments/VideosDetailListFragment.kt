/*
 * Shows one video's detail screen: an embedded player loaded with the video's sig, a text WebView
 * showing the description (or the title) in the news text color, zoom buttons that step through
 * five text sizes, and a share button. newInstanceWithVideo puts the video into the arguments, and
 * onViewCreated reads it back, wires the player, zoom and share views, and then calls
 * setVideosData to fill in the text. A fullscreen request from the player pauses it and starts an
 * activity with request code 15, and onActivityResult resumes inline playback at the returned
 * position. Sharing builds one intent per app that can handle the share on a background thread,
 * then starts a chooser on the UI thread.
 */
package com.galvimex.andlnr.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import com.dailymotion.android.player.sdk.PlayerWebView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.Videos
import com.galvimex.utils.Utils

class VideosDetailListFragment : NetcoDataFragment() {

    private var mPlayer: PlayerWebView? = null
    private var mVideo: Videos? = null
    private var mWebView: WebView? = null
    private var mZoomPlus: View? = null
    private var mZoomMinus: View? = null

    /**
     * Builds one intent for each activity that answers the regular share intent and pins each one
     * to that activity's package. The package matched by the literal gets the text-only variant,
     * and every other package gets the regular one. The first intent becomes the chooser's main
     * intent, and the rest go into EXTRA_INITIAL_INTENTS.
     */
    private val shareIntent: Intent
        get() {
            val shareIntent = regularShareIntent
            val intentActivities = lifecycleActivity!!.packageManager.queryIntentActivities(shareIntent, 0)
            val intents = mutableListOf<Intent>()
            for (ri in intentActivities) {

                val packName = ri.activityInfo.packageName
                val intent = if (TextUtils.equals(packName, "com.facebook.katana")) {
                    facebookShareIntent
                } else {
                    regularShareIntent
                }
                intent.`package` = packName
                intents.add(intent)
            }

            return Intent.createChooser(intents.removeAt(0), getString(R.string.news_share_this_article)).apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
            }
        }

    /**
     * Shares the title followed by a blank line and the player value when that value is non-empty,
     * otherwise the title alone. The title is also passed as the second argument to
     * Utils.getShareIntent.
     */
    private val regularShareIntent: Intent
        @SuppressLint("WrongConstant")
        get() {
            val title = if (!TextUtils.isEmpty(mVideo!!.player)) {
                mVideo!!.titre + "\n\n" + mVideo!!.player
            } else {
                mVideo!!.titre
            }

            return Utils.getShareIntent(title, mVideo!!.titre).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            }
        }

    /**
     * A plain-text send intent whose only text is the player value, without the title.
     */
    private val facebookShareIntent: Intent
        @SuppressLint("WrongConstant")
        get() {
            return Intent(Intent.ACTION_SEND).apply {
                type = TEXT_PLAIN
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                putExtra(Intent.EXTRA_TEXT, mVideo!!.player)
            }
        }

    /**
     * The sizes are ordered smallest to largest, and the index starts at 2, which is NORMAL.
     */
    private val mTextZooms = arrayOf(WebSettings.TextSize.SMALLEST, WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER, WebSettings.TextSize.LARGEST)
    private var mTextZoomIndex = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_layout_videos_detail, container, false)
    }

    /**
     * After the fullscreen activity returns OK, this undoes the fullscreen-button flag set on
     * request and resumes playback. The "time_elapsed" extra arrives in milliseconds and is
     * divided by 1000 before the seek, so 83500 becomes 83.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && mPlayer != null) {
            mPlayer!!.setFullscreenButton(false)
            val time = data!!.getIntExtra("time_elapsed", 0) / 1000
            mPlayer!!.seek(time)
            mPlayer!!.play()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPlayer = findViewById(R.id.webView) as PlayerWebView
        mVideo = arguments!!.getParcelable("video")
        val vars = HashMap<String, Any>()
        // Autoplay is off, so the video waits for the user to start it.
        vars["autoplay"] = false

        if (mPlayer != null && mVideo != null) {
            // On a fullscreen toggle request, the inline player is paused and its current position
            // is handed to the fullscreen activity, which onActivityResult later uses to resume.
            mPlayer!!.setEventListener { playerEvent ->
                if (TextUtils.equals(playerEvent.name, "fullscreen_toggle_requested")) {
                    mPlayer!!.setFullscreenButton(true)
                    mPlayer!!.pause()
                    val posMillis = mPlayer!!.position.toInt()
                    startActivityForResult(IntentActionHelper.openFullScreen(requireContext(), mVideo!!.sig, posMillis),
                            15)

                }
            }
            mPlayer!!.load(mVideo!!.sig, vars)
        }
        // When offline, this only shows a toast; the player and the text still load.
        val cm = lifecycleActivity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnected
        if (!isConnected) {
            Toast.makeText(lifecycleActivity!!.applicationContext, R.string.video_no_internet_connection, Toast.LENGTH_LONG).show()
        }
        mWebView = findViewById(R.id.webViewText) as WebView
        mWebView!!.setBackgroundColor(resources.getColor(R.color.background_app))

        mZoomPlus = findViewById(R.id.zoomIn)
        mZoomMinus = findViewById(R.id.zoomOut)
        mZoomPlus!!.setOnClickListener {
            // A tap on the largest size would wrap round to 0, but checkZoomButtonsVisibility
            // hides this button at the last index.
            mTextZoomIndex = (mTextZoomIndex + 1) % mTextZooms.size
            mWebView!!.settings.textSize = mTextZooms[mTextZoomIndex]
            checkZoomButtonsVisibility()
        }

        mZoomMinus!!.setOnClickListener {
            // Stepping down from 0 gives -1, and adding the size before the modulo maps it to 4.
            mTextZoomIndex--
            mTextZoomIndex = (mTextZoomIndex + mTextZooms.size) % mTextZooms.size//no negative numbers
            mWebView!!.settings.textSize = mTextZooms[mTextZoomIndex]
            checkZoomButtonsVisibility()
        }

        setVideosData()
    }

    override fun onPause() {
        super.onPause()
        mPlayer!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPlayer!!.onResume()
    }

    /**
     * Returns early when there is no video, which leaves the share button unwired. The title and
     * description views use safe casts, so a missing view is just skipped.
     */
    private fun setVideosData() {
        if (mVideo == null) {
            return
        }
        val titre = findViewById(com.galvimex.andlnr.R.id.title) as? TextView
        val description = findViewById(R.id.description) as? TextView
        val share = findViewById(R.id.share_btn)
        if (titre != null) {
            titre.text = mVideo!!.titre
        }

        val newsTextColor = resources.getColor(R.color.news_list_text)
        // Keeps only the RGB bits of the ARGB color as six hex digits, so 0xFF333333 becomes
        // "#333333", for the font color in WEB_CONTENT.
        val hexColorNews = String.format("#%06X", newsTextColor and 0xFFFFFF)

        if (mWebView != null) {
            // Falls back to the title when the description is empty, so the WebView still shows
            // some text.
            if (!TextUtils.isEmpty(mVideo!!.description)) {
                val dataToShow = String.format(WEB_CONTENT, hexColorNews, mVideo!!.description)
                mWebView!!.loadDataWithBaseURL("", dataToShow, "text/html", "UTF-8", null)
            } else {
                val dataToShow = String.format(WEB_CONTENT, hexColorNews, mVideo!!.titre)
                mWebView!!.loadDataWithBaseURL("", dataToShow, "text/html", "UTF-8", null)
            }
        }

        share?.setOnClickListener { this.shareVideo() }

    }

    private fun checkZoomButtonsVisibility() {
        // Hides minus at the smallest size and plus at the largest, so a click never reaches the
        // wrap-around in the zoom listeners.
        mZoomMinus!!.visibility = if (mTextZoomIndex == 0) View.INVISIBLE else View.VISIBLE
        mZoomPlus!!.visibility = if (mTextZoomIndex == mTextZooms.size - 1) View.INVISIBLE else View.VISIBLE
    }

    fun shareVideo() {
        if (mVideo == null) {
            return
        }

        showNewsShareChooser()
    }

    /**
     * Captures the activity before starting the thread. The shareIntent getter queries the package
     * manager off the UI thread, and only startActivity is posted back to the UI thread.
     */
    private fun showNewsShareChooser() {
        val thisActivity = lifecycleActivity
        object : Thread() {
            override fun run() {
                val shareIntent = shareIntent
                thisActivity!!.runOnUiThread { startActivity(shareIntent) }
                super.run()
            }
        }.start()
    }

    companion object {
        // mime type for the share intents
        val TEXT_PLAIN = "text/plain"
        /**
         * The first %s receives the hex color, and the second receives the description or title
         * text.
         */
        val WEB_CONTENT = "<html><body style='text-align:justify'> <font color='%s'>%s</font></body></html>"

        /**
         * Stores "category" and "video" in the arguments. Of these, onViewCreated reads only
         * "video".
         */
        fun newInstanceWithVideo(video: Videos?, categoryId: Int): VideosDetailListFragment {
            val args = Bundle()
            args.putInt("category", categoryId)
            args.putParcelable("video", video)

            val fgt = VideosDetailListFragment()
            fgt.arguments = args
            return fgt
        }
    }
}
