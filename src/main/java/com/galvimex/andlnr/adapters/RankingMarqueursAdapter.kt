/*
 * Binds RankingPlayers entries to rows of the item_ranking_marqueurs layout. The base
 * ArrayListAdapter drives the list by calling doGetView with each inflated row and its item. A
 * ViewHolder kept in each view's tag supplies the child views. They receive the player's name, the
 * statistics as text, a 1-based position and a Picasso-loaded player image, and the root layout
 * flags alternating rows.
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

/**
 *
 * @param mData        a list of data from wich we create an adapter.
 */
class RankingMarqueursAdapter
(mData: ArrayList<RankingPlayers>?) : ArrayListAdapter<RankingPlayers>(mData) {

    private fun getViewHolder(inflatedView: View): ViewHolder {
        // The holder is created only on the first use of an inflated view and stored in its tag.
        // teamIcon is made visible only at that moment, not on each rebind.
        var viewHolder: ViewHolder? =
            inflatedView.tag as? ViewHolder
        if (viewHolder == null) {
            viewHolder = ViewHolder(inflatedView)
            if (viewHolder.teamIcon != null) {
                viewHolder.teamIcon.visibility = View.VISIBLE
            }
            inflatedView.tag = viewHolder
        }
        return viewHolder
    }

    override fun doGetView(
        position: Int,
        inflatedView: View,
        parent: ViewGroup,
        item: RankingPlayers
    ): View {
        val viewHolder = getViewHolder(inflatedView)

        if (viewHolder.root != null) {
            // Position 0 passes false and position 1 passes true, so the flag alternates row by
            // row.
            viewHolder.root.setEven(position % 2 != 0)
        }

        if (viewHolder.name != null) {
            viewHolder.name.text = item.fullName
        }
        if (viewHolder.valueTemps != null) {
            viewHolder.valueTemps.text = item.temps_de_jeu.toString()
        }
        if (viewHolder.valuePts != null) {
            viewHolder.valuePts.text = item.pts_buteur.toString()
        }
        // Loads playerLogo into teamIcon, fitted to its bounds with the whole image kept inside
        // them.
        Picasso.with(parent.context).load(item.playerLogo).fit().centerInside()
            .into(viewHolder.teamIcon)
        if (viewHolder.valueJ != null) {
            viewHolder.valueJ.text = item.nb_matchs_joues.toString()
        }

        if (viewHolder.valueE != null) {
            viewHolder.valueE.text = item.essais.toString()
        }
        if (viewHolder.position != null) {
            // 1-based: position 4 shows "5.".
            viewHolder.position.text = FORMAT_POSITION.format(position + 1)
        }
        return inflatedView
    }

    override fun getLayoutId(): Int {
        return R.layout.item_ranking_marqueurs
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    // Returns false for every position, so no row can be selected or clicked.
    override fun isEnabled(position: Int): Boolean {
        return false
    }

    // Each lookup is cast without a null check, so the layout must hold every id with a matching
    // view type, or construction throws.
    private inner class ViewHolder(inflatedView: View) {

        val name: TextView
        val position: TextView

        val valueE: TextView
        val valueJ: TextView
        val valuePts: TextView
        val root: EvenRelativeLayout
        val teamIcon: ImageView
        val valueTemps: TextView

        init {
            root = inflatedView.findViewById(R.id.root) as EvenRelativeLayout
            name = inflatedView.findViewById(R.id.name) as TextView
            position = inflatedView.findViewById(R.id.position) as TextView
            valueE = inflatedView.findViewById(R.id.valueE) as TextView
            valueJ = inflatedView.findViewById(R.id.valueJ) as TextView
            valuePts = inflatedView.findViewById(R.id.valuePts) as TextView
            teamIcon = inflatedView.findViewById(R.id.teamIcon) as ImageView
            valueTemps = inflatedView.findViewById(R.id.valueTemps) as TextView
        }
    }

    companion object {

        private val FORMAT_POSITION = "%1\$d."
    }
}
