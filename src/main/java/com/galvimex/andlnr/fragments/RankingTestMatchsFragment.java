/*
 * Shows test-match rankings as a list: the layout holds a ListView, and onViewCreated attaches a
 * new RankingTestMatchesAdapter to it.
 */
package com.galvimex.andlnr.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.adapters.BaseRankingsAdapter;
import com.galvimex.andlnr.adapters.RankingTestMatchesAdapter;
import com.galvimex.andlnr.bo.RankingTestMatchs;

import java.util.ArrayList;

public class RankingTestMatchsFragment extends BaseRankingFragment<RankingTestMatchs> {

    private ListView mList;
    protected RankingTestMatchesAdapter mAdapter;

    private ArrayList<RankingTestMatchs> mItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_ranking_test_matchs, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mList = view.findViewById(R.id.list);
        // The adapter is created here with null rather than through createAdapter, and the view is
        // bound in this method.
        mAdapter = new RankingTestMatchesAdapter(null);
        mList.setAdapter(mAdapter);
    }

    @Override
    public BaseRankingsAdapter<RankingTestMatchs> createAdapter() {
        return null;
    }

}
