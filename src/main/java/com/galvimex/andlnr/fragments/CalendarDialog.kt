/*
 * Asks whether to subscribe to or unsubscribe from the calendar item passed in the arguments, then
 * carries out the choice and shows the outcome in the same alert dialog. Subscribing shows a
 * progress dialog and adds the account. It fetches calendar text through an Rx pipeline, parses it
 * with ical4j and inserts its events, then switches the dialog to a success or error state.
 * Unsubscribing deletes the matching calendar row through AsyncQueryHelper, whose delete listener
 * tells the host activity and closes the dialog. onCreate must load the item before onCreateDialog
 * reads it, and onDestroy disposes of the pending fetch.
 */
package com.galvimex.andlnr.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.content.ContentUris
import android.view.View
import android.view.ViewGroup
import com.foxykeep.datadroid.activity.DataDialogFragment
import com.galvimex.andlnr.R
import com.galvimex.andlnr.account.AccountUtils
import com.galvimex.andlnr.bo.CalendarItem
import com.galvimex.andlnr.calendar.CalendarUtils
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.tablet.CalendarsActivity
import com.galvimex.andlnr.utils.AsyncQueryHelper
import com.galvimex.retrofit.LNRApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.StringReader
import net.fortuna.ical4j.data.CalendarBuilder

class CalendarDialog : DataDialogFragment() {
    private var mItem: CalendarItem? = null
    /**
     * Set only once the dialog is shown; the result handlers dereference it with !!, so they must
     * not run before the dialog appears.
     */
    private var mCurDialog: AlertDialog? = null
    private var mProgressDialog: android.app.ProgressDialog? = null
    private var mQueryHelper: AsyncQueryHelper? = null

    private var disposable: Disposable? = null

    private val mImplQueryListener = object : AsyncQueryHelper.ImplAsyncQueryListener() {

        // result is the number of deleted rows; with zero the dialog stays open and the host is
        // not told of any change.
        override fun onDeleteComplete(token: Int, cookie: Any?, result: Int) {
            if (result > 0) {
                changeSubscribeItem(mItem)
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mQueryHelper = AsyncQueryHelper(lifecycleActivity!!.contentResolver)
        mQueryHelper?.setListener(mImplQueryListener)
        // Filled by newInstance; if it is missing, the !! checks in onCreateDialog throw.
        mItem = arguments?.getParcelable(TAG_ITEM)

        mProgressDialog = ProgressDialog(lifecycleActivity)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.setMessage(getString(R.string.progress_loading))

        if (AppHelper.isTablet()) {
            mProgressDialog?.setOnShowListener {
                val width = resources.getDimensionPixelSize(R.dimen.width_activity_dialog)
                val window = (it as ProgressDialog).window!!
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(lifecycleActivity)
        // Below ICE_CREAM_SANDWICH only an informational message with an OK button is built, so no
        // subscribe logic is reachable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return builder.setMessage(R.string.not_support_on_device)
                .setNegativeButton(android.R.string.ok, null)
                .create()
        }
        if (mItem?.isSubscribe!!) {
            builder.setMessage(getString(R.string.want_to_unsubscribe, mItem?.text))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.unsubscribe, null)
        } else {
            builder.setMessage(getString(R.string.want_to_subscribe, mItem?.text))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.subscribe, null)
        }
        // The positive button gets its real listener after show, which replaces the default
        // handler, so a click no longer auto-dismisses and the dialog can stay open to show
        // progress and the result.
        return builder.create().also {
            it.setOnShowListener {
                mCurDialog = it as AlertDialog

                val mBtnSubscribe = mCurDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                mBtnSubscribe?.setOnClickListener {
                    if (mItem?.isSubscribe!!) {
                        unSubscribeCalendar()
                    } else {
                        subscribeCalendar()
                    }
                }
                if (AppHelper.isTablet()) {
                    val width = resources.getDimensionPixelSize(R.dimen.width_activity_dialog)
                    mCurDialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }

    private fun unSubscribeCalendar() {
        if (mQueryHelper != null) {
            // The selection matches the calendar whose NAME is the item id as text, under this
            // app's account type and name; token 1 and the null cookie are not read by the
            // listener.
            val uri = CalendarUtils.asSyncAdapter(CalendarContract.Calendars.CONTENT_URI)
            mQueryHelper!!.startDelete(
                1,
                null,
                uri,
                "${CalendarContract.Calendars.NAME} = ? AND " +
                        "${CalendarContract.Calendars.ACCOUNT_TYPE} = ? AND " +
                        "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND " +
                        CalendarContract.Calendars.OWNER_ACCOUNT + " = ?",
                arrayOf(mItem?.id.toString(), AccountUtils.ACCOUNT_TYPE, AccountUtils.ACCOUNT_NAME, AccountUtils.ACCOUNT_NAME)
            )
        }
    }

    private fun addEvents(curItem: CalendarItem?, data: String): Boolean {
        // A missing account sends the flow to the error state through a false result.
        if (!AccountUtils.isAccountExist(context)) {
            return false
        }
        val reader = StringReader(data)
        // Parsing happens before the null check, so malformed data throws into the Rx error
        // handler even without an item.
        val calendar = CalendarBuilder().build(reader)
        curItem ?: return true
        val timeFirstEvent = CalendarUtils.addEventsFromCalendarItem(context, calendar, curItem)
        // Stored on mItem, not curItem, because the Show events button later reads it from mItem.
        mItem?.timeFirstEvent = timeFirstEvent
        return true
    }

    private fun subscribeCalendar() {
        mProgressDialog?.show()
        val bundle = RequestManagerHelper.getCalendarBundle(mItem)

        AccountUtils.addAccount(context)

        // The bundle built from mItem carries the item back under the key "calendarItem", and that
        // copy is passed to addEvents.
        val calendarItem = bundle.getParcelable<CalendarItem>("calendarItem")

        // Cancels any earlier fetch so repeated taps do not leave two subscriptions updating the
        // dialog.
        disposable?.dispose()

        // addEvents runs on whichever thread emits the response; only the boolean result moves to
        // the main thread, where the dialog views are changed.
        disposable = LNRApi.pipelineApiManager.getCaendar(bundle)
            .flatMap { Single.just(addEvents(calendarItem, it)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { if (it) handlerSuccessSubscribe() else handlerErrorSubscribe() },
                {
                    android.util.Log.d("ttt", "calendar error ", it)
                    handlerErrorSubscribe()
                }
            )
    }

    override fun onRequestFinishedSuccess(workerType: Int, payload: Bundle) {
    }

    override fun onRequestFinishedError(workerType: Int, payload: Bundle) {
    }

    override fun onDestroy() {
        // Stops result handlers from touching the dialogs after the fragment is gone.
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    /**
     * The host must be the tablet or phone CalendarsActivity that matches AppHelper.isTablet();
     * any other host, or a null item, throws.
     */
    private fun changeSubscribeItem(item: CalendarItem?) {
        if (AppHelper.isTablet()) {
            lifecycleActivity.let {
                (it as CalendarsActivity).changeSubscribeState(item!!)
            }
        } else {
            lifecycleActivity.let {
                (it as com.galvimex.andlnr.phone.CalendarsActivity).changeSubscribeState(item!!)
            }
        }
    }

    /**
     * Reuses the open dialog: Cancel becomes Done, and the positive button becomes Show events.
     */
    private fun handlerSuccessSubscribe() {
        changeSubscribeItem(mItem)

        mCurDialog!!.setMessage(getString(R.string.subscribe_success, mItem?.text))
        val mBtnCancel = mCurDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
        mBtnCancel.setText(R.string.done)
        mBtnCancel.setOnClickListener { mCurDialog!!.dismiss() }

        val mBtnPositive = mCurDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
        mBtnPositive.setText(R.string.show_events)
        mBtnPositive.setOnClickListener {
            // Open the calendar app at the first added event, or now if none
            val builder = CalendarContract.CONTENT_URI.buildUpon()
            builder.appendPath("time")
            val event = mItem!!.timeFirstEvent
            // A negative timeFirstEvent means no event time was recorded, so the view opens at the
            // current time; for example, 1700000000000 gives the URI path time/1700000000000.
            ContentUris.appendId(builder, if (event < 0) System.currentTimeMillis() else event)
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(builder.build())
            startActivity(intent)
            mCurDialog!!.dismiss()
        }
        mProgressDialog!!.dismiss()
    }

    /**
     * Hides Cancel and turns the positive button into OK, so dismissing is the only remaining
     * action.
     */
    private fun handlerErrorSubscribe() {
        mCurDialog?.setMessage(getString(R.string.error_subscribe))
        val mBtnCancel = mCurDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
        mBtnCancel?.visibility = View.GONE

        val mBtnPositive = mCurDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        mBtnPositive?.setText(android.R.string.ok)
        mBtnPositive?.setOnClickListener { mCurDialog?.dismiss() }
        mProgressDialog?.dismiss()
    }

    companion object {
        private const val TAG_ITEM = "item"

        /**
         * The only shown way to supply the item that onCreate reads back under TAG_ITEM.
         */
        fun newInstance(item: CalendarItem): CalendarDialog {
            val bundle = Bundle().apply {
                putParcelable(TAG_ITEM, item)
            }
            return CalendarDialog().apply {
                arguments = bundle
            }
        }
    }
}
