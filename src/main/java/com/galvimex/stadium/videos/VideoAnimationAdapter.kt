/*
 * Shows a mixed list of category headings, subcategory headings, videos and text sections in one
 * RecyclerView, choosing the row layout from the runtime class of each item. setData replaces the
 * list. getItemViewType maps each item's class to a TYPE_ code, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the item back and fills the holder. Section and
 * Feature items show HTML in a WebView, wrapped by composeHumanReadableHtml with links in the
 * theme colour. Video taps and image taps go to onImageClickedListener.
 */
package com.galvimex.stadium.videos

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andlnr.R
import com.galvimex.data.stadium.Feature
import com.galvimex.data.stadium.Section
import com.galvimex.retrofit.dailymotion.model.Video
import com.squareup.picasso.Picasso
import java.util.Locale

class VideoAnimationAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the rows in display order. Every element must be a VideoCategoryItem,
     * VideoSubcategoryItem, Video, Section or Feature, or getItemViewType throws when that
     * position is laid out.
     */
    private val data = mutableListOf<Any>()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen, then redraws every row. An empty list clears the view.
     */
    fun setData(data: List<Any>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Receives video and image taps. While it is null, taps do nothing.
     */
    var onImageClickedListener: OnImageClickedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CATEGORY -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_video_category, parent, false)
                CategoryHolder(view)
            }
            TYPE_SUBCATEGORY -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_video_subcategory, parent, false)
                SubcategoryHolder(view)
            }
            TYPE_VIDEO -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_video, parent, false)
                VideoHolder(view)
            }
            TYPE_ANIMATION -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_animation, parent, false)
                AnimationHolder(view)
            }
            // Feature rows reuse AnimationHolder with their own layout, so that layout must
            // provide the preview, title and text ids that AnimationHolder looks up.
            TYPE_EVENT -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_item_events, parent, false)
                AnimationHolder(view)
            }
            else -> {
                throw IllegalArgumentException("unknown service")
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Each branch below casts both the holder and the item to the types getItemViewType chose
        // for this position, so the two methods must stay in step.
        val item = data[position]
        val context = viewHolder.itemView.context

        if (getItemViewType(position) == TYPE_CATEGORY) {
            val holder = viewHolder as CategoryHolder
            item as VideoCategoryItem

            holder.category.text = item.title
        }

        if (getItemViewType(position) == TYPE_SUBCATEGORY) {
            val holder = viewHolder as SubcategoryHolder
            item as VideoSubcategoryItem

            holder.subcategory.text = item.title
            // The divider shows only when this heading directly follows a video, setting it apart
            // from the block above. At position 0 there is nothing above it, so the divider stays
            // hidden.
            holder.separator.visibility = if (position > 0 && data[position - 1] is Video)
                View.VISIBLE else View.GONE
        }

        if (getItemViewType(position) == TYPE_VIDEO) {
            val holder = viewHolder as VideoHolder
            item as Video
            // A missing duration counts as 0 seconds.
            val duration = item.duration?.toInt() ?: 0

            Picasso.with(context)
                    .load(item.thumbnailUrl)
                    .placeholder(R.drawable.default_news_large)
                    .into(holder.preview)
            holder.title.text = item.title
            // Splits the seconds into minutes and seconds. For example, 130 gives 2 and 10, shown
            // as the duration label followed by 2:10.
            holder.duration.text = String.format(Locale.FRENCH,
                    "%s : %s:%s",
                    context.getString(R.string.stadium_videos_duration),
                    duration / 60,
                    duration % 60)
            // Sends only the video id upward; the listener decides what to open.
            holder.itemView.setOnClickListener {
                onImageClickedListener?.onVideoClicked(item.id)
            }
        }

        if (getItemViewType(position) == TYPE_ANIMATION) {
            val holder = viewHolder as AnimationHolder
            item as Section

            holder.title.text = item.titre
            holder.text.settings.javaScriptEnabled = true
            holder.text.settings.javaScriptCanOpenWindowsAutomatically = true
            holder.text.settings.domStorageEnabled = true
            val html = composeHumanReadableHtml(context, item.text)
            // Loading a blank page first clears whatever a recycled holder showed before the new
            // HTML arrives.
            holder.text.loadUrl("about:blank")
            holder.text.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            // With no image, any pending load is cancelled and the preview is cleared.
            if (!item.img.isNullOrEmpty()) {
                Picasso.with(context).load(item.img).into(holder.preview)
            } else {
                Picasso.with(context).cancelRequest(holder.preview)
                holder.preview.setImageDrawable(null)
            }
            // The image is checked again at tap time, so taps on the preview of a row without an
            // image are ignored.
            holder.preview.setOnClickListener {
                if (!item.img.isNullOrEmpty())
                    onImageClickedListener?.onImageClicked(item.img ?: "")
            }
        }

        // Renders Feature items exactly as the Section branch renders sections.
        if (getItemViewType(position) == TYPE_EVENT) {
            val holder = viewHolder as AnimationHolder
            item as Feature

            holder.title.text = item.titre
            holder.text.settings.javaScriptEnabled = true
            holder.text.settings.javaScriptCanOpenWindowsAutomatically = true
            holder.text.settings.domStorageEnabled = true
            val html = composeHumanReadableHtml(context, item.text)
            holder.text.loadUrl("about:blank")
            holder.text.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            if (!item.img.isNullOrEmpty()) {
                Picasso.with(context).load(item.img).into(holder.preview)
            } else {
                Picasso.with(context).cancelRequest(holder.preview)
                holder.preview.setImageDrawable(null)
            }
            holder.preview.setOnClickListener {
                if (!item.img.isNullOrEmpty())
                    onImageClickedListener?.onImageClicked(item.img ?: "")
            }
        }

    }

    override fun getItemCount() = data.size

    /**
     * Wraps an HTML fragment in a full page whose stylesheet sets the fonts, scales images down to
     * the row width and colours links in the app theme colour.
     */
    private fun composeHumanReadableHtml(context: Context, html: String?): String {
        val themeColor = ContextCompat.getColor(context, R.color.theme_color)
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF3366CC becomes #3366CC, a colour form
        // that CSS accepts.
        val rgbColor = String.format("#%06X", 0xFFFFFF and themeColor)
        val head = ""
        // The doubled percent sign comes out of formatting as 100%, while the single %s takes the
        // link colour.
        val css = String.format(Locale.ENGLISH,
                "@font-face {font-family: titleFont;src: url(file:///res/font/)}@font-face {font-family: bodyFont;src: url(file:///res/font/arialbold.ttf)}img {max-width: 100%%; width:auto; height: auto;} iframe { margin-top:10px; margin-bottom:10px;} a {  font-weight: bold;color: %s; }.image {margin-bottom: 0px; margin-top: 0px;}",
                rgbColor)
        return String.format(Locale.ENGLISH,
                "<html><head>%s<style>%s</style></head><body>%s</body></html>",
                head,
                css,
                "" + html)
    }

    /**
     * Chooses the row kind from the item's class. The else branch throws, so an unsupported item
     * fails when it is laid out instead of showing a blank row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is VideoCategoryItem -> TYPE_CATEGORY
            is VideoSubcategoryItem -> TYPE_SUBCATEGORY
            is Video -> TYPE_VIDEO
            is Section -> TYPE_ANIMATION
            is Feature -> TYPE_EVENT
            else -> throw IllegalArgumentException("unknown service")
        }
    }

    class CategoryHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val category: TextView = itemView.findViewById(R.id.category)
    }

    class SubcategoryHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val subcategory: TextView = itemView.findViewById(R.id.subcategory)
        val separator: View = itemView.findViewById(R.id.separator)
    }

    class VideoHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val preview: ImageView = itemView.findViewById(R.id.preview)
        val play: View = itemView.findViewById(R.id.play)
        val title: TextView = itemView.findViewById(R.id.title)
        val duration: TextView = itemView.findViewById(R.id.duration)
    }

    class AnimationHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val preview: ImageView = itemView.findViewById(R.id.preview)
        val title: TextView = itemView.findViewById(R.id.title)
        val text: WebView = itemView.findViewById(R.id.text)
    }


    /**
     * Row-kind codes returned by getItemViewType and switched on in onCreateViewHolder. Each value
     * must stay distinct.
     */
    companion object {
        const val TYPE_CATEGORY = 0
        const val TYPE_SUBCATEGORY = 1
        const val TYPE_VIDEO = 2
        const val TYPE_ANIMATION = 3
        const val TYPE_EVENT = 4
    }


}
