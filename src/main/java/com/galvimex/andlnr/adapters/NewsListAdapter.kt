/*
 * Shows News rows on top of ListAdapterWithLoader, which supplies the inflater, the items and the
 * base view types. Row 0 is promoted to NEWS_HEADER_TYPE when its base type is 0, and on phones
 * any non-zero type uses the larger item_news_first layout. On tablets every row uses item_news.
 * Views are recycled, and each one keeps its ViewHolder in its tag.
 */
package com.galvimex.andlnr.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.ListAdapterWithLoader
import com.galvimex.data.News
import com.squareup.picasso.Picasso

class NewsListAdapter(context: FragmentActivity?, loaderResource: Int) : ListAdapterWithLoader<News>(context, loaderResource) {

    internal var mIsTablet: Boolean

    override fun getItemViewType(position: Int): Int {
        var type = super.getItemViewType(position)
        // Only position 0 is promoted. Other types from super, such as the loader's, pass through
        // unchanged.
        if (type == 0 && position == 0) {
            type = NEWS_HEADER_TYPE
        }
        return type
    }

    override fun getViewTypeCount(): Int {
        // Android needs every type to be below this count, so the header type 3 fits as the
        // highest value.
        return 4
    }

    init {
        mIsTablet = context!!.resources.getBoolean(R.bool.is_tablet)
    }

    override fun doGetView(type: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = if (mIsTablet) {
                mInflater.inflate(R.layout.item_news, parent, false)
            } else {
                // Every non-zero type gets the first-item layout here, not only the header.
                mInflater.inflate(if (type != 0) R.layout.item_news_first else R.layout.item_news, parent, false)
            }
        }

        // A recycled view already carries a holder, so the lookups run once per inflated view.
        val holder = getViewHolder(view!!)
        val news = getItem(position)
        Picasso.with(parent.context)
                .load(news!!.images?.firstOrNull()?.url)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.default_news_large)
                .into(holder.image)

        // The text view is optional, since one of the layouts may not contain it.
        holder.text?.text = news.descriptif
        holder.title.text = news.titre
        return view
    }

    protected fun getViewHolder(view: View): ViewHolder {
        // A tag of any other kind counts as "no holder" and is replaced.
        var holder: ViewHolder? = if (view.tag is ViewHolder) view.tag as ViewHolder else null
        if (holder == null) {
            holder = ViewHolder(view)
            view.tag = holder
        }

        return holder
    }

    protected inner class ViewHolder constructor(view: View) {
        internal var contNews: RelativeLayout? = view.findViewById(R.id.contenerNews) as RelativeLayout?
        internal var image: ImageView = view.findViewById(R.id.image) as ImageView
        internal var text: TextView? = view.findViewById(R.id.text) as TextView?
        internal var title: TextView = view.findViewById(R.id.title) as TextView
    }

    companion object {

        /**
         * This value is higher than the base type 0, and getViewTypeCount covers it.
         */
        val NEWS_HEADER_TYPE = 3
    }
}
