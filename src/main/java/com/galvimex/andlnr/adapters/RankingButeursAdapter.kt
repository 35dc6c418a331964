/*
 * Binds per-player scoring figures from a list of RankingPlayers to rows of a read-only list, with
 * each player's image loaded through Picasso. The holder is cached in each row view's tag on the
 * first bind and reused when the view is recycled. All of its lookups are nullable, so binding
 * skips any text field the layout lacks.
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

class RankingButeursAdapter(mData: ArrayList<RankingPlayers>?) : ArrayListAdapter<RankingPlayers>(mData) {

    private fun getViewHolder(inflatedView: View): ViewHolder {
        var viewHolder = inflatedView.tag as? ViewHolder
        if (viewHolder == null) {
            viewHolder = ViewHolder(inflatedView)
            // Runs once per new holder, so a recycled view keeps the icon visible without setting
            // it again. The !! throws if the layout has no teamIcon.
            viewHolder.teamIcon!!.visibility = View.VISIBLE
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


    override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup,
                           item: RankingPlayers): View {
        val viewHolder = getViewHolder(inflatedView)
        // Position 1 passes true and position 0 passes false, so odd indices get the alternate
        // styling.
        viewHolder.root?.setEven(position % 2 != 0)

        viewHolder.name?.text = item.fullName
        viewHolder.valueDrop?.text = item.drops.toString()
        viewHolder.valuePts?.text = item.pts_buteur.toString()
        // Loads the player image into the icon, scaled to fit its bounds with the whole image kept
        // visible.
        Picasso.with(parent.context).load(item.playerLogo).fit()
                .centerInside().into(viewHolder.teamIcon)
        viewHolder.valueJ?.text = item.nb_matchs_joues.toString()
        viewHolder.valueT?.text = item.transformations.toString()
        viewHolder.valuePen?.text = item.penalites.toString()
        // One-based rank taken from list order: position 0 prints "1.".
        viewHolder.position?.text = String.format(FORMAT_POSITION,
                position + 1)
        return inflatedView
    }

    private inner class ViewHolder(inflatedView: View) {

        /**
         * Nullable casts leave a field null when its id is missing, instead of failing
         * construction; valueT looks up valueTrans.
         */
        val name = inflatedView.findViewById(R.id.name) as TextView?
        val position = inflatedView.findViewById(R.id.position) as TextView?
        val root = inflatedView.findViewById(R.id.root) as EvenRelativeLayout?
        val valueJ = inflatedView.findViewById(R.id.valueJ) as TextView?
        val valueE = inflatedView.findViewById(R.id.valueE) as TextView?
        val valueT = inflatedView.findViewById(R.id.valueTrans) as TextView?
        val valuePen = inflatedView.findViewById(R.id.valuePen) as TextView?
        val valueDrop = inflatedView.findViewById(R.id.valueDrops) as TextView?
        val valuePts = inflatedView.findViewById(R.id.valuePts) as TextView?
        val teamIcon = inflatedView.findViewById(R.id.teamIcon) as ImageView?

    }

    companion object {

        private val FORMAT_POSITION = "%1\$d."
    }

    override fun getLayoutId(): Int {
        return R.layout.item_ranking_buteurs
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
