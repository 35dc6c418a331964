/*
 * Binds goals-against figures from a list of Ranking items to rows of a read-only list, using the
 * same row layout and view ids as RankingAttackAdapter. The holder is cached in each row view's
 * tag on the first bind and reused for recycled views. Each bind fills the club name, with a
 * fallback to its abbreviation, the conceded counts, a one-based rank and the club logo loaded
 * through Picasso, and marks every other row through EvenRelativeLayout.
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
import com.galvimex.data.ranking.Ranking
import com.galvimex.utils.EvenRelativeLayout
import com.squareup.picasso.Picasso

class RankingDefenseAdapter(mData: ArrayList<Ranking>?) : ArrayListAdapter<Ranking>(mData) {

    /**
     * Reuses the holder in the tag, or creates one when the tag is missing or of another type.
     */
    private fun getViewHolder(inflatedView: View): ViewHolder {
        var viewHolder = inflatedView.tag as? ViewHolder
        if (viewHolder == null) {
            viewHolder = ViewHolder(inflatedView)
            inflatedView.tag = viewHolder
        }
        return viewHolder
    }

    /**
     * Rows are neither selectable nor clickable.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }


    override fun doGetView(position: Int, inflatedView: View,
                           parent: ViewGroup, item: Ranking): View {
        val viewHolder = getViewHolder(inflatedView)
        // Position 3 passes true and position 2 passes false.
        viewHolder.root?.setEven(position % 2 != 0)

        if (AppHelper.isTablet()) {
            // A null or empty club name falls back to the abbreviation, the same way on tablets
            // and phones.
            if (TextUtils.isEmpty(item.cluborselection?.extra?.club?.nom_club))
                viewHolder.name.text = item.cluborselection?.extra?.club?.accr
            else
                viewHolder.name.text = item.cluborselection?.extra?.club?.nom_club
        } else {
            if (TextUtils.isEmpty(item.cluborselection?.extra?.club?.nom_club))
                viewHolder.name.text = item.cluborselection?.extra?.club?.accr
            else
                viewHolder.name.text = item.cluborselection?.extra?.club?.nom_club
        }
        viewHolder.valueJ.text = item.nbmatchsplayed.toString()
        // The attack layout's columns carry the conceded counterparts: tries in valueE,
        // conversions in valueT, penalties in valuePen.
        viewHolder.valueE.text = item.triesconceded.toString()
        viewHolder.valueT.text = item.conversionsconceded.toString()
        viewHolder.valuePen.text = item.penaltiesconceded.toString()
        // Rank from list order: position 9 prints "10.".
        viewHolder.position.text = String.format(FORMAT_POSITION, position + 1)
        viewHolder.valueDrop.text = item.dropsconceded.toString()
        viewHolder.valuePts.text = item.pointsconceded.toString()

        Picasso.with(parent.context).load(item.cluborselection?.extra?.logo?.url)
                .fit().centerInside().into(viewHolder.teamIcon)
        return inflatedView
    }

    private inner class ViewHolder(inflatedView: View) {

        /**
         * Non-null casts make construction throw if the layout lacks any of these ids.
         */
        val name = inflatedView.findViewById(R.id.name) as TextView
        val position = inflatedView.findViewById(R.id.position) as TextView
        val root = inflatedView.findViewById(R.id.root) as EvenRelativeLayout
        val valueJ = inflatedView.findViewById(R.id.valueJ) as TextView
        val valueE = inflatedView.findViewById(R.id.valueE) as TextView
        val valueT = inflatedView.findViewById(R.id.valueT) as TextView
        val valuePen = inflatedView.findViewById(R.id.valuePen) as TextView
        val valueDrop = inflatedView.findViewById(R.id.valueDrops) as TextView
        val valuePts = inflatedView.findViewById(R.id.valuePts) as TextView
        val teamIcon = inflatedView.findViewById(R.id.teamIcon) as ImageView

    }

    companion object {

        private val FORMAT_POSITION = "%1\$d."
    }

    /**
     * The same row layout as RankingAttackAdapter, which the holder's ids must match.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_ranking_attack
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
