/*
 * Builds the ranking tabs of a competition screen from a single theme style resource. getCount
 * gives six tabs for Top14Theme and ProD2Theme and one tab for every other theme. getItem creates
 * a new fragment for each position with a "category" argument, and getPageTitle labels the same
 * positions. Position 0 picks a pool, test-match, tablet or plain table fragment, while positions
 * 1 to 5 are attack, defense and three player rankings. setFragmentForPosition keeps the first
 * fragment reported for positions 0 to 3.
 */
package com.galvimex.andlnr.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.RankingAttackFragment;
import com.galvimex.andlnr.fragments.RankingButeursFragment;
import com.galvimex.andlnr.fragments.RankingDefenseFragment;
import com.galvimex.andlnr.fragments.RankingFragment;
import com.galvimex.andlnr.fragments.RankingMarqueursFragment;
import com.galvimex.andlnr.fragments.RankingPouleFragment;
import com.galvimex.andlnr.fragments.RankingRealisateursFragment;
import com.galvimex.andlnr.fragments.RankingTabletFragment;
import com.galvimex.andlnr.fragments.RankingTestMatchsFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

public class RankingPagerAdapter extends NetcoFragmentPagerAdapter {
    /**
     * Style resource id that decides the tab count, the fragment classes, the titles and the
     * category strings; it is fixed for the life of the adapter.
     */
    private final int mTheme;
    private RankingButeursFragment mRankingButeurs;
    private RankingDefenseFragment mRankingDefenseFragment;
    private RankingAttackFragment mRankingAttackFragment;
    private Fragment mRankingFragment;
    /**
     * Read once from the is_tablet boolean resource in the constructor.
     */
    private boolean mIsTablet;
    private Context mContext;

    public RankingPagerAdapter(FragmentManager fm, Context context, int theme) {
        super(fm);
        mTheme = theme;
        mContext = context;
        Resources res = context.getResources();
        mIsTablet = res.getBoolean(R.bool.is_tablet);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A new Bundle is made on each call, so each fragment gets its own arguments.
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                // Grouped themes (EuroCup, EuroCha, TestMatchs) get a pool-style table, and test
                // matches use their own fragment. Other themes pick a tablet or phone table
                // through AppHelper.isTablet().
                if (hasGroups(mTheme)) {
                    if (mTheme == R.style.TestMatchsTheme) {
                        fragment = new RankingTestMatchsFragment();
                    } else {
                        fragment = new RankingPouleFragment();
                    }
                } else {
                    if (AppHelper.isTablet()) {
                        fragment = new RankingTabletFragment();
                    } else {
                        fragment = new RankingFragment();
                    }
                }
                // Position 0 takes its category from AppHelper for the theme, unlike tabs 1 to 5,
                // which set it inline.
                bundle.putString("category", AppHelper.getFeedCategoryByTheme(mTheme));
                fragment.setArguments(bundle);
                return fragment;
            case 1:
                fragment = new RankingAttackFragment();
                // Tabs 1 to 5 exist only when getCount returns 6, which happens only for
                // Top14Theme or ProD2Theme. Any theme that is not Top14Theme is therefore
                // ProD2Theme here and gets "prod2".
                bundle.putString("category", mTheme == R.style.Top14Theme ? "top14" : "prod2");
                fragment.setArguments(bundle);
                return fragment;
            case 2:
                fragment = new RankingDefenseFragment();
                bundle.putString("category", mTheme == R.style.Top14Theme ? "top14" : "prod2");
                fragment.setArguments(bundle);
                return fragment;
            case 3:
                fragment = new RankingButeursFragment();
                bundle.putString("category", mTheme == R.style.Top14Theme ? "top14" : "prod2");
                fragment.setArguments(bundle);
                return fragment;
            case 4:
                fragment = new RankingRealisateursFragment();
                bundle.putString("category", mTheme == R.style.Top14Theme ? "top14" : "prod2");
                fragment.setArguments(bundle);
                return fragment;
            case 5:
                fragment = new RankingMarqueursFragment();
                bundle.putString("category", mTheme == R.style.Top14Theme ? "top14" : "prod2");
                fragment.setArguments(bundle);
                return fragment;
        }
        // Positions outside 0 to 5 get null.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem, and position 0 has its own title under the
        // test-match theme.
        if (position == 0) {
            if (mTheme == R.style.TestMatchsTheme) {
                return mContext.getString(R.string.ranking_general_testmatch_irb);
            }
            return mContext.getString(R.string.ranking_general);
        } else if (position == 1) {
            return mContext.getString(R.string.ranking_attack);
        } else if (position == 2) {
            return mContext.getString(R.string.ranking_defense);
        } else if (position == 3) {
            return mContext.getString(R.string.ranking_buteurs);
        } else if (position == 4) {
            return mContext.getString(R.string.ranking_realisateurs);
        } else if (position == 5) {
            return mContext.getString(R.string.ranking_marqueurs);
        }
        // Positions past 5 fall back to the base adapter's title.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        // Example: Top14Theme gives six tabs (general, attack, defense, buteurs, realisateurs,
        // marqueurs). EuroCupTheme gives only the general tab, so positions 1 to 5 are never asked
        // for.
        if (mTheme == R.style.Top14Theme || mTheme == R.style.ProD2Theme) {
            return 6;
        }
        return 1;
    }

    /**
     * True for the three themes whose general ranking is split into groups.
     */
    private boolean hasGroups(int theme) {
        return theme == R.style.EuroCupTheme ||
                theme == R.style.EuroChaTheme ||
                theme == R.style.TestMatchsTheme;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        // Positions 4 and 5 have no field, so their fragments are not kept.
        switch (position) {
            case 0:
                // Only the first fragment for each position is stored; a later call leaves the
                // earlier reference in place. Positions 1 to 3 are cast, so a fragment of another
                // class there throws ClassCastException.
                if (mRankingFragment == null) {
                    mRankingFragment = fragment;
                }
                break;
            case 1:
                if (mRankingAttackFragment == null) {
                    mRankingAttackFragment = (RankingAttackFragment) fragment;
                }
                break;
            case 2:
                if (mRankingDefenseFragment == null) {
                    mRankingDefenseFragment = (RankingDefenseFragment) fragment;
                }
                break;
            case 3:
                if (mRankingButeurs == null) {
                    mRankingButeurs = (RankingButeursFragment) fragment;
                }
                break;
        }
    }
}
