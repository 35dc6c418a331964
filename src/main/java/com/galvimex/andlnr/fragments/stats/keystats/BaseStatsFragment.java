/*
 * Base for the key-stats list pages. It reads a MatchDayStats from the fragment arguments in
 * onCreate and inflates a shared list layout. Once the view exists, it hands the stats to the
 * subclass's getAdapter to fill the ListView.
 */
package com.galvimex.andlnr.fragments.stats.keystats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.MatchDayStats;

public abstract class BaseStatsFragment extends Fragment {

    public static final String ARG_MATCH_DAY = "args_match_day";

    private MatchDayStats mStats;
    private ListView mList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set under ARG_MATCH_DAY before the fragment is created; without them
        // getArguments returns null and this line throws.
        mStats = getArguments().getParcelable(ARG_MATCH_DAY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_base_stats, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = view.findViewById(R.id.list);
        mList.setAdapter(getAdapter(mStats));
    }

    protected abstract BaseAdapter getAdapter(MatchDayStats stats);
}
