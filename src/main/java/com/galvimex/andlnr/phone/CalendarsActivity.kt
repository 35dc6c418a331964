/*
 * Lists calendars for Top14 and ProD2 clubs. setContentView builds the list and its divider. It
 * then asks for whichever calendar permissions are missing, and loads right away only if both are
 * already granted. loadData zips the two club requests and turns any failure into two empty lists.
 * It then marks the calendars the device already subscribes to and shows the list. A click opens
 * CalendarDialog, and changeSubscribeState passes subscription changes on to the adapter.
 */
package com.galvimex.andlnr.phone

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.ViewSwitcher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity
import com.galvimex.andlnr.adapters.CalendarsAdapter
import com.galvimex.andlnr.bo.CalendarItem
import com.galvimex.andlnr.calendar.CalendarUtils
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.fragments.CalendarDialog
import com.galvimex.andlnr.views.CalendarsDividerItem
import com.galvimex.retrofit.LNRApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class CalendarsActivity : NetcoDrawerActivity(), View.OnClickListener {

    protected lateinit var mSwitcher: ViewSwitcher
    protected lateinit var mAdapter: CalendarsAdapter

    private var disposable: Disposable? = null

    /**
     * mAdapter is lateinit, so calling this before setContentView throws.
     */
    fun changeSubscribeState(item: CalendarItem) {
        mAdapter!!.changeSubscribeState(item)
    }

    /**
     * Child 1 of the switcher is the list.
     */
    private fun setData(data: ArrayList<CalendarItem>) {
        mAdapter!!.setData(data)
        mSwitcher!!.displayedChild = 1
    }

    override fun setContentView() {
        setContentView(R.layout.activity_calendars)

        mSwitcher = findViewById<View>(R.id.switcher) as ViewSwitcher
        val rv = findViewById<View>(R.id.rv) as RecyclerView
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.setHasFixedSize(true)
        val divideHeight = this.resources.getDimensionPixelSize(R.dimen.divider_height)
        val dividerColor = ContextCompat.getColor(this, R.color.divider)
        val dividerPadding = this.resources.getDimensionPixelSize(R.dimen.calendars_divider_padding)

        val itemDecoration = CalendarsDividerItem()
        itemDecoration.setPadding(dividerPadding)
        itemDecoration.setHeight(divideHeight)
        itemDecoration.setColor(dividerColor)
        rv.addItemDecoration(itemDecoration)
        mAdapter = CalendarsAdapter()
        mAdapter!!.setOnClick(this)
        rv.adapter = mAdapter

        // Each permission is checked on its own so that only the missing ones are requested; with
        // READ granted and WRITE denied, the array is just [WRITE_CALENDAR].
        val haveCalendarPermission = ContextCompat.checkSelfPermission(this@CalendarsActivity, Manifest.permission.WRITE_CALENDAR)
        val haveCalendarPermission1 = ContextCompat.checkSelfPermission(this@CalendarsActivity, Manifest.permission.READ_CALENDAR)
        val requestPermission = ArrayList<String>()
        if (haveCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.WRITE_CALENDAR)
        }
        if (haveCalendarPermission1 != PackageManager.PERMISSION_GRANTED) {
            requestPermission.add(Manifest.permission.READ_CALENDAR)
        }
        // When a request is made, loading waits for onRequestPermissionsResult.
        if (haveCalendarPermission != PackageManager.PERMISSION_GRANTED || haveCalendarPermission1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this@CalendarsActivity, requestPermission.toTypedArray(), CODE_CALENDAR)
        } else {
            loadData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked: if both were asked for and WRITE is granted but READ
        // refused, loadData still runs, while a first refusal leaves the switcher as it was.
        if (requestCode == CODE_CALENDAR && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadData()
        }
    }

    private fun loadData() {
        // Because of onErrorReturn a failed request shows an empty list rather than nothing, and
        // the subscriber's error consumer does nothing.
        disposable = Single.zip(
                LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.Top14Theme)),
                LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.ProD2Theme)),
                { x, y -> ClubsData(x, y) }
        )
                .onErrorReturn { ClubsData(listOf(), listOf()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    val top14Clubs = data.top14Clubs
                    val prod2Clubs = data.prod2Clubs
                    // The subscribed IDs are read from CalendarUtils so that generatedContent can
                    // mark which calendars are already subscribed.
                    val subscribedIdsSet = CalendarUtils.getItemIdSubscribedCalendars(applicationContext)
                    setData(CalendarItem.generatedContent(applicationContext, top14Clubs, prod2Clubs, subscribedIdsSet))
                }, { })
    }

    override fun onClick(v: View) {
        val item = v.tag as CalendarItem
        // The dialog is shown with no fragment tag.
        CalendarDialog.newInstance(item).show(supportFragmentManager, null)
    }

    companion object {

        /**
         * Request code that onRequestPermissionsResult matches before loading.
         */
        val CODE_CALENDAR = 4
    }
}
