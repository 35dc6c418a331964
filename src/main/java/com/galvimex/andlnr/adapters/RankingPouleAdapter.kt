/*
 * Feeds an expandable list with the rankings of several poules, flattened into one run of group
 * rows. Each poule takes one header row followed by one row per club, and every club row owns a
 * single child row of extra statistics. getGroupCount, getGroupType and the two private lookup
 * helpers all walk mItems with the same block size of ranking.size + 1, so they must keep agreeing
 * on that layout. Rows are filled from those position lookups rather than from getGroup, which
 * returns null. Header and club rows use different layouts, kept apart by the two group types.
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
import com.galvimex.data.ranking.RankingsPoule
import com.galvimex.utils.EvenRelativeLayout
import com.squareup.picasso.Picasso

class RankingPouleAdapter(context: FragmentActivity?) : BaseRankingsAdapter<RankingsPoule>(context) {

    companion object {

        /**
         * Turns a rank into text such as "3." for rank 3.
         */
        private const val FORMAT_POSITION = "%1\$d."

        /**
         * Group type values; getGroupTypeCount reports TYPES_COUNT, so the list hands back
         * recycled header and club views separately.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_CLUB = 1
        private const val TYPES_COUNT = 2
    }

    /**
     * Counts one header per poule plus one row per club, so poules of 3 and 2 clubs give 2 + 5 = 7
     * groups.
     */
    override fun getGroupCount(): Int {
        var count = mItems.size
        for (poule in mItems) {
            count += poule.ranking.size
        }
        return count
    }

    /**
     * Club rows expand into exactly one detail row; headers never expand.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (getGroupType(groupPosition) == TYPE_CLUB) {
            1
        } else {
            0
        }
    }

    /**
     * No model object or id is exposed here; row contents are looked up by position through the
     * private helpers below.
     */
    override fun getGroup(groupPosition: Int): Any? {
        return null
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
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

    /**
     * Any type other than header falls back to the club row.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        return when (getGroupType(groupPosition)) {
            TYPE_HEADER -> getHeaderView(groupPosition, convertView, parent)
            TYPE_CLUB -> getItemView(groupPosition, isExpanded, convertView, parent)
            else -> getItemView(groupPosition, isExpanded, convertView, parent)
        }
    }

    /**
     * Reuses convertView without checking it, relying on the list passing back only a view from a
     * header row.
     */
    fun getHeaderView(groupPosition: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.item_group_poule, parent, false)

        val title = view.findViewById<TextView>(R.id.title)
        // The poule number shown is 1-based.
        title.text = parent.context.getString(R.string.calendar_poule_format, getPouleNumberByGroupPosition(groupPosition))

        return view
    }

    /**
     * Inflates item_ranking once and caches its views in the tag; a recycled view is cast straight
     * to ViewHolder, which holds because club rows are only recycled into club rows.
     */
    fun getItemView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ranking, parent, false)
            holder = ViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        val ranking = getRankingByGroupPosition(groupPosition)

        // Odd group positions get the even flag; the child row uses the same test, so a club and
        // its details share one shade.
        holder.root.isEven = groupPosition % 2 != 0

        // Falls back to the accr value when nom_club is null or empty.
        val teamname = if (!TextUtils.isEmpty(ranking.cluborselection?.extra?.club?.nom_club))
            ranking.cluborselection?.extra?.club?.nom_club
        else
            ranking.cluborselection?.extra?.club?.accr
        holder.name.text = teamname

        holder.valueP.text = ranking.lost.toString()
        holder.valueN.text = ranking.draws.toString()
        holder.valueG.text = ranking.won.toString()
        holder.valuePts.text = ranking.points.toString()
        holder.valueJ.text = ranking.nbmatchsplayed.toString()
        holder.position.text = String.format(FORMAT_POSITION, ranking.ranking)

        // The arrow state mirrors whether this club's detail row is shown.
        holder.arrow.isChecked = isExpanded

        Picasso.with(parent.context).load(ranking.cluborselection?.extra?.logo?.url).fit().centerInside().into(holder.teamIcon)
        return convertView!!
    }

    /**
     * Builds the single detail row under a club, reading the same Ranking as its group row.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolderChild
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ranking_child, parent, false)
            holder = ViewHolderChild(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolderChild
        }

        val ranking = getRankingByGroupPosition(groupPosition)

        holder.root.isEven = groupPosition % 2 != 0

        holder.valDiff.text = ranking.diff.toString()
        holder.valC.text = ranking.pointsconceded.toString()
        holder.valP.text = ranking.pointsscored.toString()
        holder.valBonus.text = ranking.bonus.toString()

        // evolution must be non-null here or !! throws; a negative value picks level 0 of the evo
        // drawable, a positive one level 2 and zero level 1.
        if (ranking.evolution!! < 0) {
            holder.evo.setImageLevel(0)
        } else if (ranking.evolution != 0) {
            holder.evo.setImageLevel(2)
        } else {
            holder.evo.setImageLevel(1)
        }
        return convertView!!
    }

    /**
     * Skips whole poule blocks of ranking.size + 1 rows while the next block ends before
     * groupPosition, then subtracts the skipped rows and the header. With poules of 3 and 2,
     * position 5 skips the first block (0 + 4 < 5), count becomes 4, and 5 - 4 - 1 gives index 0
     * of the second poule. Must only be called for club positions.
     */
    private fun getRankingByGroupPosition(groupPosition: Int): Ranking {
        var count = 0
        var poulePosition = 0
        while(count + mItems[poulePosition].ranking.size + 1 < groupPosition) {
            count += mItems[poulePosition].ranking.size + 1
            poulePosition++
        }
        return mItems[poulePosition].ranking[groupPosition-count-1]
    }

    /**
     * Adds whole blocks until count reaches groupPosition, which for a header lands on it exactly.
     * With poules of 3 and 2, position 4 stops after one block and yields poule 2, while position
     * 0 yields 1.
     */
    private fun getPouleNumberByGroupPosition(groupPosition: Int): Int {
        var count = 0
        var poulePosition = 0
        while(count < groupPosition) {
            count += mItems[poulePosition].ranking.size + 1
            poulePosition++
        }
        return poulePosition + 1
    }

    /**
     * Subtracts block sizes until position is no longer positive; only a position that lands
     * exactly on 0 is a header. With poules of 3 and 2, position 4 becomes 0 (header) while
     * position 2 becomes -2 (club).
     */
    override fun getGroupType(groupPosition: Int): Int {
        var position = groupPosition
        for (poule in mItems) {
            if (position <= 0) {
                break
            }
            position -= poule.ranking.size + 1
        }

        return if (position == 0) {
            TYPE_HEADER
        } else TYPE_CLUB

    }

    override fun getGroupTypeCount(): Int {
        return TYPES_COUNT
    }

    /**
     * Views of one club row, looked up once per inflated item_ranking.
     */
    protected inner class ViewHolder(convertView: View) {
        val name = convertView.findViewById<TextView>(R.id.name)
        val position = convertView.findViewById<TextView>(R.id.position)
        val root = convertView.findViewById<EvenRelativeLayout>(R.id.root)
        val valueP = convertView.findViewById<TextView>(R.id.valueP)
        val valueN = convertView.findViewById<TextView>(R.id.valueN)
        val valueG = convertView.findViewById<TextView>(R.id.valueG)
        val valuePts = convertView.findViewById<TextView>(R.id.valuePts)
        val valueJ = convertView.findViewById<TextView>(R.id.valueJ)
        val arrow = convertView.findViewById<FilterImageView>(R.id.arrow)
        val teamIcon = convertView.findViewById<ImageView>(R.id.teamIcon)
    }

    /**
     * Views of the detail row under a club, looked up once per inflated item_ranking_child.
     */
    protected inner class ViewHolderChild(convertView: View) {
        val root = convertView.findViewById<EvenRelativeLayout>(R.id.root)
        val valDiff = convertView.findViewById<TextView>(R.id.valDiff)
        val valC = convertView.findViewById<TextView>(R.id.valC)
        val valP = convertView.findViewById<TextView>(R.id.valP)
        val valBonus = convertView.findViewById<TextView>(R.id.valBonus)
        val evo = convertView.findViewById<ImageView>(R.id.evo)
    }
}
