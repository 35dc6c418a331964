/*
 * Shows search results for one query, fetched in pages of 50 tweets. The query comes from the
 * fragment's arguments when built with newInstance, or from the tw_search_query attribute when the
 * fragment is inflated from a layout. Paging, merging and refresh all come from the base search
 * fragment. This class only supplies the request and the query.
 */
package com.galvimex.twitternetcolibkitv3.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolibkitv3.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Search;

public class TwitterHashTagFragment extends BaseTwitterSearchFragment {
    public static final String EXTRA_HASHTAG = "extra_hashtag";
    private String mSearchQuery;

    public static TwitterHashTagFragment newInstance(String hashtag) {
        Bundle args = new Bundle();
        args.putString(EXTRA_HASHTAG, hashtag);
        TwitterHashTagFragment fragment = new TwitterHashTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Reads the query from the layout tag's attributes, and the TypedArray is recycled after
        // the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.tw_search_query});
        mSearchQuery = a.getString(0);
        a.recycle();
    }

    @Override
    protected void load(Long maxId, Callback<Search> cb) {
        final String query = getSearchQuery();
        // Requests up to 50 tweets, with maxId limiting the page to older ones when set.
        TwitterCore.getInstance().getApiClient().getSearchService()
                .tweets(query, null, null, null, null, 50, null, null, maxId, null).enqueue(cb);
    }

    /**
     * Any arguments bundle takes priority over the XML attribute, even one without the key, in
     * which case the result is null.
     */
    protected String getSearchQuery() {
        if (getArguments() != null) {
            return getArguments().getString(EXTRA_HASHTAG);
        }
        return mSearchQuery;
    }
}
