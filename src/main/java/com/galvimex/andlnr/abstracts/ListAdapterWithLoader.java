package com.galvimex.andlnr.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list adapter: the rows loaded so far, then a loader row while more pages may come.
 */
public abstract class ListAdapterWithLoader<T> extends BaseAdapter {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADER = 1;

    protected final LayoutInflater mInflater;
    private final int mLoaderResource;
    private final ArrayList<T> mData = new ArrayList<>();
    private boolean mHasMore = true;

    public ListAdapterWithLoader(Context context, int loaderResource) {
        mInflater = LayoutInflater.from(context);
        mLoaderResource = loaderResource;
    }

    /**
     * Builds a data row; type is getItemViewType(position).
     */
    public abstract View doGetView(int type, int position, View convertView, ViewGroup parent);

    /**
     * Empties the list; hasMore shows the loader row until the first page arrives.
     */
    public void reset(boolean hasMore) {
        mData.clear();
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public ArrayList<T> getData() {
        return mData;
    }

    /**
     * The number of data rows, the loader row left out.
     */
    public int getDataCount() {
        return mData.size();
    }

    public boolean isLoader(int position) {
        return position >= mData.size();
    }

    @Override
    public int getCount() {
        return mData.size() + (mHasMore ? 1 : 0);
    }

    /**
     * Null for the loader row.
     */
    @Override
    public T getItem(int position) {
        return isLoader(position) ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoader(position) ? TYPE_LOADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isLoader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isLoader(position)) {
            return convertView != null ? convertView : mInflater.inflate(mLoaderResource, parent, false);
        }
        return doGetView(getItemViewType(position), position, convertView, parent);
    }
}
