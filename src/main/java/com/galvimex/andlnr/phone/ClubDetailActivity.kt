/*
 * Shows one club's detail. onCreate puts a ClubDetailFragment for the "club" parcelable extra into
 * frameClubDetails, and with no extra the frame stays empty. getRibbonMenuId returns -1.
 */
package com.galvimex.andlnr.phone

import android.os.Bundle
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDrawerWithUpActivity
import com.galvimex.andlnr.fragments.ClubDetailFragment
import com.galvimex.data.Club

class ClubDetailActivity : NetcoDrawerWithUpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val club = intent.getParcelableExtra<Club>("club")
        // The replace runs on every onCreate, so on recreation a new fragment replaces any
        // restored one.
        if (club != null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.frameClubDetails, ClubDetailFragment.newInstance(club))
                    .commit()
        }
    }

    override fun setContentView() {
        setContentView(R.layout.layout_club_detail)
    }

    override fun getRibbonMenuId(): Int {
        return -1
    }
}
