/*
 * Builds list rows for Videos items. A row view is inflated from item_videos only when the list
 * supplies no recycled view. A ViewHolder cached in the row's tag then gives the image and title
 * views. Picasso loads the item's thumb into the image, and titre fills the title.
 */
package com.galvimex.andlnr.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.ListAdapterWithLoader
import com.galvimex.data.Videos
import com.squareup.picasso.Picasso

class VideosListAdapter(context: FragmentActivity, loaderResource: Int) : ListAdapterWithLoader<Videos>(context, loaderResource) {

    override fun doGetView(type: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        // Recycled rows are reused as they are. A fresh row is inflated with attachToRoot false so
        // the parent list can attach it itself.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_videos, parent, false)
        }

        val item = getItem(position)

        val viewHolder = getViewHolder(view!!)

        val picasso = Picasso.with(parent.context)
        // fit() scales the loaded image to the ImageView's measured bounds.
        picasso.load(item!!.thumb).fit().into(viewHolder.image)

        viewHolder.title.text = item.titre

        return view
    }

    /**
     * The holder is built once per row view and kept in its tag, so later binds of the same
     * recycled view skip the findViewById lookups.
     */
    private fun getViewHolder(convertView: View): ViewHolder {
        var viewHolder = convertView.tag

        if (viewHolder is ViewHolder) {
            return viewHolder
        } else {
            viewHolder = ViewHolder(convertView)
            convertView.tag = viewHolder
            return viewHolder
        }
    }

    private inner class ViewHolder(convertView: View) {
        val image: ImageView = convertView.findViewById<View>(R.id.image) as ImageView
        val title: TextView = convertView.findViewById<View>(R.id.title) as TextView
        val text: TextView = convertView.findViewById<View>(R.id.text) as TextView
    }
}
