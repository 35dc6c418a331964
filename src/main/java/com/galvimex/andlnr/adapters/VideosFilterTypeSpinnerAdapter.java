/*
 * Reuses the competition spinner for choosing a video type. The closed view shows the video_type
 * label with the selected item's icon. Dropdown rows show or hide the icon depending on whether
 * the item has one, not on the row's position. The class also defines the type strings and the
 * list positions of the filter entries.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andlnr.R;

import java.util.ArrayList;

public class VideosFilterTypeSpinnerAdapter extends VideosCompSpinnerAdapter {

    public static final String TYPE_RESUME_JOURNEI = "resume_journee";
    public static final String TYPE_RESUME_MATCH = "resume_match";
    public static final String TYPE_TOP_ESSAI = "essai";
    public static final String TYPE_TOP_PLAQUAGES = "plaquage";
    public static final String TYPE_INTERVIEW = "interview";

    /**
     * Positions of the filter entries. Match recap is 0 and day recap is 1, the reverse of the
     * order of the type strings above, and POSITION_ALL (5) has no type string.
     */
    public static final int POSITION_RESUME_JOURNEI = 1;
    public static final int POSITION_RESUME_MATCH = 0;
    public static final int POSITION_TOP_ESSAI = 2;
    public static final int POSITION_TOP_PLAQUAGES = 3;
    public static final int POSITION_INTERVIEW = 4;
    public static final int POSITION_ALL = 5;

    public VideosFilterTypeSpinnerAdapter(Context context, ArrayList<CompetitionItem> data) {
        super(context, data);
    }

    @Override
    public View doGetView(int position, View v, ViewGroup parent, CompetitionItem item) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.text = v.findViewById(R.id.calendarDay);
            v.setTag(holder);
        }
        // The closed view's text is always the video_type string; only the icon follows the
        // selection.
        holder.text.setText(R.string.video_type);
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
        // Any row, row 0 included, hides its icon when iconResId is 0 and keeps its space empty.
        // The parent adapter instead hides row 0's icon whatever its value.
        if (item.iconResId != 0) {
            holder.image.setImageResource(item.iconResId);
            holder.image.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
        }
        return v;
    }
}
