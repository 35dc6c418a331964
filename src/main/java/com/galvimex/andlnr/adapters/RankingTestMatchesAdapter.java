/*
 * Binds a list of test-match ranking rows into the item_ranking_testmatchs layout. doGetView
 * fetches or creates a cached holder of the row's views, then fills in the name, position, last
 * week's value and points, and loads a team icon with Picasso.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.RankingTestMatchs;
import com.galvimex.utils.EvenRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RankingTestMatchesAdapter extends ArrayListAdapter<RankingTestMatchs> {
    public RankingTestMatchesAdapter(ArrayList<RankingTestMatchs> data) {
        super(data);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are for display only, so no entry can be selected or clicked.
        return false;
    }

    private ViewHolder getViewHolder(View v) {
        // The holder is cached as the view tag, so findViewById runs once per inflated row and
        // recycled rows reuse the holder.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = v.findViewById(R.id.name);
            holder.position = v.findViewById(R.id.position);
            holder.valuePrecedent = v.findViewById(R.id.valuePrecedent);
            holder.points = v.findViewById(R.id.points);
            holder.root = v.findViewById(R.id.root);
            holder.teamIcon = v.findViewById(R.id.teamIcon);
            v.setTag(holder);
        }
        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ranking_testmatchs;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup parent, RankingTestMatchs item) {
        final ViewHolder holder = getViewHolder(v);
        // Odd positions (1, 3, ...) pass true and even positions pass false, which alternates the
        // row style down the list.
        holder.root.setEven(position % 2 != 0);
        holder.name.setText(item.name);
        // Numbers are turned into strings first, because an int passed to setText would be read as
        // a string resource id.
        holder.position.setText(String.valueOf(item.position));
        holder.valuePrecedent.setText(String.valueOf(item.lastweek));
        holder.points.setText(String.valueOf(item.points));
        final Context context = parent.getContext();
        // fit() sizes the image to the ImageView's bounds, so the icon scales to the layout.
        Picasso.with(context).load(item.img).fit().into(holder.teamIcon);
        return v;
    }

    private class ViewHolder {
        TextView name, position, valuePrecedent, points;
        ImageView teamIcon;
        EvenRelativeLayout root;
    }
}
