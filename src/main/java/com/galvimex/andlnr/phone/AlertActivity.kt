/*
 * Builds the alert-settings screen. setContentView first sets up the list with its divider and
 * adapter. It then zips two club requests, built from the Top14 and ProD2 theme bundles, with the
 * alert tags and clubs. On the main thread the result fills the adapter and flips the ViewSwitcher
 * to the list, while any failure shows the error text instead. Clicks are routed by item type:
 * type 3 opens AlertNotificationDialog and type 2 toggles a OneSignal tag directly. The held
 * disposable lets a running load be cancelled on destroy or before a new load.
 */
package com.galvimex.andlnr.phone

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity
import com.galvimex.andlnr.adapters.AlertAdapter
import com.galvimex.andlnr.bo.AlertItem
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.fragments.AlertNotificationDialog
import com.galvimex.andlnr.utils.getAlertTagsAndClubs
import com.galvimex.andlnr.views.AlertDividerItem
import com.galvimex.retrofit.LNRApi
import com.onesignal.OneSignal
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AlertActivity : NetcoDrawerActivity(), View.OnClickListener, AlertNotificationDialog.IOnChangedTagsNotify {

    /**
     * The loader progress and text sit in the switcher's child 0, which handlerError shows with
     * the progress hidden and an error message in place.
     */
    private var pbLoader: ProgressBar? = null
    private var tvLoader: TextView? = null
    private var mSwitcher: ViewSwitcher? = null

    private var mAdapter: AlertAdapter? = null

    private var disposable: Disposable? = null

    override fun setContentView() {
        setContentView(R.layout.activity_alert)

        tvLoader = findViewById<View>(R.id.loader_text) as TextView
        pbLoader = findViewById<View>(R.id.loader_progress) as ProgressBar
        mSwitcher = findViewById<View>(R.id.switcher) as ViewSwitcher
        val rv = findViewById<View>(R.id.rv) as RecyclerView
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.setHasFixedSize(true)
        val divideHeight = this.resources.getDimensionPixelSize(R.dimen.divider_height)
        val dividerColor = ContextCompat.getColor(this, R.color.divider)
        val dividerPadding = this.resources.getDimensionPixelSize(R.dimen.divider_padding)
        val itemDecoration = AlertDividerItem(divideHeight, 0, 0, 0, dividerColor)
        itemDecoration.setPadding(dividerPadding)
        rv.addItemDecoration(itemDecoration)
        mAdapter = AlertAdapter()
        mAdapter?.setOnClick(this)
        rv.adapter = mAdapter

        // Cancels any earlier load so that two subscriptions cannot both fill the adapter if
        // setContentView runs again.
        disposable?.dispose()
        // A failure in any of the three sources is logged and passed to handlerError, which shows
        // the error text.
        disposable = Single.zip(
                LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.Top14Theme)),
                LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.ProD2Theme)),
                getAlertTagsAndClubs(), { x, y, z -> AlertTagsAndClubsData(x, y, z) }
        )
                .doOnError { Log.e(TAG, "load failed", it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val top14Clubs = data.top14Clubs
                    // This branch runs only once all three sources have succeeded, so the adapter
                    // is filled in one step.
                    val prod2Clubs = data.prod2Clubs
                    // generatedContent receives a new mutable ArrayList holding the tags.
                    val tags = ArrayList(data.tags)
                    mAdapter?.setData(AlertItem.generatedContent(this, top14Clubs, prod2Clubs, tags))
                    // Child 1 is the list and child 0 the loader or error view.
                    mSwitcher?.displayedChild = 1
                    Log.i(TAG, "onRequestFinishedSuccess: $tags")
                }, { handlerError() })
    }

    override fun onClick(v: View) {
        // The cast throws if a clicked view's tag is not an AlertItem, and types other than 2 and
        // 3 are ignored.
        val item = v.tag as AlertItem
        if (item.type == 3) {
            AlertNotificationDialog.newInstance(item).show(supportFragmentManager, AlertNotificationDialog.TAG_FG)
        } else if (item.type == 2) {
            updateTags(item)
        }
    }

    fun updateTags(item: AlertItem) {
        val itemTag = item.tagForSingleItem
        // The branch and the log line read the state before revertStateTags flips it, so a checked
        // item has its tag deleted and an unchecked one gets it sent with "true".
        if (item.isCheckedSingleItem) {
            OneSignal.deleteTag(itemTag)
        } else {
            OneSignal.sendTag(itemTag, "true")
        }
        Log.i(TAG, (if (item.isCheckedSingleItem) "alert remove - " else "alert add - ") + itemTag)
        item.revertStateTags()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Disposing before super stops a late result from touching views during teardown.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun handlerError() {
        mSwitcher?.displayedChild = 0
        pbLoader?.visibility = View.GONE
        tvLoader?.setText(R.string.error_common)
    }

    /**
     * Called back by the notification dialog once it has changed tags, so every row is redrawn.
     */
    override fun onChangedTags() {
        mAdapter?.notifyDataSetChanged()
    }

    companion object {

        private val TAG = AlertActivity::class.java.simpleName
    }
}
