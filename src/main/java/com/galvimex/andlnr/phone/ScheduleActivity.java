/*
 * Shows the fixtures calendar for the feed category matching this activity's theme. The bottom
 * menu appears only under the EuroCup, EuroCha, FrTeam and TestMatchs themes.
 */
package com.galvimex.andlnr.phone;

import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.CalendarFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;

public class ScheduleActivity extends NetcoDrawerActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CalendarFragment calendar = (CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.calendar);
    	calendar.setCategory(AppHelper.getFeedCategoryByTheme(getActivityTheme()));
    }

	@Override
	public void setContentView() {
		setContentView(R.layout.layout_schedule);
	}

    @Override
    public boolean hasBottomMenu() {
    	return (getActivityTheme() == R.style.EuroCupTheme)
    			|| (getActivityTheme() == R.style.EuroChaTheme)
    			|| (getActivityTheme() == R.style.FrTeamTheme)
    			|| (getActivityTheme() == R.style.TestMatchsTheme);
    }
    
    /**
     * When closeDrawer returns true, back stops there. Otherwise, if the activity was launched
     * from a push, the home screen is started before the normal back handling finishes this one,
     * so the user lands on home.
     */
    @Override
	public void onBackPressed() {
    	if (closeDrawer()) {
			return;
		}
    	if(isLaunchFromPush()){
    		startActivity(IntentActionHelper.getHomeActionIntent(this));
    	}
		super.onBackPressed();
	}
}
