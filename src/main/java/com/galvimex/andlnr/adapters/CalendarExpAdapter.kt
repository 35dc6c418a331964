/*
 * Shows each match as a top-level group with no children, so the expandable list works as a flat
 * list of match rows. Group rows reuse item_calendar and MatchHelper.MatchViewHolder, kept in the
 * view tag so recycled views are not looked up again. setData swaps in the matches of a MatchDay
 * and keeps that day, which binding needs before a row's match fields are filled. The class is
 * open, and its items and config are protected, for subclasses.
 */
package com.galvimex.andlnr.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.MatchHelper
import com.galvimex.data.Match
import com.galvimex.data.MatchDay
import com.galvimex.data.init.InitConfig

open class CalendarExpAdapter(protected var mItems: List<Match>?, protected val config: InitConfig) : BaseExpandableListAdapter() {
    private var mMatchDay: MatchDay? = null

    val matchDay: MatchDay?
        get() = mMatchDay

    override fun getGroupCount(): Int {
        // A null list gives zero groups.
        return mItems?.let { it.size } ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int = 0

    override fun getGroup(groupPosition: Int): Any? {
        // Returns null for a null list or for a position outside 0 until size.
        return if (mItems != null) if (groupPosition >= 0 && groupPosition < mItems!!.size) mItems!![groupPosition] else null else null

    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = null


    /**
     * Every id is 0, which is consistent with hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long = 0

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = 0

    override fun hasStableIds(): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val holder: MatchHelper.MatchViewHolder

        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
            holder = MatchHelper.MatchViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as MatchHelper.MatchViewHolder
        }

        val match = getGroup(groupPosition) as Match
        // mMatchDay is set only by setData. Before a successful setData the match binding is
        // skipped.
        mMatchDay?.let { MatchHelper.onBindMatchView(holder, match, it, config) }
        holder.day.text = match.dayname
        // The day name is hidden for live matches; INVISIBLE keeps its space in the row.
        holder.day.visibility = if (match.isLive) View.INVISIBLE else View.VISIBLE

        return view!!
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View,
        parent: ViewGroup
    ): View? = null

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    /**
     * Null data, or data whose matches are null, is ignored: the earlier items and matchDay stay,
     * and no refresh is sent.
     */
    fun setData(data: MatchDay?) {
        if (data != null && data.matches != null) {
            mMatchDay = data
            mItems = data.matches
            notifyDataSetChanged()
        }
    }
}
