/*
 * Home screen for a competition. Once super.onCreate returns, it sizes and refreshes the news
 * fragment and points the calendar fragment at the feed category matching this activity's theme.
 * Both fragments are looked up by the ids news and calendar and used without null checks, so the
 * layout must declare them.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.CalendarFragment;
import com.galvimex.andlnr.fragments.HomeNewsFragment;
import com.galvimex.andlnr.helpers.AppHelper;

public class HomeCompActivity extends NetcoDrawerActivity {
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeNewsFragment news = (HomeNewsFragment) getSupportFragmentManager().findFragmentById(R.id.news);
        news.resizeSceenWidthRatio(null);
    	news.refresh();
    	
    	CalendarFragment calendar = (CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.calendar);
    	calendar.setCategory(AppHelper.getFeedCategoryByTheme(getActivityTheme()));
    }

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_home_comp);
	}

    @Override
    public boolean hasBottomMenu() {
        return true;
    }
}
