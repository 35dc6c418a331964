/*
 * Binds team attacking figures from a list of Ranking items to rows of a read-only list. Each row
 * view gets a ViewHolder cached in its tag on the first bind, so a recycled view reuses its
 * looked-up children. doGetView fills the club name, six numeric columns, a one-based rank and the
 * club logo loaded through Picasso, and marks every other row through EvenRelativeLayout.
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

class RankingAttackAdapter(mData: ArrayList<Ranking>?) : ArrayListAdapter<Ranking>(mData) {

    /**
     * Returns the holder stored in the view's tag, or builds and stores one. The safe cast yields
     * null both for an untagged view and for a tag of another type, and either case gets a fresh
     * holder.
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
     * False for every position, so no row can be selected or clicked.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }


    override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup, item: Ranking): View {
        val viewHolder = getViewHolder(inflatedView)
        // Odd indices pass true: position 0 passes false, position 1 passes true.
        viewHolder.root?.setEven(position % 2 != 0)
        if (AppHelper.isTablet()) {
            // Uses the abbreviation when the club name is null or empty. Both tablet and phone
            // branches apply the same fallback.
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
        viewHolder.valueE.text = item.tries.toString()
        viewHolder.valueT.text = item.conversions.toString()
        viewHolder.valuePen.text = item.penalties.toString()
        // The rank comes from list order, not from the item: position 4 prints as "5.".
        viewHolder.position.text = String.format(FORMAT_POSITION, position + 1)
        viewHolder.valueDrop.text = item.drops.toString()
        viewHolder.valuePts.text = item.pointsscored.toString()

        // fit() sizes the image to the ImageView's measured bounds, and centerInside() keeps the
        // whole logo visible within them.
        Picasso.with(parent.context).load(item.cluborselection?.extra?.logo?.url).fit()
                .centerInside().into(viewHolder.teamIcon)
        return inflatedView
    }

    private inner class ViewHolder(inflatedView: View) {

        /**
         * Each cast is to a non-null type, so building the holder throws if the layout lacks one
         * of these ids.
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

    override fun getLayoutId(): Int {
        return R.layout.item_ranking_attack
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
