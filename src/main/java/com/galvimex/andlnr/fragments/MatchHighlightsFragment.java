/*
 * Shows a match's highlights, substitutions, referees and transformations as a list whose groups
 * stay expanded, with a video player header on tablets. onViewCreated restores saved state, builds
 * the list with the adapter suited to the device, then passes the argument bundle to setData. The
 * public setData can also be called later with new results. It unpacks the bundle and handles the
 * video. The private setData decides whether there is anything to show, stores the parts and hands
 * them to the adapter, or else shows an error that depends on whether the match has begun.
 */
package com.galvimex.andlnr.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDataFragment;
import com.galvimex.andlnr.adapters.MatchHighlightsAdapter;
import com.galvimex.andlnr.adapters.MatchHighlightsNewAdapter;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.data.Arbitre;
import com.galvimex.data.Highlights;
import com.galvimex.data.Match;
import com.galvimex.data.Substitutions;
import com.galvimex.data.Transformations;
import com.galvimex.data.Videos;

import java.util.ArrayList;

/**
 * <p/>
 * The {@link MatchHighlightsFragment} class is the Fragment displaying the
 * highlights of a match.
 * <p/>
 */
public class MatchHighlightsFragment extends NetcoDataFragment {

    /**
     * Key for the Bundle of results passed to newInstance; the match itself is stored under
     * "item".
     */
    public static final String PARAM_ITEM = "param_item";

    private Match mMatch;

    private ExpandableListView mList;

    private MatchHighlightsAdapter mAdapter;

    private Videos mVideo;

    private ArrayList<Highlights> mItems;

    private ArrayList<Arbitre> mArbitres;

    private Transformations mTransformations;

    private Substitutions mSubstitutions;

    /**
     * Set only on tablets, where it is looked up in the activity's fragment manager; stays null on
     * phones.
     */
    private VideosPlayerFragment mVideoPlayerFragment;

    /**
     * Header view that holds the player on tablets; it is removed from the list when no video is
     * supplied.
     */
    private View mVideoView;

    private Resources mResources;

    /**
     * @param payloads Argument.
     * @return A new instance of {@link MatchHighlightsFragment}.
     */
    public static MatchHighlightsFragment newInstance(Match item, Bundle payloads) {
        MatchHighlightsFragment fragment = new MatchHighlightsFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_ITEM, payloads);
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_live_highlights, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the list is built, so that mVideo and the other restored fields are ready
        // for setData below.
        initialize(getArguments(), savedInstanceState);

        mResources = getResources();

        mList = (ExpandableListView) findViewById(R.id.list);
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so tapping a group cannot collapse it; together
            // with setExpand this keeps every group open.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Tablets use the adapter variant that is given no video, because there the video plays in
        // the list header.
        if (AppHelper.isTablet()) {
            mAdapter = new MatchHighlightsNewAdapter(getLifecycleActivity(), null);
        } else {
            mAdapter = new MatchHighlightsAdapter(getLifecycleActivity(), null);
        }

        if (AppHelper.isTablet()) {
            mVideoView = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.layout_video_player, mList, false);
            // The header is added before setAdapter below, the order that older ListView versions
            // require for header views.
            mList.addHeaderView(mVideoView);
            // A null result here just skips the video hand-off in setData.
            mVideoPlayerFragment = (VideosPlayerFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentById(R.id.videoPlayer);
        }
        mList.setAdapter(mAdapter);
        // Runs once the list has its adapter, since setData expands its groups.
        final Bundle bundle = getArguments().getParcelable(PARAM_ITEM);
        if (bundle != null) {
            setData(bundle, mVideo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys here must match those read in initialize, including the spelling "tranformations".
        if (mItems != null) {
            outState.putParcelableArrayList("result", mItems);
        }
        if (mVideo != null) {
            outState.putParcelable("video", mVideo);
        }
        if (mArbitres != null) {
            outState.putParcelableArrayList("arbitres", mArbitres);
        }
        if (mTransformations != null) {
            outState.putParcelable("tranformations", mTransformations);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the match from the arguments and, on re-creation, the earlier results from the saved
     * state; keys absent from the saved state come back as null.
     */
    private void initialize(final Bundle args, Bundle save) {
        if (args != null) {
            mMatch = args.getParcelable("item");
        }
        if (save != null) {
            mItems = save.getParcelableArrayList("result");
            mArbitres = save.getParcelableArrayList("arbitres");
            mTransformations = save.getParcelable("tranformations");
            mVideo = save.getParcelable("video");
        }
    }

    /**
     * Each part is read from the caller's result bundle; a missing key gives null, which the
     * private setData treats as having no content for that part.
     */
    public void setData(Bundle bundle, Videos video) {
        ArrayList<Arbitre> arbitres = bundle.getParcelableArrayList("arbitres");
        Transformations transformations = bundle.getParcelable("tranformations");
        Substitutions substitutions = bundle.getParcelable("substitutions");
        setData(video,
                bundle.<Highlights> getParcelableArrayList("result_highlight_items"),
                substitutions,
                arbitres, transformations);
        // The video goes to the player only when the player has none yet; when the player already
        // has one nothing changes, and a null video removes the header instead.
        if (mVideoPlayerFragment != null && !mVideoPlayerFragment.isVideoHere() && video != null) {
            mVideoPlayerFragment.setVideo(video);
            mAdapter.notifyDataSetChanged();
        } else if (video == null) {
            mList.removeHeaderView(mVideoView);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setData(Videos video, ArrayList<Highlights> items,
            Substitutions substitutions, ArrayList<Arbitre> arbitres, Transformations transformations) {
        // hasData is true as soon as one part has content, for example a non-null video alone or a
        // highlights list of one item; null parts count as empty.
        final boolean hasData = video != null || (items != null && items.size() > 0)
                || (substitutions != null && (substitutions.getAway().size() > 0 || substitutions.getHome().size() > 0))
                || (transformations != null && (transformations.getAway().size() > 0 || transformations.getHome().size() > 0)
                || (arbitres != null && arbitres.size() > 0));
        // With data, Util.switchViewSwitcher is called on the root view and all five parts replace
        // the stored fields, null ones included. Without data, the error is shown only when no
        // highlights are already held; otherwise the current list stays.
        if (hasData) {
            Util.switchViewSwitcher(getView());
            mVideo = video;
            mItems = items;
            mSubstitutions = substitutions;
            mArbitres = arbitres;
            mTransformations = transformations;

            if (AppHelper.isTablet())
                ((MatchHighlightsNewAdapter) mAdapter).setData(mItems, mSubstitutions, mArbitres, mTransformations);
            else
                mAdapter.setData(mVideo, mItems, mSubstitutions, mArbitres, mTransformations);

            // Expands the groups after the adapter holds the new data, so the group count is
            // current.
            setExpand();
        } else if (mItems == null || mItems.size() == 0)
            Util.setNoResults(getView(), getError());
    }

    /**
     * A match that has not started gets the match-begin message; any other case, including a null
     * match, gets the common error.
     */
    private int getError() {
        return mMatch != null && mMatch.isNotStarted() ?
                R.string.error_match_begin : R.string.error_common;
    }

    private void setExpand() {
        // Guards calls made before onViewCreated has built the list and the adapter.
        if (mAdapter == null || mList == null) {
            return;
        }
        final int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mList.expandGroup(i);
        }
    }
}
