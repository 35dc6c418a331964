/*
 * Builds an expandable match summary whose groups come in a fixed order: an optional video group,
 * a transformations group, one group per highlights entry, a substitutions group and a referees
 * group. Each group appears only when its data is set. setData stores the five sources and
 * refreshes the list. getGroupType then walks that order, subtracting each present section from
 * the position, and getChildrenCount, getGroupView and getChildView all branch on the type it
 * returns. Child rows pair home entries on the left with away entries on the right by index, and
 * hide the side whose list is shorter.
 */
package com.galvimex.andlnr.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.andlnr.views.FilterImageView
import com.galvimex.asyncimageview.AlphaAsyncImageView
import com.galvimex.data.Arbitre
import com.galvimex.data.Highlights
import com.galvimex.data.HighlightsItem
import com.galvimex.data.HighlightsItem.EVENT_TYPE
import com.galvimex.data.Substitutions
import com.galvimex.data.TransformationItem
import com.galvimex.data.Transformations
import com.galvimex.data.Videos
import com.galvimex.utils.EvenRelativeLayout
import kotlin.math.max

/**
 * items holds one entry per highlights group; when it is null the whole highlights section is
 * skipped, and the other sections close up around it.
 */
open class MatchHighlightsAdapter(private val context: Context, protected var items: ArrayList<Highlights>?) : BaseExpandableListAdapter() {
    /**
     * video adds a group only when its tags equal the video_type_only_resume_match string and
     * mobile is true. Otherwise it is ignored when counting and typing groups.
     */
    private var video: Videos? = null
    /**
     * Each of substitutions, transformations and arbitres adds exactly one group once it is
     * non-null, even when the lists inside are empty.
     */
    protected var substitutions: Substitutions? = null
    protected var transformations: Transformations? = null
    protected var arbitres: ArrayList<Arbitre>? = null
    protected var inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * getGroup and getChild expose nothing; row data is reached through getChildHome, getChildAway
     * and the fields themselves.
     */
    override fun getGroup(groupPosition: Int): Any? = null

    override fun getChild(groupPosition: Int, childPosition: Int): Any? = null

    /**
     * Every id is 0, which is consistent with hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long = 0

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = 0

    override fun hasStableIds(): Boolean = false

    /**
     * Must count the same sections that getGroupType walks. For example, a shown video,
     * transformations, three highlights entries, substitutions and arbitres give 1 + 1 + 3 + 1 + 1
     * = 7.
     */
    override fun getGroupCount(): Int {
        var size = 0

        // Same test as in getGroupType and getHighlightsIndexByGroupPosition; if one of them
        // changes, all three must change together or positions stop lining up.
        if (video?.tags == context.getString(R.string.video_type_only_resume_match) && video?.mobile == true) size++
        if (transformations != null) size++
        if (items != null) size += items!!.size
        if (substitutions != null) size++
        if (arbitres != null) size++

        return size
    }

    /**
     * Returns the number of rows for a group, after first resolving its section with getGroupType.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return when (getGroupType(groupPosition)) {
            MatchHighlightsAdapter.TYPE_VIDEO -> 1
            // Both home and away must be non-null here. The row count is the longer side, so 3
            // home and 1 away entries give 3 rows, and rows 1 and 2 leave the right side blank.
            MatchHighlightsAdapter.TYPE_HIGHLITS_TRANS -> max(transformations!!.home!!.size, transformations!!.away!!.size)
            // Uses the entry's countHome and countAway rather than the list sizes; getChildHome
            // and getChildAway return null for indexes past a list, so such rows show that side
            // blank.
            MatchHighlightsAdapter.TYPE_HIGHLITS -> max(items!![getHighlightsIndexByGroupPosition(groupPosition)].countHome, items!![getHighlightsIndexByGroupPosition(groupPosition)].countAway)
            MatchHighlightsAdapter.TYPE_SUBSTITUTIONS -> max(substitutions!!.home!!.size, substitutions!!.away!!.size)
            // One row per referee.
            MatchHighlightsAdapter.TYPE_OFFICERS -> arbitres!!.size
            else -> 0
        }
    }

    /**
     * Consumes the position section by section. With no video, transformations set, two highlights
     * entries, substitutions and arbitres: 0 is TRANS, 1 and 2 are HIGHLITS, 3 reduces to 0 and is
     * SUBSTITUTIONS, and 4 is OFFICERS.
     */
    override fun getGroupType(groupPosition: Int): Int {
        var groupPosition = groupPosition
        if (video?.tags == context.getString(R.string.video_type_only_resume_match) && video?.mobile == true) {
            if (groupPosition == 0) {
                return MatchHighlightsAdapter.TYPE_VIDEO
            }

            groupPosition--
        }

        if (transformations != null) {
            if (groupPosition == 0) {
                return MatchHighlightsAdapter.TYPE_HIGHLITS_TRANS
            }

            groupPosition--
        }

        if (items != null) {
            if (groupPosition < items!!.size) {
                return MatchHighlightsAdapter.TYPE_HIGHLITS
            }

            groupPosition -= items!!.size
        }

        if (substitutions != null) {
            if (groupPosition == 0) {
                return MatchHighlightsAdapter.TYPE_SUBSTITUTIONS
            }

            groupPosition--
        }

        // Once arbitres is set, any remaining position maps to officers without a bounds check;
        // the list only asks for positions below getGroupCount.
        if (arbitres != null) {
            return MatchHighlightsAdapter.TYPE_OFFICERS
        }

        // Reached only when the position runs past every present section.
        throw IllegalArgumentException(" Wrong group type in adapter for position " + groupPosition)
    }

    /**
     * Maps each group type to its own child type. Together with getChildTypeCount, this lets the
     * list hand back only recycled views built for the same child type, which the view builders
     * rely on when they cast convertView.tag.
     */
    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        return when (getGroupType(groupPosition)) {
            MatchHighlightsAdapter.TYPE_VIDEO -> MatchHighlightsAdapter.CHILD_TYPE_VIDEO
            MatchHighlightsAdapter.TYPE_HIGHLITS_TRANS -> MatchHighlightsAdapter.CHILD_TYPE_HIGHLIHT_TRANS
            MatchHighlightsAdapter.TYPE_HIGHLITS -> MatchHighlightsAdapter.CHILD_TYPE_HIGHLIHT
            MatchHighlightsAdapter.TYPE_SUBSTITUTIONS -> MatchHighlightsAdapter.CHILD_TYPE_SUBSTITUTIONS
            MatchHighlightsAdapter.TYPE_OFFICERS -> MatchHighlightsAdapter.CHILD_TYPE_OFFICER
            else -> MatchHighlightsAdapter.CHILD_TYPE_OFFICER
        }
    }

    override fun getChildTypeCount(): Int = MatchHighlightsAdapter.CHILD_TYPE_COUNT

    override fun getGroupTypeCount(): Int = MatchHighlightsAdapter.TYPE_COUNT

    /**
     * No child row is selectable; the video row reacts only through the click listener on its
     * thumbnail.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    /**
     * Precondition: groupPosition is a highlights group and items is non-null. Returns null when
     * the home list is null or the index is past its end, so the row leaves the left side empty.
     */
    fun getChildHome(groupPosition: Int, childPosition: Int): HighlightsItem? {
        val index = getHighlightsIndexByGroupPosition(groupPosition)

        val highlights = items!![index]

        return if (highlights.home != null && childPosition >= 0 && childPosition < highlights.home!!.size) {
            highlights.home!![childPosition]
        } else {
            null
        }
    }

    /**
     * Away counterpart of getChildHome, filling the right side of a row.
     */
    fun getChildAway(groupPosition: Int, childPosition: Int): HighlightsItem? {
        val index = getHighlightsIndexByGroupPosition(groupPosition)

        val highlights = items!![index]

        return if (highlights.away != null && childPosition >= 0 && childPosition < highlights.away!!.size) {
            highlights.away!![childPosition]
        } else {
            null
        }
    }

    /**
     * Subtracts one for each group placed before the highlights section. With a shown video and
     * transformations set, group 3 becomes index 1. The result is meaningful only for highlights
     * groups.
     */
    private fun getHighlightsIndexByGroupPosition(groupPosition: Int): Int {
        var groupPosition = groupPosition

        if (video != null) {
            if (video!!.tags == context.getString(R.string.video_type_only_resume_match) && video!!.mobile == true) {
                groupPosition--
            }
        }

        return if (transformations != null) {
            groupPosition - 1
        } else groupPosition
    }

    // Reuses the holder stored in the view's tag, or creates and stores a new one
    private fun getViewHolder(v: View): ViewHolder {
        // The as? cast yields null both for an untagged view and for a tag of another class; in
        // either case a fresh holder is built and stored.
        var holder = v.tag as? ViewHolder
        if (holder == null) {
            holder = ViewHolder(v)
            v.tag = holder
        }
        return holder
    }

    /**
     * Inflates the group layout once and reuses its holder from the tag on later calls.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: MatchHighlightsAdapter.ViewHolderGroup
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_highlights, parent, false)
            viewHolder = ViewHolderGroup(convertView)
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView.tag as MatchHighlightsAdapter.ViewHolderGroup
        }

        // These stay null for the officers and video groups, so a recycled header gets its totals
        // cleared rather than keeping an earlier count.
        var title: String? = null
        var leftTotal: String? = null
        var rightTotal: String? = null

        when (getGroupType(groupPosition)) {
            MatchHighlightsAdapter.TYPE_SUBSTITUTIONS -> {
                title = parent.context.getString(R.string.match_substitutions)
                // leftTotal holds the away count and rightTotal the home count; both are crossed
                // again when written below.
                leftTotal = substitutions!!.away?.size.toString()
                rightTotal = substitutions!!.home?.size.toString()
            }
            MatchHighlightsAdapter.TYPE_OFFICERS -> title = parent.context.getString(R.string.highlights_referees)
            MatchHighlightsAdapter.TYPE_HIGHLITS_TRANS -> {
                title = transformations!!.title
                leftTotal = transformations!!.away!!.size.toString()
                rightTotal = transformations!!.home!!.size.toString()
            }
            MatchHighlightsAdapter.TYPE_HIGHLITS -> {
                val index = getHighlightsIndexByGroupPosition(groupPosition)
                title = items!![index].title
                leftTotal = items!![index].countAway.toString()
                rightTotal = items!![index].countHome.toString()
            }
            MatchHighlightsAdapter.TYPE_VIDEO -> title = parent.context.getString(R.string.highlights_video)
        }

        viewHolder.title.text = title
        // The cross assignment puts the home count in the leftTotal view and the away count in the
        // rightTotal view, matching child rows where home is on the left.
        viewHolder.rightTotal.text = leftTotal
        viewHolder.leftTotal.text = rightTotal
        return convertView
    }

    /**
     * Hands each row to the builder for its group type; the video builder ignores the row position
     * because its group always has one child.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        return when (getGroupType(groupPosition)) {
            MatchHighlightsAdapter.TYPE_VIDEO -> getVideosView(convertView, parent)
            MatchHighlightsAdapter.TYPE_HIGHLITS_TRANS -> getTransformationsView(groupPosition, childPosition, convertView, parent)
            MatchHighlightsAdapter.TYPE_HIGHLITS -> getHighlightsView(groupPosition, childPosition, isLastChild, convertView, parent)
            MatchHighlightsAdapter.TYPE_OFFICERS -> getOfficielsView(groupPosition, childPosition, isLastChild, convertView, parent)
            MatchHighlightsAdapter.TYPE_SUBSTITUTIONS -> getSubstitutionsView(groupPosition, childPosition, isLastChild, convertView, parent)
            else -> getOfficielsView(groupPosition, childPosition, isLastChild, convertView, parent)
        }
    }

    /**
     * Builds a transformations row with the home item on the left and the away item on the right,
     * both taken at the same index.
     */
    protected fun getTransformationsView(groupPosition: Int, childPosition: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: TransformationsViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transformations, parent, false)
            holder = TransformationsViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as TransformationsViewHolder
        }
        var left: TransformationItem? = null
        var right: TransformationItem? = null
        // An index past one side's list leaves that side null, and that column is hidden further
        // down.
        if (transformations!!.home!!.size > childPosition) {
            left = transformations!!.home!![childPosition]
        }
        if (transformations!!.away!!.size > childPosition) {
            right = transformations!!.away!![childPosition]
        }
        // Odd child positions pass true, so the flag alternates between consecutive rows.
        holder.root.setEven(childPosition % 2 != 0)
        if (left != null) {
            // When an item has both essai and trans, the essai player goes in the essai field, the
            // minute comes from trans, and the trans player appears in the player name line with
            // the blue icon.
            if (left.essai != null && left.trans != null) {
                holder.leftEssai.text = getEssaiName(left.essai!!)
                holder.leftMinute.text = left.trans!!.minute.toString()
                holder.leftPlayerName.text = getEssaiName(left.trans!!)
                holder.leftType.setText(R.string.highlights_type_trans)
                holder.leftPlayerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_transformations_blue, 0, 0, 0)
            } else {
                // Clears any icon a recycled row may still carry. Only one of essai or trans is
                // then shown, in the essai field.
                holder.leftPlayerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                if (left.essai != null) {
                    holder.leftEssai.text = getEssaiName(left.essai!!)
                    holder.leftMinute.text = left.essai!!.minute.toString()
                    holder.leftType.setText(R.string.highlights_type_essai)
                } else if (left.trans != null) {
                    holder.leftMinute.text = left.trans!!.minute.toString()
                    holder.leftEssai.text = getEssaiName(left.trans!!)
                    holder.leftType.setText(R.string.highlights_type_trans)
                }
            }
        }

        if (right != null) {
            if (right.essai != null && right.trans != null) {
                holder.rightEssai.text = getEssaiName(right.essai!!)
                holder.rightMinute.text = right.trans!!.minute.toString()
                holder.rightPlayerName.text = getEssaiName(right.trans!!)
                holder.rightType.setText(R.string.highlights_type_trans)
                // The away side puts its green icon at the end of the text, where the home side
                // put it at the start.
                holder.rightPlayerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tranformations_green, 0)
            } else {
                holder.rightPlayerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                if (right.essai != null) {
                    holder.rightEssai.text = getEssaiName(right.essai!!)
                    holder.rightMinute.text = right.essai!!.minute.toString()
                    holder.rightType.setText(R.string.highlights_type_essai)
                } else if (right.trans != null) {
                    holder.rightMinute.text = right.trans!!.minute.toString()
                    holder.rightEssai.text = getEssaiName(right.trans!!)
                    holder.rightType.setText(R.string.highlights_type_trans)
                }
            }
        }

        // INVISIBLE keeps each column's space, so a one-sided row keeps its layout; stale text
        // from a recycled row stays but is not shown.
        setVisibility(holder.colRight, if (right != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.rightEssai, if (right != null) View.VISIBLE else View.INVISIBLE)
        // The player name line is visible only when the item has both essai and trans, the only
        // case that fills it.
        setVisibility(holder.rightPlayerName, if (right != null && right.trans != null && right.essai != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.colLeft, if (left != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.leftEssai, if (left != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.leftPlayerName, if (left != null && left.trans != null && left.essai != null) View.VISIBLE else View.INVISIBLE)
        return convertView!!
    }

    /**
     * Builds the player's display name from whichever parts are non-empty. Firstname "Ana" with an
     * empty lastname gives "Ana"; when both are empty it returns null, which leaves the TextView
     * empty.
     */
    private fun getEssaiName(item: HighlightsItem): String? {
        // "FirstName LastName" or "FirstName" or "LastName"
        if (!TextUtils.isEmpty(item.player?.firstname) && !TextUtils.isEmpty(item.player?.lastname)) {
            return item.player?.firstname + " " + item.player?.lastname
        } else if (!TextUtils.isEmpty(item.player?.firstname)) {
            return item.player?.firstname
        } else if (!TextUtils.isEmpty(item.player?.lastname)) {
            return item.player?.lastname
        }

        return null
    }

    /**
     * Uses no holder and looks up the thumbnail on every bind. reset runs before setUrl each time,
     * including on recycled views.
     */
    private fun getVideosView(convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.highlights_video_child_item, parent, false)
        }

        val thumb = convertView!!.findViewById<AlphaAsyncImageView>(R.id.image)
        thumb.reset()
        thumb.setUrl(video!!.thumb)
        // The listener reads the video property when clicked, so after setData a click opens the
        // newly set video.
        thumb.setOnClickListener { v -> v.context.startActivity(IntentActionHelper.getVideosDetailActionIntent(v.context, video)) }

        return convertView
    }

    /**
     * Shows one referee per row as "job : lastname firstname", with the last name first.
     */
    protected fun getOfficielsView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.highlights_officiels_child_item, parent, false)
        }

        // Destructures by component order: the first component is skipped, and job is used as a
        // string resource id in the next lines.
        val (_, firstname, lastname, job) = arbitres!![childPosition]
        val text = convertView!!.findViewById<TextView>(R.id.text)
        val str = "$lastname $firstname"
        val localizedJob = parent.resources.getString(job)
        text.text = "$localizedJob : $str"

        return convertView
    }

    /**
     * Builds a substitution row with the home substitution on the left and the away one on the
     * right, at the same index.
     */
    protected fun getSubstitutionsView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: SubstitutionViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.highlights_substitutions_child_item, parent, false)
            holder = SubstitutionViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as SubstitutionViewHolder
        }

        val left = if (substitutions!!.home!!.size > childPosition) substitutions!!.home!![childPosition] else null
        val right = if (substitutions!!.away!!.size > childPosition) substitutions!!.away!![childPosition] else null

        holder.root.setEven(childPosition % 2 != 0)
        if (left != null) {
            // The minute gets an apostrophe suffix, so 54 shows as "54'".
            holder.leftMinute.text = left.minute.toString() + "'"
            // The top line names the player leaving and the bottom line the player entering.
            holder.left_top.text = left.playerout?.firstname + " " + left.playerout?.lastname
            holder.left_bot.text = left.playerin?.firstname + " " + left.playerin?.lastname
        }

        if (right != null) {
            holder.rightMinute.text = right.minute.toString() + "'"
            holder.right_top.text = right.playerout?.firstname + " " + right.playerout?.lastname
            holder.right_bot.text = right.playerin?.firstname + " " + right.playerin?.lastname
        }

        // Hides every view on a side that has no substitution at this index, while keeping its
        // space.
        setVisibility(holder.rightMinute, if (right != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.right_top, if (right != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.right_bot, if (right != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.rightImage, if (right != null) View.VISIBLE else View.INVISIBLE)

        setVisibility(holder.leftMinute, if (left != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.left_top, if (left != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.left_bot, if (left != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(holder.leftImage, if (left != null) View.VISIBLE else View.INVISIBLE)

        return convertView!!
    }

    /**
     * Builds a highlights event row from getChildHome on the left and getChildAway on the right.
     */
    protected fun getHighlightsView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: MatchHighlightsAdapter.ViewHolder
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_highlights, parent, false)
            // getViewHolder already stores the holder in the tag; the next line stores the same
            // holder again.
            viewHolder = getViewHolder(convertView!!)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as MatchHighlightsAdapter.ViewHolder
        }

        val left = getChildHome(groupPosition, childPosition)
        val right = getChildAway(groupPosition, childPosition)

        // Each holder view is checked for null before use, so a layout without one of the
        // looked-up ids still binds.
        if (viewHolder.root != null) {
            viewHolder.root!!.setEven(childPosition % 2 != 0)
        }

        if (left != null) {
            if (viewHolder.leftMinute != null) {
                // Appending an empty string only converts the minute to text; there is no suffix
                // here, unlike substitution rows.
                viewHolder.leftMinute!!.text = left.minute.toString() + ""
            }

            if (viewHolder.leftPlayerName != null) {
                viewHolder.leftPlayerName!!.text = left.firstname + " " + left.lastname
            }

            if (viewHolder.leftImage != null) {
                // The event type selects the image level. A yellow card gives 2: the filter is
                // off, the level is set and the image is shown. An unknown type gives -1 and hides
                // the image.
                val level = getImageLevel(left.typeEvent)
                viewHolder.leftImage!!.setColorFilterEnabled(getFilterEnabledByLevel(level))
                if (level >= 0) viewHolder.leftImage!!.setImageLevel(level)
                viewHolder.leftImage!!.visibility = if (level >= 0) View.VISIBLE else View.INVISIBLE
            }
        }

        // The right side follows the same steps, but dereferences its minute and name views
        // without null checks.
        if (right != null) {
            viewHolder.rightMinute!!.text = right.minute.toString() + ""
            viewHolder.rightPlayerName!!.text = right.firstname + " " + right.lastname
            if (viewHolder.rightImage != null) {
                val level = getImageLevel(right.typeEvent)
                viewHolder.rightImage!!.setColorFilterEnabled(getFilterEnabledByLevel(level))
                if (level >= 0) viewHolder.rightImage!!.setImageLevel(level)
                viewHolder.rightImage!!.visibility = if (level >= 0) View.VISIBLE else View.INVISIBLE
            }
        }

        setVisibility(viewHolder.rightMinute, if (right != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(viewHolder.rightPlayerName, if (right != null) View.VISIBLE else View.INVISIBLE)

        setVisibility(viewHolder.leftMinute, if (left != null) View.VISIBLE else View.INVISIBLE)
        setVisibility(viewHolder.leftPlayerName, if (left != null) View.VISIBLE else View.INVISIBLE)

        // The images are hidden here only for a missing side; otherwise their visibility was
        // already set from the level above.
        if (right == null) setVisibility(viewHolder.rightImage, View.INVISIBLE)
        if (left == null) setVisibility(viewHolder.leftImage, View.INVISIBLE)

        return convertView!!
    }

    /**
     * The filter is on for levels 0 and 1, and also for -1, though the image is then hidden.
     */
    private fun getFilterEnabledByLevel(level: Int): Boolean {
        return level < 2
    }

    /**
     * ESSAI and TRANSFORMATION share level 0. A null or unlisted type falls to -1, which callers
     * treat as "no image".
     */
    private fun getImageLevel(type: EVENT_TYPE?): Int {
        return when (type) {
            EVENT_TYPE.ESSAI, EVENT_TYPE.TRANSFORMATION -> 0
            EVENT_TYPE.PENALITE -> 1
            EVENT_TYPE.CARTON_JAUNE -> 2
            EVENT_TYPE.CARTON_RED -> 3
            else -> -1
        }
    }

    /**
     * Ignores null views, so layouts that lack some of the holder's views can share the same
     * binding code.
     */
    private fun setVisibility(v: View?, visibility: Int) {
        if (v == null) return
        v.visibility = visibility
    }

    /**
     * Replaces all five sources together, and any of them may be null to drop its group.
     * notifyDataSetChanged comes last, so the list re-reads counts and types from the new data.
     */
    fun setData(video: Videos?, highlights: ArrayList<Highlights>?, substitutionsList: Substitutions?, arbitres: ArrayList<Arbitre>?, transformations: Transformations?) {
        items = highlights
        this.video = video
        substitutions = substitutionsList
        this.arbitres = arbitres
        this.transformations = transformations
        notifyDataSetChanged()
    }

    /**
     * Holder for group headers, looked up once per inflated header view.
     */
    open inner class ViewHolderGroup(convertView: View) {
        var title = convertView.findViewById<TextView>(R.id.title)
        var rightTotal = convertView.findViewById<TextView>(R.id.rightTotal)
        var leftTotal = convertView.findViewById<TextView>(R.id.leftTotal)
    }

    /**
     * Holder for highlights rows. TransformationsViewHolder inherits these lookups, so root and
     * the minute, name and image fields also exist for transformation rows.
     */
    open inner class ViewHolder(v: View) {
        val rightImage = v.findViewById<FilterImageView>(R.id.rightImage)
        val leftImage = v.findViewById<FilterImageView>(R.id.leftImage)
        val leftPlayerName = v.findViewById<TextView>(R.id.leftPlayerName)
        val rightPlayerName = v.findViewById<TextView>(R.id.rightPlayerName)
        val leftMinute = v.findViewById<TextView>(R.id.leftMinute)
        val rightMinute = v.findViewById<TextView>(R.id.rightMinute)
        val root = v.findViewById<EvenRelativeLayout>(R.id.root)

    }

    /**
     * Holder for substitution rows, with separate top and bottom lines for each side.
     */
    private inner class SubstitutionViewHolder(v: View) {
        val left_top = v.findViewById<TextView>(R.id.left_top)
        val left_bot = v.findViewById<TextView>(R.id.left_bot)
        val right_top = v.findViewById<TextView>(R.id.right_top)
        val right_bot = v.findViewById<TextView>(R.id.right_bot)
        val leftMinute = v.findViewById<TextView>(R.id.leftMinute)
        val rightMinute = v.findViewById<TextView>(R.id.rightMinute)
        val rightImage = v.findViewById<ImageView>(R.id.rightImage)
        val leftImage = v.findViewById<ImageView>(R.id.leftImage)
        val root = v.findViewById<EvenRelativeLayout>(R.id.root)

    }

    /**
     * Adds the essai, type and column views to the base lookups; colLeft and colRight hide a whole
     * side at once.
     */
    inner class TransformationsViewHolder(convertView: View) : ViewHolder(convertView) {
        val leftEssai = convertView.findViewById<TextView>(R.id.leftEssaisName)
        val rightEssai = convertView.findViewById<TextView>(R.id.rightEssaisName)
        val rightType = convertView.findViewById<TextView>(R.id.right_type)
        val leftType = convertView.findViewById<TextView>(R.id.left_type)
        val colLeft = convertView.findViewById<RelativeLayout>(R.id.colLeft)
        val colRight = convertView.findViewById<RelativeLayout>(R.id.colRight)
    }

    /**
     * Group and child type values must stay in 0 until TYPE_COUNT and CHILD_TYPE_COUNT, as
     * BaseExpandableListAdapter requires. Adding a section means raising the matching count.
     */
    companion object {
        private val TYPE_COUNT = 5

        private val TYPE_VIDEO = 0
        private val TYPE_HIGHLITS_TRANS = 1
        private val TYPE_HIGHLITS = 2
        private val TYPE_SUBSTITUTIONS = 3
        private val TYPE_OFFICERS = 4

        private val CHILD_TYPE_COUNT = 5
        private val CHILD_TYPE_VIDEO = 0
        private val CHILD_TYPE_HIGHLIHT_TRANS = 1
        private val CHILD_TYPE_HIGHLIHT = 2
        private val CHILD_TYPE_SUBSTITUTIONS = 3
        private val CHILD_TYPE_OFFICER = 4
    }
}
