/*
 * Lists calendar entries for the Top14 and ProD2 clubs, marking the ones already subscribed, once
 * READ_CALENDAR is granted. setContentView builds the list, then either loads at once or requests
 * the permission; onRequestPermissionsResult loads only on a grant, so a denial leaves the
 * switcher on child 0. loadData zips the two club requests, reads the subscribed calendar ids on
 * the main thread and hands the generated items to setData, which also flips the switcher. Tapping
 * an item opens CalendarDialog, and changeSubscribeState lets outside code update one item's
 * subscription state in the adapter.
 */
package com.galvimex.andlnr.tablet

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ViewSwitcher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.foxykeep.datadroid.activity.DataActivity
import com.galvimex.andlnr.R
import com.galvimex.andlnr.adapters.CalendarsAdapter
import com.galvimex.andlnr.bo.CalendarItem
import com.galvimex.andlnr.calendar.CalendarUtils
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.fragments.CalendarDialog
import com.galvimex.andlnr.phone.ClubsData
import com.galvimex.andlnr.views.CalendarsDividerItem
import com.galvimex.data.Club
import com.galvimex.retrofit.LNRApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class CalendarsActivity : DataActivity(), View.OnClickListener {

    private var disposable: Disposable? = null
    private var mSwitcher: ViewSwitcher? = null
    private var mAdapter: CalendarsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        setContentView()
    }

    /**
     * Sets the list content and then moves from the loader child 0 to child 1.
     */
    private fun setData(list: ArrayList<CalendarItem>?) {
        mAdapter?.setData(list!!)
        mSwitcher?.displayedChild = 1
    }

    /**
     * Public so code outside this activity can update one item's subscription state; the change is
     * delegated to the adapter.
     */
    fun changeSubscribeState(item: CalendarItem) {
        mAdapter?.changeSubscribeState(item)
    }

    protected fun setContentView() {
        setContentView(R.layout.activity_calendars)
        val context = this
        findViewById<View>(R.id.closeDialog).setOnClickListener(this)

        mSwitcher = findViewById<View>(R.id.switcher) as ViewSwitcher


        val rv = findViewById<View>(R.id.rv) as RecyclerView
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rv.setHasFixedSize(true)

        val divierSize = resources.getDimensionPixelSize(R.dimen.divider_height)
        val divierColor = resources.getColor(R.color.divider)
        val padding = resources.getDimensionPixelSize(R.dimen.calendars_divider_padding)

        val itemDecoration = CalendarsDividerItem()
        itemDecoration.setPadding(padding)
        itemDecoration.setHeight(divierSize)
        itemDecoration.setColor(divierColor)
        rv.addItemDecoration(itemDecoration)
        mAdapter = CalendarsAdapter()
        mAdapter?.setOnClick(this)
        rv.adapter = mAdapter
        // Reading subscribed calendars needs READ_CALENDAR, so loading waits for the permission.
        val p = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
        if (PackageManager.PERMISSION_GRANTED == p) {
            loadData()
        } else {
            // The answer arrives in onRequestPermissionsResult under CODE_CALENDAR.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CALENDAR), CODE_CALENDAR)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because a single permission was requested; an empty
        // result array, as on a cancelled request, loads nothing.
        if (requestCode == CODE_CALENDAR && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadData()
        }
    }

    private fun loadData() {
        // A failure of either club request is replaced by two empty lists, so the subscriber still
        // runs and shows a list with no clubs.
        disposable = Single.zip(LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(
                R.style.Top14Theme)),
                LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(
                        R.style.ProD2Theme)),
                BiFunction<List<Club>, List<Club>, ClubsData>
                { top14Clubs, prod2Clubs ->
                   ClubsData(top14Clubs, prod2Clubs)}
        ).onErrorReturn { ClubsData(arrayListOf(), arrayListOf()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val itemIdSubscribedCalendars = CalendarUtils.getItemIdSubscribedCalendars(applicationContext)
                    // The subscribed calendar ids are read after observeOn, on the main thread,
                    // just before the items are generated from both club lists.
                    setData(CalendarItem.generatedContent(applicationContext,
                            data.top14Clubs as ArrayList<Club>?,
                            data.prod2Clubs as ArrayList<Club>?,
                            itemIdSubscribedCalendars))
                }, { })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.closeDialog) {
            finish()
            return
        }
        val item = v.tag as CalendarItem
        // Opens the subscription dialog for the tapped item; the item comes from the view tag set
        // by the adapter.
        CalendarDialog.newInstance(item).show(supportFragmentManager, null)
    }

    override fun onRequestFinishedSuccess(workerType: Int, payload: Bundle) {}

    override fun onRequestFinishedError(workerType: Int, payload: Bundle) {}

    companion object {
        /**
         * Request code that matches the permission answer to the READ_CALENDAR request.
         */
        val CODE_CALENDAR = 4
    }

}
