/*
 * Shows a spinner of competitions, each one a label plus an icon resource. The closed view always
 * shows the menu_videos text with the selected item's icon at its left. The dropdown lists every
 * label and hides the icon on the first row. The context kept by the constructor inflates the
 * dropdown rows, and the holder and CompetitionItem types are shared with the filter-type
 * subclass.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.andlnr.R;

import java.util.ArrayList;

public class VideosCompSpinnerAdapter extends ArrayListAdapter<VideosCompSpinnerAdapter.CompetitionItem> {
    /**
     * Kept for inflating dropdown rows; it is protected so the subclass can inflate with it too.
     */
    protected Context mContext;

    public VideosCompSpinnerAdapter(final Context context, ArrayList<CompetitionItem> data) {
        super(data);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_spinner_calendar;
    }

    @Override
    public View doGetView(int position, View v, ViewGroup parent, CompetitionItem item) {
        // The closed view's holder caches only the text view.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.text = v.findViewById(R.id.calendarDay);
            v.setTag(holder);
        }
        holder.text.setText(R.string.menu_videos);
        // The icon goes in the left compound drawable slot, and the zeros leave the top, right and
        // bottom slots empty. An iconResId of 0 shows no icon.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;

        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_spinner_comp_dropdown, parent, false);
            holder = new ViewHolder();
            holder.text = v.findViewById(R.id.calendarDay);
            holder.image = v.findViewById(R.id.image);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final CompetitionItem item = (CompetitionItem) getItem(position);
        holder.text.setText(item.label);
        // Row 0 keeps its label but hides its icon, and INVISIBLE keeps the icon's space so the
        // labels stay aligned.
        if (position == 0) {
            holder.image.setVisibility(View.INVISIBLE);
        } else {
            holder.image.setImageResource(item.iconResId);
            holder.image.setVisibility(View.VISIBLE);
        }
        return v;
    }

    protected class ViewHolder {
        ImageView image;
        TextView text;
    }

    /**
     * Immutable label and drawable resource id for one spinner row, where an iconResId of 0 means
     * no icon.
     */
    public static class CompetitionItem {
        public final String label;
        public final int iconResId;

        public CompetitionItem(String label, int iconResId) {
            this.label = label;
            this.iconResId = iconResId;
        }
    }
}
