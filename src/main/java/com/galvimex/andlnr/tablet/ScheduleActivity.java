/*
 * Builds a screen of two fragments: a CalendarFragment in R.id.calendarPreDay and a ranking
 * fragment in R.id.ranking. AppHelper maps the activity theme to the feed category that both of
 * them receive. The theme also picks which ranking fragment is used and the background color of
 * each header. Each of the three headers is looked up and null-checked on its own, so a layout
 * lacking one still sets up the others.
 */
package com.galvimex.andlnr.tablet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.BaseRankingFragment;
import com.galvimex.andlnr.fragments.CalendarFragment;
import com.galvimex.andlnr.fragments.RankingFragment;
import com.galvimex.andlnr.fragments.RankingPouleFragment;
import com.galvimex.andlnr.helpers.AppHelper;

public class ScheduleActivity extends com.galvimex.andlnr.phone.ScheduleActivity {

    private CalendarFragment mCalendarPreDayFragment;
    private BaseRankingFragment mRankingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCalendarPreDayFragment = new CalendarFragment();
        mCalendarPreDayFragment.setCategory(AppHelper.getFeedCategoryByTheme(getActivityTheme()), true);
        // Each fragment gets its own transaction, committed right after setCategory, so the
        // category is already set when the fragment manager attaches it.
        getSupportFragmentManager().beginTransaction().replace(R.id.calendarPreDay, mCalendarPreDayFragment).commit();
        mRankingFragment = getRankingFragment();
        mRankingFragment.setCategory(AppHelper.getFeedCategoryByTheme(getActivityTheme()));
        getSupportFragmentManager().beginTransaction().replace(R.id.ranking, mRankingFragment).commit();

        View header = findViewById(R.id.headerCalendar);
        if (header != null) {
            TextView title = header.findViewById(R.id.tvHeaderName);
            if (title != null) {
                title.setText(R.string.tablet_calendar);
            }
            setHeaderBackground(header);
        }
        header = findViewById(R.id.headerCalendarCurrent);
        if (header != null) {
            TextView title = header.findViewById(R.id.tvHeaderName);
            if (title != null) {
                title.setText(R.string.tablet_calendar);
            }
            setHeaderBackground(header);
        }
        header = findViewById(R.id.headerRating);
        if (header != null) {
            TextView title = header.findViewById(R.id.tvHeaderName);
            if (title != null) {
                title.setText(R.string.tablet_classement);
            }
            setHeaderBackground(header);
        }
    }

    private void setHeaderBackground(View view) {
        view.setBackgroundColor(getResources().getColor(AppHelper.getHeaderColorByTheme(getActivityTheme())));
    }

    private BaseRankingFragment getRankingFragment() {
        // Themes for which hasGroups is true get a RankingPouleFragment, and all other themes get
        // a RankingFragment. Both are BaseRankingFragment, so onCreate can call setCategory either
        // way.
        if (hasGroups(getActivityTheme())) return new RankingPouleFragment();
        else return new RankingFragment();
    }

    private boolean hasGroups(int theme) {
        // True only for the EuroCupTheme and EuroChaTheme styles.
        return theme == R.style.EuroCupTheme || theme == R.style.EuroChaTheme;
    }
}
