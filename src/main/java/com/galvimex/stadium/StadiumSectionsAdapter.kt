/*
 * RecyclerView adapter that lays out stadium category tiles and routes taps to the screen each
 * category asks for. The view type picks between a big and a small tile layout according to list
 * size and position. Every tile is sized to a third of the parent's height. A tap checks the
 * category's flags one by one and opens a custom tab, the video/animation activity or the Vogo
 * screen.
 */
package com.galvimex.stadium

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvimex.andlnr.R
import com.galvimex.data.stadium.Category
import com.galvimex.stadium.videos.VideoAnimationActivity
import com.galvimex.utils.AppHelper
import com.galvimex.vogo.VogoActivity
import com.squareup.picasso.Picasso

class StadiumSectionsAdapter(val context: Context, val list: List<Category>, val compId: String, val isHeaderActive: Boolean?) : RecyclerView.Adapter<StadiumSectionsAdapter.Holder>() {

    companion object {
        const val TYPE_BIG = 0
        const val TYPE_SMALL = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = if (viewType == TYPE_BIG) LayoutInflater.from(context).inflate(R.layout.list_item_section, parent, false) else LayoutInflater.from(context).inflate(R.layout.list_item_section_small, parent, false)
        // Measured height is read when the holder is created, so a 900 px tall parent gives 300 px
        // tiles and a later resize does not change tiles that already exist.
        val spaceSize = parent.measuredHeight / 3
        view.layoutParams.height = spaceSize
        return Holder(view)
    }

    private fun isSingleColumn(): Boolean {
        val size = list.size
        return size in 0..2
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Under 4 items all are big; with 4 the first and last are big; with 5 only the first is big.
     * Above that, an odd count makes the last item big and the rest small, so 7 items give six
     * small and one big, while 8 are all small.
     */
    override fun getItemViewType(position: Int): Int {
        if (list.size < 4) {
            return TYPE_BIG
        }
        if (list.size == 4) {
            return if (position == 0 || position == 3) TYPE_BIG else TYPE_SMALL
        }
        if (list.size == 5) {
            return if (position == 0) TYPE_BIG else TYPE_SMALL
        }
        if (list.size % 2 > 0 && position == list.size - 1) {
            return TYPE_BIG
        }
        return TYPE_SMALL
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = list[position]
        // A null or empty image URL skips loading for that image.
        if (!category.imgBackground.isNullOrEmpty()) {
            Picasso.with(context).load(category.imgBackground)
                    .placeholder(R.drawable.stadium_default_header_bg).centerCrop().fit().into(holder.bg)
        }
        if (!category.picto.isNullOrEmpty()) {
            Picasso.with(context).load(category.picto).centerCrop().fit().into(holder.icon)
        }
        holder.name.text = category.title
        // The flags are tested independently, so a category with several set runs each matching
        // action in this order.
        holder.itemView.setOnClickListener {
            if (category.isWebview) {
                AppHelper.openCustomTab(holder.itemView.context, category.url)
            }
            if (category.isAnimation) {
                context.startActivity(VideoAnimationActivity.getIntent(context, category, isHeaderActive))
            }
            if (category.isVideo) {
                context.startActivity(VideoAnimationActivity.getIntent(context, category, isHeaderActive))
            }
            if (category.isVogo) {
                VogoActivity.launchIfLoggedIn(context, compId,isHeaderActive)
            }
            if (category.isFood) {
                AppHelper.openCustomTab(holder.itemView.context, category.url)
            }
            if (category.isEvent) {
                context.startActivity(VideoAnimationActivity.getIntent(context, category, isHeaderActive))
            }
        }
    }


    /**
     * Both tile layouts must contain sectionIcon, bg and name, since the same holder serves both
     * view types.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.sectionIcon)
        val bg: ImageView = view.findViewById(R.id.bg)
        val name: TextView = view.findViewById(R.id.name)

    }
}
