/*
 * Shows three Twitter timelines in a ViewPager with a title strip and keeps the screen on while
 * the activity is in the foreground. Each page's fragment gets the account name as the last path
 * segment of a configured URL. Activity results are passed on to the fragments that the support
 * fragment manager holds.
 */
package com.galvimex.andlnr.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterTimelineFragment;
import com.viewpagerindicator.TitlePageIndicator;

public class TwitterActivity extends NetcoDrawerActivity {

    private TwitterPagerAdapter mAdapter;
    private ViewPager mPager;
    private TitlePageIndicator mTitleIndicator;
    /**
     * Protected so that subclasses can reach the switcher found in the layout.
     */
    protected ViewSwitcher mSwitcher;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setContentView() {
        // Subclasses may supply a different layout through getLayoutId, but it must still contain
        // the viewSwitcher, pager and titles views used below.
        setContentView(getLayoutId());
        mSwitcher = findViewById(R.id.viewSwitcher);
        mAdapter = new TwitterPagerAdapter(getSupportFragmentManager(), this);
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // With only three pages, a limit of 3 keeps all the timelines alive while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(0, false);
        mTitleIndicator = findViewById(R.id.titles);
        mTitleIndicator.setViewPager(mPager);
    }

    protected int getLayoutId() {
        return R.layout.layout_twitter;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getRibbonMenuId() {
        return 0;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward the result to every attached fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class TwitterPagerAdapter extends FragmentPagerAdapter {
        /**
         * The declaration order of these constants has to match the page constants, because
         * getPageTitle indexes TITLES by position.
         */
        public enum Titles {
            TOP14("top14", R.string.menu_top_14),
            PROD2("prod2", R.string.menu_pro_d2),
            MY_TWITTER("my_twitter", R.string.lnr_official);

            private String mKey;
            private int mResId;

            private Titles(final String key, final int resId) {
                mKey = key;
                mResId = resId;
            }

            public String getTitle(final Context context) {
                return context.getString(mResId);
            }
        }

        /**
         * Page 0 is Top 14, page 1 is Pro D2 and page 2 is the official account, matching the
         * order of Titles.
         */
        public static final int PAGE_TWITTER_TOP14 = 0;
        public static final int PAGE_TWITTER_PROD2 = 1;
        public static final int PAGE_TWITTER = 2;

        public static final Titles[] TITLES = Titles.values();
        /**
         * Sets the page count, so adding a Titles constant without a matching case in getItem
         * makes the extra page fall through to the default timeline.
         */
        public static final int NUM_TITLES = TITLES.length;

        private Context mContext;

        public TwitterPagerAdapter(final FragmentManager fm, final Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(final int position) {
            final Fragment item;
            switch (position) {
                case PAGE_TWITTER_TOP14:
                    // For example, a configured URL ending in "/account" passes "account" to the
                    // timeline fragment.
                    item = TwitterTimelineFragment.newInstance(Uri.parse(mContext
                            .getString(R.string.twitter_new_url_top14)).getLastPathSegment());
                    break;
                case PAGE_TWITTER_PROD2:
                    item = TwitterTimelineFragment.newInstance(Uri.parse(mContext
                            .getString(R.string.twitter_new_url_prod2)).getLastPathSegment());
                    break;
                case PAGE_TWITTER:
                default:
                    item = TwitterTimelineFragment.newInstance(Uri.parse(mContext
                            .getString(R.string.twitter_new_url_lnr)).getLastPathSegment());
                    break;
            }

            return item;
        }

        @Override
        public int getCount() {
            return NUM_TITLES;
        }

        @Override
        public String getPageTitle(final int position) {
            return TITLES[position].getTitle(mContext);
        }
    }
}
