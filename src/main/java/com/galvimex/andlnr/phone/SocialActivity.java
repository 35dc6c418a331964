/*
 * Shows the social feeds of one network in a ViewPager, with one page per configured account. The
 * network comes from a string extra set by the three static intent factories and read back in
 * setContentView. The SocialType enum holds each network's URL and title resources, and the
 * adapter turns each position into a fragment. On tablets, several pages are shown side by side
 * and the title strip is hidden.
 */
package com.galvimex.andlnr.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.TwitterFragment;
import com.galvimex.andlnr.fragments.WebViewFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.viewpagerindicator.TitlePageIndicator;

public class SocialActivity extends NetcoDrawerActivity {

    private static final String TAG_SOCIAL_TYPE = "socialType";

    /**
     * The enum constant's name is stored as the extra so that setContentView can restore it with
     * valueOf.
     */
    public static Intent getFbIntent(Context context) {
        return new Intent(context, SocialActivity.class).putExtra(TAG_SOCIAL_TYPE, SocialType.FACEBOOK.name());
    }

    public static Intent getTwIntent(Context context) {
        return new Intent(context, SocialActivity.class).putExtra(TAG_SOCIAL_TYPE, SocialType.TWITTER.name());
    }

    public static Intent getInstIntent(Context context) {
        return new Intent(context, SocialActivity.class).putExtra(TAG_SOCIAL_TYPE, SocialType.INSTAGRAM.name());
    }

    private SocialType type;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_social);
        // SocialType.valueOf throws if the extra is missing or does not match a constant name, so
        // this activity has to be started with one of the three factory intents.
        type = SocialType.valueOf(getIntent().getStringExtra(TAG_SOCIAL_TYPE));

        final SocialFragmentAdapter adapter = new SocialFragmentAdapter(getSupportFragmentManager(), this, type);
        final ViewPager mPager = findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // A limit of 3 covers every page that any SocialType defines, so none of them are torn
        // down while swiping.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(0, false);
        TitlePageIndicator mTitleIndicator = findViewById(R.id.titles);

        // On tablets, the title indicator is hidden and the pages are divided by an 8dp margin
        // drawn in the divider colour.
        if (AppHelper.isTablet()) {
            mTitleIndicator.setVisibility(View.GONE);
            mPager.setPageMargin((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            mPager.setPageMarginDrawable(R.color.ranking_divider);
        } else {
            mTitleIndicator.setViewPager(mPager);
        }
    }

    @Override
    public int getRibbonMenuId() {
        // Reads type, so it works only after setContentView has set it. Every constant is declared
        // with 0.
        return type.getMenuId();
    }

    private static class SocialFragmentAdapter extends FragmentStatePagerAdapter {
        private Context context;
        private SocialType type;

        SocialFragmentAdapter(FragmentManager fm, Context context, SocialType type) {
            super(fm);
            this.context = context;
            this.type = type;
        }

        @Override
        public Fragment getItem(int position) {
            // Twitter pages get only the last path segment of the configured URL, so a URL ending
            // in "/name" passes "name". Every other network loads the full URL in a web view.
            switch (type) {
            case TWITTER:
                return TwitterFragment.newInstance(type.getLastPathSegment(context, position));
            default:
                return WebViewFragment.newInstance(type.getUrl(context, position));
            }
        }

        @Override
        public float getPageWidth(int position) {
            if (AppHelper.isTablet()) {
                // On tablets, Instagram's two pages each take half the width, and the three-page
                // networks each take a third, so all pages fit on screen at once.
                if (type == SocialType.INSTAGRAM) {
                    return 0.5f;
                } else {
                    return 0.33333333f;
                }
            }
            return super.getPageWidth(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles array, so resUrls must be at least as long to
            // avoid an index error in getItem.
            return type.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return type.getTitle(context, position);
        }
    }

    /**
     * For each network, holds parallel arrays of URL and title string resources indexed by page
     * position, plus the menu id returned to the drawer.
     */
    private enum SocialType {
        FACEBOOK(new int[] { R.string.fb_new_url_top14, R.string.fb_new_url_prod2, R.string.fb_new_url_lnr },
            new int[] { R.string.menu_top_14, R.string.menu_pro_d2, R.string.lnr_official },
            0),
        TWITTER(new int[] { R.string.twitter_new_url_top14, R.string.twitter_new_url_prod2, R.string.twitter_new_url_lnr },
            new int[] { R.string.menu_top_14, R.string.menu_pro_d2, R.string.lnr_official },
            0),
        INSTAGRAM(new int[] { R.string.inst_new_url_top14, R.string.inst_new_url_prod2 },
            new int[] { R.string.menu_top_14, R.string.menu_pro_d2 },
            0);

        int[] resUrls;
        int[] resTitles;
        int ribbonMenuId;

        SocialType(int[] resUrls, int[] resTitles, int ribbonMenuId) {
            this.resUrls = resUrls;
            this.resTitles = resTitles;
            this.ribbonMenuId = ribbonMenuId;
        }

        public String getUrl(Context context, int pos) {
            return context.getString(resUrls[pos]);
        }

        public String getLastPathSegment(Context context, int pos) {
            return Uri.parse(getUrl(context, pos)).getLastPathSegment();
        }

        public String getTitle(Context context, int pos) {
            return context.getString(resTitles[pos]);
        }

        public int size() {
            return resTitles.length;
        }

        public int getMenuId() {
            return ribbonMenuId;
        }
    }
}
