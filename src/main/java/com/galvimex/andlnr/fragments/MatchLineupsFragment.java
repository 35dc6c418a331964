/*
 * Shows a match's lineups in a list, taking them from the arguments, from the saved state or from
 * later result bundles. onCreate picks the items, and onViewCreated builds the adapter and fills
 * it when items exist. setData(Bundle) drops entries with position 0 and passes the rest to the
 * private setData. That method shows them, keeps the earlier list, or shows an error that depends
 * on whether the match has begun.
 */
package com.galvimex.andlnr.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDataFragment;
import com.galvimex.andlnr.adapters.MatchLineupsAdapter;
import com.galvimex.data.Lineup;
import com.galvimex.data.Match;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p/>
 * The {@link MatchLineupsFragment} class is the Fragment displaying the
 * lineups of a match.
 * <p/>
 */
public class MatchLineupsFragment extends NetcoDataFragment {

    /**
     * Arguments key for the first lineup list; the match is stored under "item".
     */
    public static final String PARAM_ITEMS = "param_items";

    private Match mMatch;

    private ArrayList<Lineup> mItems;

    private ListView mList;

    private MatchLineupsAdapter mAdapter;

    private Resources mResources;

    /**
     * @return A new instance of {@link MatchLineupsFragment}.
     */
    public static MatchLineupsFragment newInstance(Match match, ArrayList<Lineup> lineups) {
        MatchLineupsFragment fragment = new MatchLineupsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_ITEMS, lineups);
        args.putParcelable("item", match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMatch = getArguments().getParcelable("item");
            // Items come from the arguments, or from the saved state when the fragment is
            // recreated.
            mItems = getArguments().getParcelableArrayList(PARAM_ITEMS);
        }
        // Saved state takes priority over the arguments, so items received through setData after
        // creation survive re-creation.
        if (savedInstanceState != null && savedInstanceState.containsKey("result")) {
            mItems = savedInstanceState.getParcelableArrayList("result");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_live_lineups, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mResources = getResources();
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new MatchLineupsAdapter(null);
        mList.setAdapter(mAdapter);
        // Empty or missing items leave the adapter empty, and no error is shown here; an error
        // appears only once setData is called.
        if (mItems != null && mItems.size() != 0) {
            setData(mItems);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one onCreate reads.
        if (mItems != null) {
            outState.putParcelableArrayList("result", mItems);
        }

        super.onSaveInstanceState(outState);
    }

    public void setData(Bundle bundle) {
        // The list under "result_lineup" is filtered in place, so the caller's bundle sees the
        // removals too.
        ArrayList<Lineup> arrayList = bundle.getParcelableArrayList("result_lineup");
        if (arrayList != null && !arrayList.isEmpty()) {
            // Uses the iterator's remove, because removing from the list inside a for-each loop
            // would throw ConcurrentModificationException. For example, three lineups with
            // positions 0, 1 and 2 leave two.
            Iterator<Lineup> it = arrayList.iterator();
            while (it.hasNext()) {
                Lineup line = it.next();
                if (line.getPosition() == 0) {
                    it.remove();
                }
            }
        }
        setData(arrayList);
    }

    /**
     * When every entry was removed or none came, an earlier non-empty list stays on screen; the
     * error is shown only when nothing is held at all.
     */
    private void setData(ArrayList<Lineup> items) {
        if (items != null && items.size() > 0) {
            Util.switchViewSwitcher(getView());
            mItems = items;
            mAdapter.setData(mItems);
        } else if (mItems == null || mItems.size() == 0) {
            Util.setNoResults(getView(), getError());
        } else {
            Util.switchViewSwitcher(getView());
        }
    }

    /**
     * A match not yet started gets the lineup-specific message; otherwise, or with no match, the
     * common error is shown.
     */
    private int getError() {
        return mMatch != null && mMatch.isNotStarted() ?
                R.string.error_match_begin_lineups : R.string.error_common;
    }
}
