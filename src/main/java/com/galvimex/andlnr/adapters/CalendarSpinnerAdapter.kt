/*
 * Shows a list of MatchDay items in a spinner. The closed spinner relies on the base adapter to
 * inflate item_spinner_calendar and prints the day's name. The open list inflates its own dropdown
 * layout and falls back to the abbreviation when the name is empty. Both paths keep a ViewHolder
 * in the view's tag, so a recycled row skips the TextView lookup.
 */
package com.galvimex.andlnr.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.galvimex.andlnr.R
import com.galvimex.data.MatchDay

class CalendarSpinnerAdapter(context: FragmentActivity?, mData: ArrayList<MatchDay>?) :
    ArrayListAdapter<MatchDay>(mData) {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getLayoutId(): Int {
        return R.layout.item_spinner_calendar
    }

    override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup, item: MatchDay): View? {
        // A recycled view already carries its holder in the tag; a fresh view gets a new holder
        // stored there for its next use.
        val viewHolder = inflatedView.tag as? ViewHolder ?: ViewHolder(inflatedView).also {
            inflatedView.tag = it
        }
        viewHolder.text?.text = item.name
        return inflatedView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var currentView = convertView
        val holder: ViewHolder?
        if (currentView == null) {
            // The dropdown uses a different layout from the closed spinner, so it is inflated here
            // rather than by the base adapter.
            currentView = mInflater.inflate(R.layout.item_spinner_calendar_dropdown, parent, false)
            holder = ViewHolder(currentView)
            currentView.tag = holder
        } else {
            holder = currentView.tag as ViewHolder
        }
        val item = getItem(position) as MatchDay
        // An empty or null name shows accr instead.
        holder.text?.text = if (TextUtils.isEmpty(item.name)) item.accr else item.name
        return currentView!!
    }

    private inner class ViewHolder constructor(inflatedView: View) {
        val text: TextView? = inflatedView.findViewById(R.id.calendarDay)
    }
}
