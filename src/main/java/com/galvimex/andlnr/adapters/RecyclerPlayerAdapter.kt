/*
 * Binds a list of players to a RecyclerView of photo tiles whose first and last positions act as
 * padding. Each tile is inflated from player_recycleview with the current width and click listener
 * applied at creation. Bound item tiles carry their Player in the view tag, so the listener can
 * read it. The width and listener are read only in onCreateViewHolder, so setWidthPhoto and
 * setOnClick need to come before tiles are created.
 */
package com.galvimex.andlnr.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvimex.andlnr.R
import com.galvimex.data.Player
import com.squareup.picasso.Picasso

class RecyclerPlayerAdapter : RecyclerView.Adapter<RecyclerPlayerAdapter.PlayerViewHolder>() {
    private val mPersons = ArrayList<Player>()
    private var mOnClick: View.OnClickListener? = null
    /**
     * Width given to each new tile's layout params; 0 until setWidthPhoto is called.
     */
    private var mWidth: Int = 0

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PlayerViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.player_recycleview, viewGroup, false)
        view.setOnClickListener(mOnClick)
        val lp = view.layoutParams
        lp.width = mWidth
        view.layoutParams = lp
        return PlayerViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        // Padding positions bind nothing, so the players at index 0 and at the last index are
        // never drawn: with 5 players, only positions 1 to 3 show photos.
        when (getItemViewType(position)) {
            RecyclerPlayerAdapter.VIEW_TYPE_ITEM -> {
                val player = mPersons[position]
                // Lets the shared click listener find which player was tapped.
                holder.itemView.tag = player
                Picasso.with(holder.itemView.context)
                        .load(player.extraPlayer?.photo?.url)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.default_player)
                        .into(holder.personPhoto)
            }
            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return mPersons.size
    }

    override fun getItemViewType(position: Int): Int {
        // With a single item, position 0 is both first and last, so it is padding.
        return if (position == 0 || position == itemCount - 1) {
            VIEW_TYPE_PADDING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    fun setOnClick(onClick: View.OnClickListener) {
        mOnClick = onClick
    }

    fun getItem(position: Int): Player? {
        // Position 0 gives null as padding, and so does an empty list; any other position returns
        // the player at that index.
        return if (mPersons.size != 0 && position > 0) {
            mPersons[position]
        } else null
    }

    /**
     * Replaces the whole contents; a null list just clears it.
     */
    fun setData(players: List<Player>?) {
        mPersons.clear()
        if (players != null) {
            mPersons.addAll(players)
        }
        notifyDataSetChanged()
    }

    fun setWidthPhoto(width: Int) {
        mWidth = width
        notifyDataSetChanged()
    }

    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var personPhoto: ImageView = itemView.findViewById(R.id.photo)
    }

    companion object {

        private val VIEW_TYPE_PADDING = 1
        private val VIEW_TYPE_ITEM = 2
    }
}
