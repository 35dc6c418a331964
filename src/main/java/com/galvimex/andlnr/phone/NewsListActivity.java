/*
 * Lists news for the category tied to this activity's theme and forwards a tap on an article to
 * the shared news opener in AppHelper. The list fragment receives its theme only if the layout
 * contains it. Selections come back through the NewsListListener callback.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.NewsListFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.data.News;

import java.util.List;

public class NewsListActivity extends NetcoDrawerActivity implements NewsListFragment.NewsListListener {

    private NewsListFragment mNewsListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNewsListFragment = (NewsListFragment) getSupportFragmentManager().findFragmentById(R.id.news);
        // A layout without the news fragment simply shows no list.
        if (mNewsListFragment != null) {
            mNewsListFragment.setCategoryWithUpdate(getActivityTheme());
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_news_list);
    }

    @Override
    public boolean hasBottomMenu() {
        // The bottom menu shows for every theme except the LNR theme.
        return getActivityTheme() != R.style.LNRTheme;
    }

    @Override
    public void onNewsSelected(List<News> newsFeed, int index, int category) {
        // Passes the feed, the tapped index, the constant 15 and the category through unchanged.
        AppHelper.onClickNews(this, newsFeed, index, 15, category);
    }
}
