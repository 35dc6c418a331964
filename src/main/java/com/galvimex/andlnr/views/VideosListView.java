package com.galvimex.andlnr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.andlnr.abstracts.ListAdapterWithLoader;
import com.galvimex.andlnr.abstracts.ListViewLoader;
import com.galvimex.andlnr.data.RequestManagerHelper;

import java.util.List;

/**
 * A ListView that loads its rows page by page: the first page on reload, the next one when the
 * loader row at the end comes into view. A page shorter than the limit is the last one.
 */
public class VideosListView extends ListView implements AbsListView.OnScrollListener {

    public static final int PAGE_LIMIT = 10;

    private ListAdapterWithLoader<?> mAdapter;
    private ListViewLoader mLoader;
    private int mPage;
    private boolean mLoading;

    public VideosListView(Context context) {
        super(context);
    }

    public VideosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideosListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initListView(ListAdapterWithLoader<?> adapter, AdapterView.OnItemClickListener clickListener,
            ListViewLoader loader) {
        mAdapter = adapter;
        mLoader = loader;
        setAdapter(adapter);
        setOnItemClickListener(clickListener);
        setOnScrollListener(this);
    }

    /**
     * Forgets the pages loaded so far; the next reload starts again from the first page.
     */
    public void reset() {
        mPage = 0;
        mLoading = false;
    }

    public void reload() {
        reset();
        load();
    }

    private void load() {
        if (mLoader != null) {
            mLoading = true;
            mLoader.loadItems(RequestManagerHelper.getPageBundle(mPage, PAGE_LIMIT));
        }
    }

    /**
     * Adds a loaded page; the first page replaces the rows shown before.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onRequestFinished(List items, ListAdapterWithLoader adapter) {
        mLoading = false;
        if (adapter == null) {
            return;
        }
        if (mPage == 0) {
            adapter.reset(true);
        }
        adapter.addAll(items);
        adapter.setHasMore(items != null && items.size() >= PAGE_LIMIT);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mLoading && mAdapter != null && mAdapter.hasMore() && mAdapter.getDataCount() > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mPage++;
            load();
        }
    }
}
