/*
 * Feeds a club spinner whose first row is a fixed default label, followed by one row per club.
 * getCount adds that extra row, and both the closed view and the dropdown shift the position down
 * by one to read the club list. The default row shows no logo. Logos load through Picasso, and
 * each view caches its widgets in a holder stored as its tag.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andlnr.R;
import com.galvimex.data.Club;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideosClubsSpinnerAdapter extends ArrayListAdapter<Club> {
    private LayoutInflater mInflater;
    /**
     * Label for row 0, read once from the menu_clubs string.
     */
    private String mDefault;

    public VideosClubsSpinnerAdapter(final Context context, ArrayList<Club> data) {
        super(data);
        mInflater = LayoutInflater.from(context);
        mDefault = context.getString(R.string.menu_clubs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_spinner_club;
    }

    @Override
    public int getCount() {
        // Adds one extra row for the default label, so 3 clubs give 4 rows. A null or empty list
        // gives 0 rows, which means the default label is not shown either.
        return mData != null && mData.size() != 0 ? mData.size() + 1 : 0;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup parent, Club item) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.text = v.findViewById(R.id.calendarDay);
            holder.image = v.findViewById(R.id.image);
            v.setTag(holder);
        }
        // The club is not taken from the passed item but from getItem(position - 1), so position 1
        // shows the first club in the list.
        if (position != 0) {
            final Club club = (Club) getItem(position - 1);
            final Picasso picasso = Picasso.with(parent.getContext());
            picasso.load(club.getLogo()).fit().centerInside().into(holder.image);
            holder.text.setText(club.getNomClub());
        } else {
            holder.text.setText(mDefault);
            final Picasso picasso = Picasso.with(parent.getContext());
            // Loading null into the recycled image view replaces any logo request still pending
            // for it. The transparent ColorDrawable then clears any logo left over from the view's
            // earlier use.
            picasso.load((String) null).fit().centerInside().into(holder.image);
            holder.image.setImageDrawable(new ColorDrawable(0));
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;

        // A dropdown row is inflated from its own layout only when no recycled view is given;
        // otherwise the holder in the recycled view's tag is reused.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_spinner_club_dropdown, parent, false);
            holder = new ViewHolder();
            holder.text = v.findViewById(R.id.calendarDay);
            holder.image = v.findViewById(R.id.image);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.text.setText(mDefault);
            // INVISIBLE rather than GONE keeps the image's space, so the default label lines up
            // with the club rows.
            holder.image.setVisibility(View.INVISIBLE);
        } else {
            final Club club = (Club) getItem(position - 1);
            final Picasso picasso = Picasso.with(parent.getContext());
            picasso.load(club.getLogo()).fit().centerInside().into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
            // The dropdown name comes from the club's extra data, while the closed view uses
            // getNomClub() directly.
            holder.text.setText(club.getExtra().getClub().getNomClub());
        }
        return v;
    }

    private class ViewHolder {
        ImageView image;
        TextView text;
    }
}
