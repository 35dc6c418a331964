/*
 * Shows one MatchDayStats as an expandable list. onCreateView inflates a shared layout;
 * onViewCreated then reads the stats parcelable from the arguments, asks the subclass for an
 * adapter built from them, and wires the layout's empty view to the list.
 */
package com.galvimex.andlnr.fragments.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.MatchDayStats;

public abstract class BaseExpandableListStatsFragment extends Fragment {

    public static final String ARG_MATCH_DAY = "args_match_day";

    private ExpandableListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_club_stats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View empty_view = view.findViewById(R.id.empty);
        mList = view.findViewById(R.id.list);
        // The arguments must hold a MatchDayStats under ARG_MATCH_DAY before the view is created;
        // subclasses only choose which list inside it to adapt.
        mList.setAdapter(getAdapter((MatchDayStats) getArguments().getParcelable(ARG_MATCH_DAY)));
        mList.setEmptyView(empty_view);
    }

    protected abstract BaseExpandableListAdapter getAdapter(MatchDayStats stats);
}
