/*
 * Tablet competition home built on the phone HomeCompActivity. It points the news list fragment at
 * the activity's theme and makes sure a ranking fragment sits in R.id.ranking. It then titles and
 * colours the news, ranking and calendar headers with the theme's header colour.
 * getRankingFragment picks the ranking type from the theme: a test-matches ranking for the test
 * matches theme, a pool ranking for the other grouped themes, and a plain ranking otherwise.
 * Picking a news item opens the news list screen at that position.
 */
package com.galvimex.andlnr.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.BaseRankingFragment;
import com.galvimex.andlnr.fragments.NewsListFragment;
import com.galvimex.andlnr.fragments.RankingFragment;
import com.galvimex.andlnr.fragments.RankingPouleFragment;
import com.galvimex.andlnr.fragments.RankingTestMatchsFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.data.News;

import java.util.List;

public class HomeCompActivity extends com.galvimex.andlnr.phone.HomeCompActivity implements NewsListFragment.NewsListListener {

    NewsListFragment mNewsListFragment;
    BaseRankingFragment mRankingFragment;

    /**
     * The transaction opened in onCreate to add a ranking fragment when none is attached.
     */
    FragmentTransaction mFtrans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsListFragment = (NewsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentListNews);
        mNewsListFragment.setCategoryWithUpdate(getActivityTheme());
        mFtrans = getSupportFragmentManager().beginTransaction();
        mRankingFragment = (BaseRankingFragment) getSupportFragmentManager().findFragmentById(R.id.ranking);
        // A fragment already in R.id.ranking, such as one the fragment manager restored, is
        // reused. Only when none exists is a new one chosen and added.
        if (mRankingFragment == null) {
            mRankingFragment = getRankingFragment();
            mFtrans.add(R.id.ranking, mRankingFragment);
        }
        // Commit runs even when nothing was added, and it schedules the work rather than running
        // it, so setCategory below acts on the fragment object before it is attached.
        mFtrans.commit();

        // Converts the theme back to its feed category string for the ranking.
        mRankingFragment.setCategory(AppHelper.getFeedCategoryByTheme(getActivityTheme()));

        View headerNews = findViewById(R.id.headerNews);
        TextView tittleHeaderNews = headerNews.findViewById(R.id.tvHeaderName);
        tittleHeaderNews.setText(R.string.tablet_news);

        setHeaderBackground(headerNews);

        View headerRanking = findViewById(R.id.headerRating);
        TextView tittleHeaderRanking = headerRanking.findViewById(R.id.tvHeaderName);
        tittleHeaderRanking.setText(R.string.tablet_classement);
        setHeaderBackground(headerRanking);

        View headerCalendar = findViewById(R.id.headerCalendar);
        TextView tittleHeaderCalendar = headerCalendar.findViewById(R.id.tvHeaderName);
        tittleHeaderCalendar.setText(R.string.tablet_calendar);
        setHeaderBackground(headerCalendar);
    }

    private void setHeaderBackground(View view) {
        // The theme picks a colour resource, which is resolved to a colour value.
        view.setBackgroundColor(getResources().getColor(AppHelper.getHeaderColorByTheme(getActivityTheme())));
    }

    private BaseRankingFragment getRankingFragment() {
        // For example, EuroCupTheme has groups but is not TestMatchsTheme, so it gets a
        // RankingPouleFragment.
        boolean hasGroup = hasGroups(getActivityTheme());
        if (hasGroup) {
            if (getActivityTheme() == R.style.TestMatchsTheme) {
                return new RankingTestMatchsFragment();
            } else {
                return new RankingPouleFragment();
            }
        } else {
            return new RankingFragment();
        }
    }

    @Override
    public void onNewsSelected(List<News> newsFeed, int position, int cat) {
        Intent newsListActionIntent = IntentActionHelper.getNewsListActionIntent(this, position, newsFeed);
        // The same cat value is passed as both the category and the theme extra.
        newsListActionIntent.putExtra("category", cat);
        newsListActionIntent.putExtra("theme", cat);
        startActivity(newsListActionIntent);
    }

    private boolean hasGroups(int theme) {
        // Only these three themes count as having groups.
        return theme == R.style.EuroCupTheme
                || theme == R.style.EuroChaTheme
                || theme == R.style.TestMatchsTheme;
    }

}
