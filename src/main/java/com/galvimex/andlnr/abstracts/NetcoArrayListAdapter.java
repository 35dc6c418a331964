/*
 * Chooses the row layout by view type. getView inflates getLayoutId(type) only when no recycled
 * view is passed, then leaves filling the row to doGetView. The no-argument getLayoutId uses type
 * 0.
 */
package com.galvimex.andlnr.abstracts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;

import java.util.ArrayList;

/**
 * An ArrayListAdapter whose row layout depends on the row's view type.
 */
public abstract class NetcoArrayListAdapter<T> extends ArrayListAdapter<T> {

    public NetcoArrayListAdapter(ArrayList<T> data) {
        super(data);
    }

    public abstract int getLayoutId(int positionType);

    @Override
    public int getLayoutId() {
        return getLayoutId(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(getItemViewType(position)), parent, false);
        }
        return doGetView(position, view, parent, getItem(position));
    }
}
