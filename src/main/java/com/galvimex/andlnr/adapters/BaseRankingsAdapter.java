package com.galvimex.andlnr.adapters;

import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the expandable ranking tables: holds the rows and the inflater.
 */
public abstract class BaseRankingsAdapter<T> extends BaseExpandableListAdapter {

    protected final LayoutInflater mInflater;
    protected List<T> mItems = new ArrayList<>();

    public BaseRankingsAdapter(FragmentActivity context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Ranking rows are shown, not picked.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * A null list empties the table.
     */
    public void setData(List<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }
}
