/*
 * Shows a flat, non-clickable list of player scoring statistics, one row per RankingPlayers entry
 * in list order. The base ArrayListAdapter supplies the inflated item_ranking_realisateurs row,
 * and doGetView fills it through a ViewHolder cached in the view's tag. The displayed rank comes
 * from the row's position, not from any field of the data.
 */
package com.galvimex.andlnr.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.galvimex.andlnr.R
import com.galvimex.data.ranking.RankingPlayers
import com.galvimex.utils.EvenRelativeLayout
import com.squareup.picasso.Picasso

class RankingRealisateursAdapter(mData: ArrayList<RankingPlayers>?) : ArrayListAdapter<RankingPlayers>(mData) {

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.item_ranking_realisateurs
    }

    /**
     * Every row is disabled, so rows cannot be selected or clicked.
     */
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup, item: RankingPlayers): View {
        val viewHolder = getViewHolder(inflatedView)
        // Odd positions get the even flag, giving alternating row shading.
        viewHolder.root?.isEven = position % 2 != 0

        viewHolder.name?.text = item.fullName
        viewHolder.valueDrop?.text = item.drops.toString()
        viewHolder.valuePts?.text = item.pts.toString()
        Picasso.with(parent.context).load(item.playerLogo).fit().centerInside().into(viewHolder.teamIcon)
        viewHolder.valueE?.text = item.essais.toString()
        viewHolder.valueT?.text = item.transformations.toString()
        viewHolder.valueJ?.text = item.nb_matchs_joues.toString()
        viewHolder.valuePen?.text = item.penalites.toString()
        // Rank is position + 1, so position 0 shows "1."; the list order is taken as the ranking
        // order.
        viewHolder.position?.text = String.format(FORMAT_POSITION, position + 1)
        return inflatedView
    }

    /**
     * Creates and stores a holder on a view's first use; later calls reuse the one in the tag.
     * Because of the safe cast, a tag of any other type is replaced rather than causing a failure.
     */
    private fun getViewHolder(inflatedView: View): ViewHolder {

        var holder = inflatedView.tag as? ViewHolder
        if (holder == null) {
            holder = ViewHolder(inflatedView)
            // Icon visibility is set only once, when the holder is made.
            holder.teamIcon?.visibility = View.VISIBLE
            inflatedView.tag = holder
        }
        return holder
    }

    /**
     * Fields are nullable, so a layout lacking one of these ids leaves that value unset through
     * the safe calls in doGetView.
     */
    private inner class ViewHolder(inflatedView: View) {
        val name: TextView? = inflatedView.findViewById(R.id.name)
        val position: TextView? = inflatedView.findViewById(R.id.position)
        val root: EvenRelativeLayout? = inflatedView.findViewById(R.id.root)
        val valueE: TextView? = inflatedView.findViewById(R.id.valueE)
        val valueT: TextView? = inflatedView.findViewById(R.id.valueT)
        val valueJ: TextView? = inflatedView.findViewById(R.id.valueJ)
        val valuePen: TextView? = inflatedView.findViewById(R.id.valuePen)
        val valueDrop: TextView? = inflatedView.findViewById(R.id.valueDrops)
        val valuePts: TextView? = inflatedView.findViewById(R.id.valuePts)
        val teamIcon: ImageView? = inflatedView.findViewById(R.id.teamIcon)
    }

    companion object {

        private val FORMAT_POSITION = "%1\$d."
    }
}
