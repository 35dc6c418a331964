/*
 * A base adapter for ranked statistics lists: each element of T is one group row with a rank,
 * label, logo and expand arrow. Its child rows show up to four stat lines taken from that same
 * group element. Subclasses supply getChildrenCount, bindGroupTitle and bindChildView. This class
 * handles view recycling, the 1-based rank text, the arrow state and alternating row shading by
 * group parity. getChild always returns null, because child views are bound from the group's data
 * rather than from separate child objects.
 */
package com.galvimex.andlnr.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.views.FilterImageView;
import com.galvimex.utils.EvenLinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStatisticsExpandableAdapter<T> extends BaseExpandableListAdapter {

    /**
     * The adapter keeps its own copy of the list; setData clears it and copies the new items in.
     */
    private List<T> mData = new ArrayList<>();

    /**
     * The constructor goes through setData, so a null list gives an empty adapter.
     */
    protected BaseStatisticsExpandableAdapter(final List<T> data) {
        setData(data);
    }

    public void setData(final List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, which matches getGroupId and getChildId returning 0 for every row.
        return false;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There are no child objects; getChildView passes the group element to bindChildView
        // instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is stored in the view's tag so that recycled views skip the findViewById
        // lookups.
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_stats_group_item, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        ((EvenLinearLayout) convertView).setEven(groupPosition % 2 != 0);
        // getChildrenCount is left to subclasses; groups with no children hide the arrow, since
        // there is nothing to expand.
        if (getChildrenCount(groupPosition) > 0) {
            holder.arrow.setVisibility(View.VISIBLE);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        // The arrow's checked state follows isExpanded, so a recycled view shows the right
        // direction.
        holder.arrow.setChecked(isExpanded);
        // Ranks are 1-based: group position 0 shows "1 -", and position 4 shows "5 -".
        holder.rank.setText((groupPosition + 1) + " -");
        bindGroupTitle(holder, getGroup(groupPosition));
        return convertView;
    }

    /**
     * Subclasses fill the label and logo here. The rank and arrow are already set.
     */
    protected abstract void bindGroupTitle(final GroupViewHolder groupHolder, final T title);

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_stats_child_item, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        ((EvenLinearLayout) convertView).setEven(groupPosition % 2 != 0);
        bindChildView(convertView, holder, getGroup(groupPosition));
        return convertView;
    }

    /**
     * Only positive values are shown: 0 or a negative value hides the line. For value 3,
     * getString(resId, 3) formats the string and the result is parsed as HTML, so the resource may
     * contain markup.
     */
    protected final void setChildStat(final TextView statView, @StringRes final int resId, final int value) {
        if (value > 0) {
            statView.setVisibility(View.VISIBLE);
            statView.setText(Html.fromHtml(statView.getContext().getString(resId, value)));
        } else {
            statView.setVisibility(View.GONE);
        }
    }

    /**
     * Implementations usually call setChildStat for each of the four stat views in the holder.
     */
    protected abstract void bindChildView(final View itemView, final ChildViewHolder holder, final T data);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * These fields hold the views in club_stats_group_item; arrow is a FilterImageView, so
     * setChecked can be called on it.
     */
    public static final class GroupViewHolder {

        public final TextView rank;
        public final TextView label;
        public final ImageView logo;
        public final FilterImageView arrow;

        public GroupViewHolder(final View itemView) {
            rank = itemView.findViewById(R.id.rank);
            label = itemView.findViewById(R.id.label);
            logo = itemView.findViewById(R.id.club_logo);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }

    /**
     * These fields hold the four stat lines in club_stats_child_item.
     */
    public static final class ChildViewHolder {

        public final TextView stat1;
        public final TextView stat2;
        public final TextView stat3;
        public final TextView stat4;

        public ChildViewHolder(final View itemView) {
            stat1 = itemView.findViewById(R.id.stat1);
            stat2 = itemView.findViewById(R.id.stat2);
            stat3 = itemView.findViewById(R.id.stat3);
            stat4 = itemView.findViewById(R.id.stat4);
        }
    }
}
