/*
 * Hosts the clubs layout. As ClubListFragment's listener it opens the detail screen for the chosen
 * club, carrying the current activityTheme through IntentActionHelper.
 */
package com.galvimex.andlnr.phone

import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity
import com.galvimex.andlnr.fragments.ClubListFragment
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.Club

open class ClubsActivity : NetcoDrawerActivity(), ClubListFragment.ClubsListListener {

    override fun setContentView() {
        setContentView(R.layout.layout_clubs)
    }

    override fun onClubSelected(club: Club) {
        startActivity(IntentActionHelper.getClubDetailActionIntent(this, club, activityTheme))
    }
}
