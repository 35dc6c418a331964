/*
 * Shows a dialog-style list of alert options built from the Top14 and ProD2 club lists plus the
 * device's current alert tags, and lets the user toggle them. setContentView wires the views and
 * adapter, then zips three Singles; on success the adapter gets AlertItem content and the switcher
 * moves to child 1, and on failure handlerError turns the loader into an error message. Clicks are
 * routed by item type: single items are toggled through OneSignal tags and then flipped locally,
 * while group items open AlertNotificationDialog, which reports back through onChangedTags. The
 * load subscription is held in one field and disposed before a reload and in onDestroy.
 */
package com.galvimex.andlnr.tablet

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.foxykeep.datadroid.activity.DataActivity
import com.galvimex.andlnr.R
import com.galvimex.andlnr.adapters.AlertAdapter
import com.galvimex.andlnr.bo.AlertItem
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.fragments.AlertNotificationDialog
import com.galvimex.andlnr.phone.AlertTagsAndClubsData
import com.galvimex.andlnr.utils.getAlertTagsAndClubs
import com.galvimex.andlnr.views.AlertDividerItem
import com.galvimex.data.Club
import com.galvimex.retrofit.LNRApi
import com.onesignal.OneSignal
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3

class AlertActivity : DataActivity(), View.OnClickListener, AlertNotificationDialog.IOnChangedTagsNotify {

    /**
     * Holds the zipped load subscription; it is disposed before a new load starts and in
     * onDestroy, so a late result does not reach this activity's views.
     */
    private var disposable: Disposable? = null
    private var tvLoader: TextView? = null
    private var pbLoader: ProgressBar? = null
    private var mSwitcher: ViewSwitcher? = null
    private var mAdapter: AlertAdapter? = null

    /**
     * Switcher child 0 holds the progress bar and loader text; hiding the bar and setting the
     * error string turns that child into the error message.
     */
    private fun handlerError() {
        mSwitcher?.displayedChild = 0
        pbLoader?.visibility = View.GONE
        tvLoader?.setText(R.string.error_common)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside the window do not finish the activity; the closeDialog button handled in
        // onClick is the way to leave.
        setFinishOnTouchOutside(false)
        setContentView()
    }

    /**
     * Inflates the layout, builds the list and starts the load; calling it again re-inflates
     * everything and restarts the load.
     */
    fun setContentView() {
        setContentView(R.layout.activity_alert)
        findViewById<View>(R.id.closeDialog).setOnClickListener(this)
        tvLoader = findViewById<View>(R.id.loader_text) as TextView
        pbLoader = findViewById<View>(R.id.loader_progress) as ProgressBar

        val context = this

        mSwitcher = findViewById<View>(R.id.switcher) as ViewSwitcher

        val rv = findViewById<View>(R.id.rv) as RecyclerView
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.setHasFixedSize(true)

        val divierSize = resources.getDimensionPixelSize(R.dimen.divider_height)
        val divierColor = resources.getColor(R.color.divider)
        val padding = resources.getDimensionPixelSize(R.dimen.divider_padding)

        val itemDecoration = AlertDividerItem(divierSize, 0, 0, 0, divierColor)
        itemDecoration.setPadding(padding)
        rv.addItemDecoration(itemDecoration)
        mAdapter = AlertAdapter()
        mAdapter?.setOnClick(this)
        rv.adapter = mAdapter
        // Disposes any earlier load so two subscriptions never both write into the adapter.
        disposable?.dispose()
        // All three sources must succeed for zip to emit. Any failure is logged and passed to
        // handlerError, which shows the error text.
        disposable = Single.zip(LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(
                R.style.Top14Theme)), LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(
                R.style.ProD2Theme)), getAlertTagsAndClubs(), Function3<List<Club>, List<Club>, List<String>, AlertTagsAndClubsData>
            { top14Clubs, prod2Clubs, tags -> AlertTagsAndClubsData(top14Clubs, prod2Clubs, tags) })
                .doOnError { Log.e(TAG, "load failed", it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    mAdapter?.setData(AlertItem.generatedContent(context,
                            data.top14Clubs as ArrayList<Club>?,
                            data.prod2Clubs as ArrayList<Club>?,
                            data.tags as ArrayList<String>?))
                    // Moves from the loader child 0 to child 1 only after the adapter has its
                    // data.
                    mSwitcher?.displayedChild = 1
                    Log.i(TAG, "onRequestFinishedSuccess: " + data.tags)
                }, { throwable -> handlerError() })
    }

    /**
     * Left empty: loading here goes through the Rx chain, not through DataActivity requests.
     */
    override fun onRequestFinishedSuccess(workerType: Int, payload: Bundle) {

    }

    override fun onRequestFinishedError(workerType: Int, payload: Bundle) {

    }

    override fun onClick(v: View) {
        if (v.id == R.id.closeDialog) {
            finish()
            return
        }
        // Each item view uses this activity as its click listener (set through setOnClick) and is
        // expected to carry its AlertItem as the view tag.
        val item = v.tag as AlertItem
        // type 3 opens the notification dialog, type 2 toggles a single tag
        if (item.type == 3) {
            AlertNotificationDialog.newInstance(item).show(supportFragmentManager, AlertNotificationDialog.TAG_FG)
        } else if (item.type == 2) {
            updateTags(item)
        }
    }

    /**
     * A checked item has its tag deleted and an unchecked one gets it sent with the value "true".
     * For example, tapping an unchecked item sends the tag, then revertStateTags marks it checked,
     * so the next tap deletes it.
     */
    fun updateTags(item: AlertItem) {
        val tag = item.tagForSingleItem
        if (item.isCheckedSingleItem) {
            OneSignal.deleteTag(tag)
        } else {
            OneSignal.sendTag(tag, "true")
        }
        // The log reads isCheckedSingleItem before revertStateTags runs, so the message names the
        // action just taken.
        Log.i(TAG, if ((item.isCheckedSingleItem)) "alert remove - $tag" else "alert add - $tag")
        item.revertStateTags()
        // The whole list is refreshed rather than one row.
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Called by AlertNotificationDialog after it changes tags; the items it changed may sit
     * anywhere in the list, so the adapter is fully refreshed.
     */
    override fun onChangedTags() {
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {

        private val TAG = AlertActivity::class.java.simpleName
    }
}
