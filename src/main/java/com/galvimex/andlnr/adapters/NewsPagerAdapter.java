/*
 * Builds one news detail page per item of a news list, each receiving its item in an arguments
 * bundle under the key "item".
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andlnr.fragments.NewsDetailFragment;
import com.galvimex.data.News;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.List;

public class NewsPagerAdapter extends NetcoFragmentPagerAdapter {

    private Context mContext;
    private Resources mResources;

    private List<News> mItems;

    public NewsPagerAdapter(FragmentManager fm, Context context, List<News> news) {
        super(fm);

        mContext = context;
        mResources = mContext.getResources();
        // The caller's list itself is kept, so changes to it change what getItem and getCount see.
        mItems =  news;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putParcelable("item", mItems.get(position));
        // A new fragment is created on each call.
        Fragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list shows no pages.
        if (mItems != null){
            return mItems.size();
        }
        return 0;
    }

}
