/*
 * Binds a list of Ranking entries to rows of the item_tablet_ranking_general layout. setData fills
 * mItems and hands the base ArrayListAdapter a new copy. The base class then calls doGetView for
 * each row with an inflated view and that row's item. doGetView takes a ViewHolder cached in the
 * view's tag, flags alternating rows and writes each statistic as text. It also loads the club
 * logo with Picasso and picks the evolution icon level from the sign of evolution.
 */
package com.galvimex.andlnr.adapters

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.galvimex.andlnr.R
import com.galvimex.andlnr.views.FilterImageView
import com.galvimex.data.ranking.Ranking
import com.galvimex.utils.EvenRelativeLayout
import com.squareup.picasso.Picasso

/**
 *
 * @param mData        a list of data from wich we create an adapter.
 */
class RankingGeneralTabletAdapter(mData: ArrayList<Ranking>?) : ArrayListAdapter<Ranking>(mData) {

    /**
     * Kept apart from the base adapter's list: setData rebuilds it and passes the base a new
     * ArrayList copy, so direct edits to mItems reach the rows only through another setData call.
     */
    protected var mItems: MutableList<Ranking> = ArrayList<Ranking>()

    /**
     * Replaces the whole contents, shown through a copy handed to the base adapter. Null input
     * leaves the list empty. The adapter is notified even when nothing changed.
     */
    fun setData(items: Collection<Ranking>?) {
        mItems.clear()
        if (items != null) {
            mItems.addAll(items)
        }
        super.setData(ArrayList(mItems))
    }

    private fun getViewHolder(inflatedView: View): ViewHolder {
        // The safe cast yields null when the tag is unset or holds another type, so a holder is
        // built once and stored in the tag, and recycled views skip the findViewById lookups.
        var viewHolder: ViewHolder? =
            inflatedView.tag as? ViewHolder
        if (viewHolder == null) {
            viewHolder = ViewHolder(inflatedView)
            inflatedView.tag = viewHolder
        }
        return viewHolder
    }

    override fun doGetView(
        position: Int,
        inflatedView: View,
        parent: ViewGroup,
        item: Ranking?
    ): View {
        val viewHolder: ViewHolder = getViewHolder(inflatedView)

        // The flag alternates by row: position 0 passes false, position 1 true, position 2 false.
        viewHolder.root.setEven(position % 2 != 0)

        // Falls back to accr when nom_club is null or empty, so an empty nom_club shows accr
        // instead.
        if (TextUtils.isEmpty(item?.cluborselection?.extra?.club?.nom_club)) {
            viewHolder.name.text = item?.cluborselection?.extra?.club?.accr
        } else {
            viewHolder.name.text = item?.cluborselection?.extra?.club?.nom_club
        }
        // toString on a nullable value yields the text "null" when item is null, so these fields
        // show that rather than throwing.
        viewHolder.valueJ.text = item?.nbmatchsplayed.toString()
        viewHolder.valueP.text = item?.lost.toString()
        viewHolder.valueN.text = item?.draws.toString()
        viewHolder.valueG.text = item?.won.toString()
        viewHolder.valuePts.text = item?.points.toString()

        viewHolder.valueJ.text = item?.nbmatchsplayed.toString()
        // Position is shown 1-based: position 0 formats as "1.".
        viewHolder.position.text = FORMAT_POSITION.format(position + 1)

        Picasso.with(parent.context)
            .load(item?.cluborselection?.extra?.logo?.url).fit()
            .centerInside().into(viewHolder.teamIcon)

        viewHolder.valDiff?.text = item?.diff.toString()
        viewHolder.valC.text = item?.pointsconceded.toString()
        viewHolder.valP.text = item?.pointsscored.toString()
        viewHolder.valBonus.text = item?.bonus.toString()

        // The level comes from the sign of evolution: -2 gives 0, 0 gives 1 and 3 gives 2. The !!
        // requires item and evolution to be non-null, or a NullPointerException is thrown.
        if (item?.evolution!! < 0) {
            viewHolder.evo.setImageLevel(0)
        } else if (item.evolution == 0) {
            viewHolder.evo.setImageLevel(1)
        } else {
            viewHolder.evo.setImageLevel(2)
        }

        return inflatedView
    }

    override fun getLayoutId(): Int {
        return R.layout.item_tablet_ranking_general
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isEnabled(position: Int): Boolean {
        return false
    }

    /**
     * Looks up the row's child views once per inflated view. Each cast requires the layout to
     * contain that id with a compatible view type, or construction throws.
     */
    private inner class ViewHolder(inflatedView: View) {

        val name: TextView
        val position: TextView

        val valueP: TextView
        val valueN: TextView
        val valueG: TextView
        val valuePts: TextView
        val valueJ: TextView
        val arrow: FilterImageView
        val root: EvenRelativeLayout

        val teamIcon: ImageView
        val valDiff: TextView
        val valC: TextView
        val valP: TextView
        val valBonus: TextView
        val evo: ImageView

        init {
            teamIcon = inflatedView.findViewById(R.id.teamIcon) as ImageView
            valDiff = inflatedView.findViewById(R.id.valDiff) as TextView
            valBonus = inflatedView.findViewById(R.id.valBonus) as TextView
            valP = inflatedView.findViewById(R.id.valP) as TextView
            valC = inflatedView.findViewById(R.id.valC) as TextView
            root = inflatedView.findViewById(R.id.root) as EvenRelativeLayout
            name =
                inflatedView.findViewById(R.id.name) as TextView
            position = inflatedView.findViewById(R.id.position) as TextView
            valueP = inflatedView.findViewById(R.id.valueP) as TextView
            valueN = inflatedView.findViewById(R.id.valueN) as TextView
            valueG = inflatedView.findViewById(R.id.valueG) as TextView
            valuePts = inflatedView.findViewById(R.id.valuePts) as TextView
            valueJ = inflatedView.findViewById(R.id.valueJ) as TextView
            arrow = inflatedView.findViewById(R.id.arrow) as FilterImageView
            evo = inflatedView.findViewById(R.id.evo) as ImageView
        }
    }

    companion object {

        private val FORMAT_POSITION = "%1\$d."
    }
}
