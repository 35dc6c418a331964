/*
 * Tablet variant of the phone ClubsActivity that adds ranking and calendar panels beside the club
 * list and shows a selected club's details in its own pane. onCreate, after the parent has set up
 * the screen, places a new RankingFragment, finds the CalendarFragment from the layout, gives both
 * a category derived from activityTheme, and labels and colours the two headers. onClubSelected
 * swaps in a ClubDetailFragment, and onActivityResult forwards results to every fragment.
 */
package com.galvimex.andlnr.tablet

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galvimex.andlnr.R
import com.galvimex.andlnr.fragments.CalendarFragment
import com.galvimex.andlnr.fragments.ClubDetailFragment
import com.galvimex.andlnr.fragments.ClubListFragment
import com.galvimex.andlnr.fragments.RankingFragment
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.Club

class ClubsActivity : com.galvimex.andlnr.phone.ClubsActivity(), ClubListFragment.ClubsListListener {

    private var mRankingFragment: RankingFragment? = null
    private var mCalendarFragment: CalendarFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mRankingFragment = RankingFragment()
        supportFragmentManager.beginTransaction().replace(R.id.ranking, mRankingFragment!!).commit()
        // commit() only schedules the transaction, so the category is set on the instance before
        // it is attached.
        mRankingFragment!!.setCategory(AppHelper.getFeedCategoryByTheme(activityTheme))
        mCalendarFragment = supportFragmentManager.findFragmentById(R.id.calendar) as CalendarFragment
        mCalendarFragment!!.setCategory(AppHelper.getFeedCategoryByTheme(activityTheme))

        var root: View = findViewById(R.id.headerRating)
        var tv = root.findViewById<View>(R.id.tvHeaderName) as TextView
        tv.setText(R.string.tablet_classement)
        // Each header gets the header colour that AppHelper picks for the current theme.
        setHeaderBackground(root)

        root = findViewById(R.id.headerCalendar)
        tv = root.findViewById<View>(R.id.tvHeaderName) as TextView
        tv.setText(R.string.tablet_calendar)
        setHeaderBackground(root)
    }

    private fun setHeaderBackground(root: View) {
        root.setBackgroundColor(resources.getColor(AppHelper.getHeaderColorByTheme(activityTheme)))
    }

    override fun onClubSelected(club: Club) {
        // The detail pane is replaced only once both panels are added; a selection made before
        // that is ignored.
        if (mRankingFragment != null && mCalendarFragment!!.isAdded && mRankingFragment!!.isAdded && mCalendarFragment != null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragmentClubDetails, ClubDetailFragment.newInstance(club)).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result goes to every fragment the manager currently holds, after the parent's
        // handling.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
