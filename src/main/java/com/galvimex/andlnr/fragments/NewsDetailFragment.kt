/*
 * Shows one news article with a header image, title, date and an HTML body in a WebView, plus
 * text-zoom buttons and a share action. The article comes either from the "item" argument read in
 * onViewCreated or later through setNews. Both paths end in setNewsData, which fills the views
 * from mNews and does nothing while it is null. The zoom buttons step mTextZoomIndex through
 * mTextZooms, and setNewsData reapplies that zoom on every load. Sharing builds per-app intents on
 * a background thread and opens the chooser on the UI thread.
 */
package com.galvimex.andlnr.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.News
import com.galvimex.utils.Utils
import com.squareup.picasso.Picasso

import java.util.Locale

class NewsDetailFragment : NetcoDataFragment() {

    private var mWebView: WebView? = null
    private var mZoomPlus: View? = null
    private var mZoomMinus: View? = null

    /**
     * Text zoom percentages for the WebView, in ascending order; checkZoomButtonsVisibility relies
     * on index 0 being the smallest and the last index the largest.
     */
    private val mTextZooms = arrayOf(50, 75, 100, 125, 150)

    private var mNews: News? = null
    /**
     * Index into mTextZooms; starting at 1 gives an initial zoom of 75%.
     */
    private var mTextZoomIndex = 1

    private var mScrollView: ScrollView? = null

    /**
     * Gets a chooser Intent to share this news
     *
     * @return the generated chooser Intent
     */
    private val shareIntent: Intent
        get() {
            val shareIntent = regularShareIntent
            // Asks the package manager for every activity that can handle the plain share intent,
            // so each one gets its own targeted intent.
            val queryIntentActivities = lifecycleActivity!!.packageManager.queryIntentActivities(shareIntent, 0)
            val intents = ArrayList<Intent>()
            for (resolveInfo in queryIntentActivities) {
                val packageName = resolveInfo.activityInfo.packageName
                // One specific package receives an intent carrying only the short URL, while every
                // other package gets the title plus URL text.
                val currentShareIntent = if (TextUtils.equals(packageName, "com.facebook.katana"))
                    facebookShareIntent
                else
                    regularShareIntent
                currentShareIntent.setPackage(packageName)
                intents.add(currentShareIntent)
            }
            // The first targeted intent becomes the chooser's main target and the rest go in as
            // initial intents. With no matching activities the untargeted intent is used and the
            // extra array is empty.
            val firstIntent = if (intents.isEmpty()) shareIntent else intents.removeAt(0)
            val chooserIntent = Intent.createChooser(firstIntent, getString(R.string.news_share_this_article))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
            return chooserIntent
        }

    /**
     * Gets an Intent to share this news on Facebook
     *
     * @return the generated Intent
     */
    private val facebookShareIntent: Intent
        get() {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = VideosDetailListFragment.TEXT_PLAIN
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mNews!!.short_url)
            return sharingIntent
        }

    /**
     * Gets an Intent to share this News
     *
     * @return the generated Intent
     */
    private val regularShareIntent: Intent
        get() {
            var shareText: String?
            val news = mNews!!
            // With a short URL the text becomes the title, a blank line, then the URL; for
            // example, title "A" and URL "u" give "A\n\nu". Otherwise only the title is shared.
            if (!TextUtils.isEmpty(news.short_url)) {
                shareText = "${news.titre}"
                shareText += "\n\n" + news.short_url
            } else {
                shareText = news.titre
            }
            val shareIntent = Utils.getShareIntent(shareText, news.titre)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
            return shareIntent
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_news_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mScrollView = findViewById(R.id.scrollView) as ScrollView
        if (arguments != null) {
            // The article passed as the "item" parcelable; when arguments are absent mNews stays
            // null until setNews is called.
            mNews = arguments!!.getParcelable("item")
        }
        mWebView = findViewById(R.id.text) as WebView
        mWebView!!.setBackgroundColor(resources.getColor(R.color.background_app))
        mZoomPlus = findViewById(R.id.zoomIn)
        mZoomMinus = findViewById(R.id.zoomOut)
        mZoomPlus!!.setOnClickListener {
            // Wraps from the last index to 0, although the plus button is hidden at the last
            // index.
            mTextZoomIndex = (mTextZoomIndex + 1) % mTextZooms.size
            mWebView!!.settings.textZoom = mTextZooms[mTextZoomIndex]
            checkZoomButtonsVisibility()
        }
        mZoomMinus!!.setOnClickListener {
            // Adding the array size keeps the value non-negative before the modulo; for example,
            // index 0 gives (0 - 1 + 5) % 5 = 4.
            mTextZoomIndex = (mTextZoomIndex - 1 + mTextZooms.size) % mTextZooms.size
            mWebView!!.settings.textZoom = mTextZooms[mTextZoomIndex]
            checkZoomButtonsVisibility()
            reloadWebView()
        }

        setNewsData()
    }

    /**
     * Reloads the WebView after the text has been resized, on API levels lower than 19
     */
    private fun reloadWebView() {
        // Only below API 19 is the view cleared and the content reloaded through setNewsData after
        // a 30 ms delay; newer versions apply the zoom without a reload.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            mWebView!!.invalidate()
            mWebView!!.clearView()
            mWebView!!.requestLayout()

            mWebView!!.postDelayed({
                mWebView!!.clearView()
                setNewsData()
                mWebView!!.requestLayout()
            }, 30L)
            mWebView!!.requestLayout()
        }
    }

    /**
     * Sets the new News that must be shown by this Fragment
     *
     * @param news the new News to show
     */
    fun setNews(news: News) {
        mNews = news
        // Returns to the top so a newly set article is not shown at the previous article's scroll
        // position.
        mScrollView?.scrollTo(0, 0)
        setNewsData()
    }

    /**
     * Sets the data for the News shown by this Fragment
     */
    @Suppress("DEPRECATION")
    private fun setNewsData() {
        // Returns early so that onViewCreated can run before any article has been supplied.
        if (mNews == null) {
            return
        }
        val image = findViewById(com.onesignal.R.id.image) as ImageView
        val title = findViewById(androidx.room.R.id.title) as TextView
        val date = findViewById(R.id.date) as TextView
        val shareBtn = findViewById(R.id.share_btn)

        Picasso.with(lifecycleActivity).load(mNews!!.images?.firstOrNull()?.url).placeholder(R.drawable.default_news_large).fit().centerCrop().into(image)
        title.text = mNews!!.titre
        date.text = DateFormat.format(
                "dd/MM/yy",
                mNews!!.date)

        // The chapo becomes a leading paragraph before the body text, and null parts become empty
        // strings.
        val htmlText = "<p>" + mNews!!.chapo.orEmpty() + "</p>" + mNews!!.texte.orEmpty()

        @ColorInt val newsTextColor = ContextCompat.getColor(requireContext(), com.galvimex.andlnr.R.color.news_list_text)
        // Masking with 0xFFFFFF drops the alpha byte so the value fits a six-digit HTML color; for
        // example, 0xFF333333 becomes "#333333".
        val newsTextColorStringExtended = String.format("#%06X", 0xFFFFFF and newsTextColor)

        // The WebView is loaded only when the body or the chapo has content, so an article with
        // neither keeps whatever the WebView showed before.
        if (mWebView != null && (!TextUtils.isEmpty(mNews!!.texte) || !TextUtils.isEmpty(mNews!!.chapo))) {
            with(mWebView!!.settings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                // Reapplies the current zoom, so content reloaded by reloadWebView or setNews
                // keeps the size the user chose.
                textZoom = mTextZooms[mTextZoomIndex]
            }

            mWebView!!.loadDataWithBaseURL(null, composeHumanReadableHtml(htmlText, newsTextColorStringExtended), "text/html", "UTF-8", null)
        }

        shareBtn?.setOnClickListener { shareNews() }
    }

    private fun fromHtml(html: String?): Spanned {
        // Gives an empty Spanned for null input; on API 24 and above the legacy mode flag is
        // passed, and older versions use the single-argument form.
        if (html == null) {
            // return an empty spannable if the html is null
            return SpannableString("")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        }

        @Suppress("DEPRECATION")
        return Html.fromHtml(html)
    }

    private fun composeHumanReadableHtml(bodyContent: String, textColor: String): String {
        val builder = StringBuilder(bodyContent)
        // CSS that sets a base font size and stretches images and iframes to the full content
        // width.
        val style = StringBuilder()
                .append("html { font-size: 30px;}")
                .append("img {max-width: 100%; width: 100% !important; height: auto !important;} ")
                .append(if (AppHelper.isTablet()) {
                    "iframe {max-width: 100%; width: 100% !important; height: 100% !important;}"
                } else {
                    "iframe {max-width: 100%; width: 100% !important; height: 100% !important;}"
                })
                .append(".image {margin-bottom: 0px; margin-top: 0px;}")
                .toString()
        // Wraps the body in a font tag that uses the caller's color string; the head slot before
        // the style block is filled with an empty string.
        return String.format(Locale.ENGLISH, "<html><head>%s<style>%s</style></head><body><font color='%s'>%s</font></body></html>", "", style, textColor, builder.toString())
    }

    /**
     * Checks the visibility for the plus and minus zoom buttons
     */
    private fun checkZoomButtonsVisibility() {
        // Hides the button that would step past either end of mTextZooms, so the wrap-around in
        // the click handlers is not reached from the buttons.
        mZoomMinus!!.visibility = if (mTextZoomIndex == 0) View.INVISIBLE else View.VISIBLE
        mZoomPlus!!.visibility = if (mTextZoomIndex == mTextZooms.size - 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Starts share Intent
     */
    fun shareNews() {
        if (mNews == null) {
            return
        }
        showNewsShareChooser()
    }

    /**
     * Shows a chooser with apps which can share the news shown by the Fragment
     */
    private fun showNewsShareChooser() {
        // The activity is captured before the thread starts and is then used to post startActivity
        // back to the UI thread.
        val thisActivity = lifecycleActivity
        val thread = object : Thread() {
            override fun run() {
                // Builds the intents off the UI thread because shareIntent queries the package
                // manager for every matching activity.
                val shareIntent = shareIntent
                thisActivity!!.runOnUiThread { startActivity(shareIntent) }
                super.run()
            }
        }
        thread.start()
    }

    companion object {

        val WEB_CONTENT = "<html><body style='text-align:justify'> <font color='%s'>%s</font></body></html>"
    }
}
