/*
 * Fills an expandable standings list. mItems comes from BaseRankingsAdapter, and each Ranking in
 * it is one group row: team name, lost/draws/won/points/played counts, a 1-based position and the
 * logo. Every group has exactly one child row, which shows the points difference, points conceded
 * and scored, bonus, and an evolution icon. Group and child rows share the same stripe, because
 * both are set by the parity of the group index. Both kinds of row are recycled and keep their
 * holders in view tags. The child row reads its values straight from the group's Ranking, so
 * getChild and the ids stay at fixed values.
 */
package com.galvimex.andlnr.adapters

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galvimex.andlnr.R
import com.galvimex.andlnr.views.FilterImageView
import com.galvimex.data.ranking.Ranking
import com.galvimex.utils.EvenRelativeLayout
import com.squareup.picasso.Picasso

class RankingAdapter(context: FragmentActivity?) : BaseRankingsAdapter<Ranking>(context) {

    override fun getGroupCount(): Int {
        return mItems?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        // An out-of-range index or a null list gives null. Callers then show the text "null",
        // because Kotlin's toString on a null receiver returns that string.
        return if (mItems != null && groupPosition >= 0 && groupPosition < groupCount) mItems[groupPosition] else null
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_ranking, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val data = getGroup(groupPosition) as? Ranking
        // Odd indexes are marked even. For example, group 0 gives false and group 1 gives true,
        // which alternates the stripes.
        holder.root.setEven(groupPosition % 2 != 0)
        // Falls back to accr when nom_club is null or empty.
        if (TextUtils.isEmpty(data?.cluborselection?.extra?.club?.nom_club)) {
            holder.name.text = data?.cluborselection?.extra?.club?.accr
        } else {
            holder.name.text = data?.cluborselection?.extra?.club?.nom_club
        }
        holder.valueP.text = data?.lost.toString()
        holder.valueN.text = data?.draws.toString()
        holder.valueG.text = data?.won.toString()
        holder.valuePts.text = data?.points.toString()
        holder.valueJ.text = data?.nbmatchsplayed.toString()
        // With "%1$d.", group 0 shows "1." and group 9 shows "10.".
        holder.position.text = String.format(FORMAT_POSITION, groupPosition + 1)
        // The arrow's checked state follows expansion, so recycled rows do not keep a stale state.
        holder.arrow.isChecked = isExpanded
        Picasso.with(parent.context)
                .load(data?.cluborselection?.extra?.logo?.url)
                .fit()
                .centerInside()
                .into(holder.teamIcon)
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view: View
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_ranking_child, parent, false)
            view.tag = ViewHolderChild(view)
        } else {
            view = convertView
        }
        // The tag is always set when the view is inflated, so this cast finds the holder for both
        // new and recycled views.
        val holder = view.tag as ViewHolderChild
        // childPosition is not used because each group has only its one detail row.
        val data = getGroup(groupPosition) as? Ranking
        holder.root.setEven(groupPosition % 2 != 0)
        holder.valDiff.text = data?.diff.toString()
        holder.valC.text = data?.pointsconceded.toString()
        holder.valP.text = data?.pointsscored.toString()
        holder.valBonus.text = data?.bonus.toString()
        // Negative evolution maps to level 0, zero to level 1, and positive to level 2. For
        // example, evolution -2 gives level 0 and evolution 3 gives level 2.
        if (data?.evolution!! < 0) {
            holder.evo.setImageLevel(0)
        } else if (data?.evolution != 0) {
            holder.evo.setImageLevel(2)
        } else {
            holder.evo.setImageLevel(1)
        }
        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // The child's values come from getGroup, so there is no separate child item.
        return null
    }

    override fun getGroupId(groupPosition: Int): Long {
        // All ids are 0, which matches hasStableIds returning false.
        return 0
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Exactly one detail row per team.
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    private inner class ViewHolder constructor(convertView: View) {
        internal var name: TextView = convertView.findViewById(R.id.name) as TextView
        internal var root: EvenRelativeLayout = convertView.findViewById(R.id.root) as EvenRelativeLayout
        internal var valueP: TextView = convertView.findViewById(R.id.valueP) as TextView
        internal var valueN: TextView = convertView.findViewById(R.id.valueN) as TextView
        internal var valueG: TextView = convertView.findViewById(R.id.valueG) as TextView
        internal var valuePts: TextView = convertView.findViewById(R.id.valuePts) as TextView
        internal var valueJ: TextView = convertView.findViewById(R.id.valueJ) as TextView
        internal var arrow: FilterImageView = convertView.findViewById(R.id.arrow) as FilterImageView
        internal var teamIcon: ImageView = convertView.findViewById(R.id.teamIcon) as ImageView
        internal var position: TextView = convertView.findViewById(R.id.position) as TextView
    }

    protected inner class ViewHolderChild constructor(convertView: View) {
        internal var evo: ImageView = convertView.findViewById(R.id.evo) as ImageView
        internal var root: EvenRelativeLayout = convertView.findViewById(R.id.root) as EvenRelativeLayout
        internal var valDiff: TextView = convertView.findViewById(R.id.valDiff) as TextView
        internal var valBonus: TextView = convertView.findViewById(R.id.valBonus) as TextView
        internal var valC: TextView = convertView.findViewById(R.id.valC) as TextView
        internal var valP: TextView = convertView.findViewById(R.id.valP) as TextView
    }

    companion object {
        /**
         * A positional integer followed by a period.
         */
        private const val FORMAT_POSITION = "%1\$d."
    }
}
