/*
 * Shows rankings in a ViewPager, with left and right arrows to step between pages and a header
 * holding the current page title. All wiring happens in setContentView rather than onCreate: the
 * adapter, the page listener that refreshes the title and arrows, and the arrow clicks. The clicks
 * go through setPage, so they never leave the page range. For the European challenge, European cup
 * and French team ranking entries, the header background follows the theme and a separator is
 * hidden.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.adapters.RankingPagerAdapter;
import com.galvimex.andlnr.helpers.AppHelper;

public class RankingActivity extends NetcoDrawerActivity {
	private View mNextDay;
	private View mPreviousDay;
	private RankingPagerAdapter mAdapter;
	private ViewPager mViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.layout_ranking);
		mViewPager = findViewById(R.id.pager);
		mAdapter = new RankingPagerAdapter(getSupportFragmentManager(), this, getActivityTheme());
		mViewPager.setAdapter(mAdapter);
		mNextDay = findViewById(R.id.rightArrow);
		mPreviousDay = findViewById(R.id.leftArrow);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setCurrentTitle();
				displayArrow();
				cancelToast(RankingActivity.this);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				//nothing
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mNextDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPage(mViewPager.getCurrentItem() + 1);
			}
		});
		mPreviousDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPage(mViewPager.getCurrentItem() - 1);
			}
		});
		// Only these three menu entries get a themed header. Any other theme under them falls back
		// to the cup background.
		int selectedMenuId = getRibbonMenuId();
		int theme = getActivityTheme();
		if((selectedMenuId == R.id.ribbon_menu_european_cha_ranking) 
				|| (selectedMenuId == R.id.ribbon_menu_european_cup_ranking)
					|| (selectedMenuId == R.id.ribbon_menu_french_team_ranking)) {
			switch (theme) {
			case R.style.EuroChaTheme:
				findViewById(R.id.rankingHeader).setBackgroundResource(R.drawable.actionbar_chall_background);
				break;
				
			case R.style.EuroCupTheme:
				findViewById(R.id.rankingHeader).setBackgroundResource(R.drawable.actionbar_champ_background);
				break;
			
			case R.style.FrTeamTheme:
				findViewById(R.id.rankingHeader).setBackgroundResource(R.drawable.actionbar_tournoi_background);
				break;
				
			default:
				findViewById(R.id.rankingHeader).setBackgroundResource(R.drawable.actionbar_champ_background);
				break;
			}
			findViewById(R.id.sep1).setVisibility(View.GONE);
		}
		setCurrentTitle();
		displayArrow();
	}
	
	/**
	 * Ignores indexes outside 0 to count minus 1, so an arrow tap at either end does nothing.
	 * Example: with four pages and page 3 showing, next asks for 4 and is dropped.
	 */
	private void setPage(final int index) {
		if(index >= 0 && index < mAdapter.getCount()) {
			mViewPager.setCurrentItem(index);
		}
	}
	
	private void setCurrentTitle() {
		// Guards against running before the pager has been created.
		if(mViewPager != null) {
			TextView textView = findViewById(R.id.headerText);
			if(textView != null) {
				textView.setText(mAdapter.getPageTitle(mViewPager.getCurrentItem()));

				// For these three feed categories, the page title is replaced by one fixed
				// general-ranking label, whatever page is showing.
				if (getActivityTheme() == AppHelper.getThemeByFeedCategory("coupedeurope") ||
						getActivityTheme() == AppHelper.getThemeByFeedCategory("challengeeuropeen") ||
						getActivityTheme() == AppHelper.getThemeByFeedCategory("t6n")) {
					textView.setText(R.string.ranking_general_for_europe);
				}
			}
		}
	}
	
	/**
	 * Hides the previous arrow on the first page and the next arrow on the last, so a single page
	 * hides both. INVISIBLE keeps their space, so the header does not shift.
	 */
	private void displayArrow() {
		mPreviousDay.setVisibility(mViewPager.getCurrentItem() == 0 ? View.INVISIBLE : View.VISIBLE);
		mNextDay.setVisibility(mViewPager.getCurrentItem() == (mAdapter.getCount() - 1) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public boolean hasBottomMenu() {
		return true;
	}
}
