/*
 * Shows a news list beside a detail pane: onCreate puts a NewsListFragment into R.id.fgtNews and
 * finds the NewsDetailFragment already in the layout at R.id.newsDetails. When the launching
 * intent carries a "news" list, the entry at "index" goes to the detail pane at once and is also
 * handed to the list fragment as its start item. Otherwise the list fragment is built with no
 * items. Later picks arrive through the NewsListListener callback onNewsSelected, which pushes the
 * chosen entry into the same detail pane.
 */
package com.galvimex.andlnr.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.NewsDetailFragment;
import com.galvimex.andlnr.fragments.NewsListFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.data.News;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends com.galvimex.andlnr.phone.NewsListActivity implements NewsListFragment.NewsListListener {

    private NewsDetailFragment mNewsDetailFragment;
    private NewsListFragment mNewsListFragment;
    private FragmentTransaction mFtrans;
    private News mNewsFeedStartWith;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNewsDetailFragment = (NewsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.newsDetails);

        // Both extras default to 0 when missing. With a list present, the index must fall inside
        // it for news.get to succeed: index 2 with a three-item list shows the third item.
        int startNewsIndex = getIntent().getIntExtra("index", 0);
        int category = getIntent().getIntExtra("category", 0);
        mFtrans = getSupportFragmentManager().beginTransaction();
        ArrayList<News> news = getIntent().getParcelableArrayListExtra("news");
        if (null != news) {
            mNewsFeedStartWith = news.get(startNewsIndex);
            mNewsListFragment = NewsListFragment.Companion.newInstanceWithNews(
                    category,
                    startNewsIndex,
                    mNewsFeedStartWith,
                    news);
            mNewsDetailFragment.setNews(mNewsFeedStartWith);
        } else {
            mNewsListFragment = NewsListFragment.Companion.newInstanceWithNews(
                    getActivityTheme(),
                    0,
                    null,
                    null);
        }
        mFtrans.replace(R.id.fgtNews, mNewsListFragment);
        mFtrans.commit();
        View view = findViewById(R.id.headerNews);
        TextView title = view.findViewById(R.id.tvHeaderName);
        title.setText(R.string.tablet_news);
        setHeaderBackground(view);
    }

    private void setHeaderBackground(View view) {
        view.setBackgroundColor(getResources().getColor(AppHelper.getHeaderColorByTheme(getActivityTheme())));
    }

    @Override
    public void onNewsSelected(List<News> newsList, int index, int category) {
        // Only an index below the list size is used. A null list, or an index at or past its end,
        // leaves the detail pane as it was.
        if (newsList != null && index < newsList.size()) {
            mNewsDetailFragment.setNews(newsList.get(index));
        }
    }
}
