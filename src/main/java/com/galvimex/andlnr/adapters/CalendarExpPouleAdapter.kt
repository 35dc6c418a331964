/*
 * Lists poules as groups with their matches as children in an expandable list. Each group header
 * shows a title built from a format string and the poule's 1-based position. Child rows reuse
 * item_calendar and MatchHelper.MatchViewHolder, and they are bound through the MatchHelper
 * overload that takes no MatchDay. The group and child lookups return null out of range, and the
 * counts return zero when data is missing.
 */
package com.galvimex.andlnr.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.MatchHelper
import com.galvimex.data.Match
import com.galvimex.data.Poule
import com.galvimex.data.init.InitConfig
import java.util.ArrayList

class CalendarExpPouleAdapter(private var mItems: ArrayList<Poule>?, private val config: InitConfig) :
    BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return if (mItems != null) mItems!!.size else 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The child count is poule.count, not the size of items; getChild is bounded by the same
        // count.
        val poule = getGroup(groupPosition) as Poule?
        return if (poule == null) 0 else poule.count
    }

    override fun getGroup(groupPosition: Int): Any? {
        return if (mItems != null) if (groupPosition >= 0 && groupPosition < mItems!!.size) mItems!![groupPosition] else null else null
    }

    /**
     * Returns null when the poule or its items is null, or when childPosition is outside 0 until
     * count.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        val poule = getGroup(groupPosition) as Poule?
        return if (poule == null || poule.items == null) null else if (childPosition >= 0 && childPosition < poule.count) poule.items!![childPosition] else null
    }

    override fun getGroupId(groupPosition: Int): Long {
        return 0
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return 0
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        val viewHolder: ViewHolderGroup

        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_poule, parent, false)
            viewHolder = ViewHolderGroup(view)
            view!!.tag = viewHolder
        } else {
            viewHolder = view.tag as ViewHolderGroup
        }

        if (viewHolder.title != null) {
            // The header number is the position plus one, so group 0 is shown as poule 1. The
            // format string comes from resources and is filled using the default locale.
            viewHolder.title!!.text = java.lang.String.format(
                parent.context.getString(R.string.calendar_poule_format),
                groupPosition + 1
            )
        }

        return view!!
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView
        val holder: MatchHelper.MatchViewHolder
        if (view == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
            holder = MatchHelper.MatchViewHolder(view)
            view!!.tag = holder
        } else {
            holder = view.tag as MatchHelper.MatchViewHolder
        }

        // The child is bound without a MatchDay, unlike CalendarExpAdapter, which needs one set
        // before it binds its rows.
        val match = getChild(groupPosition, childPosition) as Match

        MatchHelper.onBindMatchView(holder, match, config)

        return view
    }

    /**
     * Every child is selectable, so a click on a match row reaches the list's child click
     * listener.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Unlike CalendarExpAdapter.setData, null is accepted here and clears every group.
     */
    fun setData(items: ArrayList<Poule>?) {
        mItems = items
        notifyDataSetChanged()
    }

    /**
     * Caches the header title view in the group view's tag so recycled headers skip the lookup.
     */
    private inner class ViewHolderGroup(convertView: View) {
        val title = convertView.findViewById(R.id.title) as TextView
    }
}
