/*
 * Stand-in for DataDroid's ArrayListAdapter (a private extension of DataDroid, not served): a
 * BaseAdapter over an ArrayList (which may be null) that inflates getLayoutId() for new rows and
 * binds them through doGetView.
 */
package com.foxykeep.datadroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mData;

    public ArrayListAdapter(ArrayList<T> data) {
        mData = data;
    }

    public void setData(ArrayList<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /** The item at position, or null when there is no data or the position is outside it. */
    @Override
    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        return doGetView(position, view, parent, getItem(position));
    }

    public abstract int getLayoutId();

    public abstract View doGetView(int position, View inflatedView, ViewGroup parent, T item);
}
