/*
 * Binds Club items to rows of the item_club layout. Each row shows the logo loaded by Picasso, the
 * long name as title and an even flag that alternates by position. Every row keeps its ViewHolder
 * in its tag, so recycled rows skip the view lookups.
 */
package com.galvimex.andlnr.adapters

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.foxykeep.datadroid.adapter.ArrayListAdapter
import com.galvimex.andlnr.R
import com.galvimex.data.Club
import com.galvimex.utils.EvenRelativeLayout
import com.squareup.picasso.Picasso

/**
 * A list that is not an ArrayList becomes null through the safe cast.
 */
class ClubsListAdapter(mData: List<Club>?) : ArrayListAdapter<Club>(mData as? ArrayList<Club>) {

    override fun doGetView(position: Int, inflatedView: View, parent: ViewGroup, item: Club?): View {
        val viewHolder = getViewHolder(inflatedView)
        if (item != null) {
            // A blank or missing logo url passes null to Picasso, and the line below hides the
            // image when the url is empty.
            Picasso.with(parent.context).load(item.extra?.logo?.url?.takeIf { it.isNotBlank() }).fit()
                .centerInside().into(viewHolder.image)
            viewHolder.image.visibility = if (TextUtils.isEmpty(item.extra?.logo?.url)) View.INVISIBLE else View.VISIBLE
            viewHolder.title.text = item.longname
            // Rows 0, 2 and 4 get even = true, and rows 1, 3 and 5 get false.
            viewHolder.root.even = position % 2 == 0
        }
        return inflatedView
    }

    private fun getViewHolder(view: View): ViewHolder {
        return view.tag as? ViewHolder ?: ViewHolder(view).also {
            view.tag = it
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_club
    }

    private inner class ViewHolder constructor(view: View) {

        val image: ImageView = view.findViewById(R.id.image)
        val text: TextView = view.findViewById(R.id.text)
        val title: TextView = view.findViewById(R.id.title)
        val root: EvenRelativeLayout = view.findViewById(R.id.root)
    }
}
