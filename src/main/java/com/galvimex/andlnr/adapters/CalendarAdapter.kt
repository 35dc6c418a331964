/*
 * Binds Match items into rows of item_calendar for an ArrayListAdapter base class that supplies
 * the inflated view to doGetView. Each row shows the score, the logos and names of both teams, a
 * live marker, and a date or minute with the hour. Team data comes from homeTeam and awayTeam when
 * present, and otherwise from hostingTeam and visitingTeam. Lookups of the row's child views are
 * cached in a holder kept in the view's tag, so recycled rows skip findViewById.
 */
package com.galvimex.andlnr.adapters

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.Match
import com.galvimex.utils.CheckableTextView
import com.galvimex.utils.getDateString
import com.galvimex.utils.getHourString
import com.squareup.picasso.Picasso
import java.util.ArrayList

class CalendarAdapter(mData: ArrayList<Match>?) : ArrayListAdapter<Match>(mData) {

    override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup, item: Match): View {
        var view = inflatedView

        // The first bind of a view creates its holder; later binds of the same recycled view reuse
        // it.
        val viewHolder =  getViewHolder(view)

        viewHolder.score.text = item.score
        // The checked state of the score marks a live match, and the date view below gets the same
        // state.
        viewHolder.score.isChecked = item.isLive

        // If both sources for a side are null, the name text is set to null; that side's logo and
        // name are then hidden near the end of this method.
        if (item.homeTeam != null) {
            Picasso.with(parent.context).load(item.homeTeam.logo).fit().into(viewHolder.logo1)
            viewHolder.name1.text = item.homeTeam.name
        } else {
            Picasso.with(parent.context).load(item.hostingTeam?.extra?.logo?.url).fit().into(viewHolder.logo1)
            viewHolder.name1.text = item.hostingTeam?.name
        }

        if (item.awayTeam != null) {
            // Only the away logo taken from awayTeam adds centerInside to fit; the other three
            // logo loads use fit alone.
            Picasso.with(parent.context).load(item.awayTeam.logo).fit().centerInside().into(viewHolder.logo2)
            viewHolder.name2.text = item.awayTeam.name
        } else {
            Picasso.with(parent.context).load(item.visitingTeam?.extra?.logo?.url).fit().into(viewHolder.logo2)
            viewHolder.name2.text = item.visitingTeam?.name
        }

        viewHolder.live.visibility = if (item.isLive) View.VISIBLE else View.INVISIBLE

        // A live match shows its minute as text where the date would be; any other match shows the
        // date taken from dayandtime.
        viewHolder.date.text = if (item.isLive && !TextUtils.isEmpty("" + item.minute)) "" + item.minute else getDateString(item.dayandtime)

        viewHolder.date.isChecked = item.isLive


        viewHolder.date.isChecked = item.isLive

        viewHolder.hour.text = getHourString(item.dayandtime)

        // INVISIBLE, not GONE, keeps the hidden view's space, so a row missing one team keeps the
        // same layout as a full row.
        AppHelper.setVisibility(viewHolder.logo2, if (item.awayTeam != null || item.visitingTeam != null) View.VISIBLE else View.INVISIBLE)
        AppHelper.setVisibility(viewHolder.name2, if (item.awayTeam != null || item.visitingTeam != null) View.VISIBLE else View.INVISIBLE)

        AppHelper.setVisibility(viewHolder.logo1, if (item.homeTeam != null || item.hostingTeam != null) View.VISIBLE else View.INVISIBLE)
        AppHelper.setVisibility(viewHolder.name1, if (item.homeTeam != null || item.hostingTeam != null) View.VISIBLE else View.INVISIBLE)

        return view
    }

    private fun getViewHolder(v: View): ViewHolder {
        // as? gives null for a missing or foreign tag, so a new holder is built and stored in the
        // tag.
        return v.tag as? ViewHolder ?: ViewHolder(v).also { v.tag = it }
    }

    /**
     * Each cast throws if the layout's view with that id is missing or has a different type.
     */
    private inner class ViewHolder internal constructor(v: View) {
        internal val score: CheckableTextView = v.findViewById(R.id.score) as CheckableTextView
        internal val logo1: ImageView = v.findViewById(R.id.logo1) as ImageView
        internal val logo2: ImageView = v.findViewById(R.id.logo2) as ImageView

        internal val name1: TextView = v.findViewById(R.id.name1) as TextView
        internal val name2: TextView = v.findViewById(R.id.name2) as TextView

        internal val live: TextView = v.findViewById(R.id.live) as TextView

        internal val date: CheckableTextView = v.findViewById(R.id.date) as CheckableTextView

        internal val hour = v.findViewById(R.id.hour) as TextView

        val diff = v.findViewById(R.id.diff) as TextView
    }

    /**
     * The base class inflates this layout for the rows passed to doGetView.
     */
    override fun getLayoutId(): Int = R.layout.item_calendar
}
