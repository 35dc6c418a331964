/*
 * Shows the contact, store and first-stadium details of one Club passed in the fragment arguments
 * under the key "club". onViewCreated reads that parcelable and then calls setClubData.
 * setClubData fills each TextView by formatting a string resource with a club field and parsing
 * the result as HTML. Stadium lines with no value are hidden one by one, and the whole stadium
 * block is hidden when name, first address line and postal code are all empty.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.data.Club
import com.galvimex.data.Stadium

class ClubInfosFragment : NetcoDataFragment() {
    /**
     * Null until onViewCreated finds a "club" argument; setClubData does nothing while it stays
     * null.
     */
    private var mClub: Club? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fgt_club_infos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments mClub stays null and no view is filled, so the layout's own text
        // remains.
        if(arguments != null) {
            mClub = arguments!!.getParcelable("club")
        }
        setClubData()
    }

    private fun setClubData() {
        if (mClub == null) {
            return
        }
        var v: TextView = findViewById(R.id.clubAddr) as TextView
        v.text = Html.fromHtml(getString(R.string.club_address, mClub?.extra?.club?.addr))

        v = findViewById(R.id.clubPhone) as TextView
        v.text = Html.fromHtml(getString(R.string.club_phone, AppHelper.getString(mClub?.extra?.club?.siegeTelephone, EMPTY_DATA)))

        v = findViewById(R.id.clubFax) as TextView
        v.text = Html.fromHtml(getString(R.string.club_fax, AppHelper.getString(mClub?.extra?.club?.siegeFax, EMPTY_DATA)))

        v = findViewById(R.id.clubMail) as TextView
        v.text = Html.fromHtml(getString(R.string.club_email, AppHelper.getString(mClub?.extra?.club?.siegeEmail, EMPTY_DATA)))

        v = findViewById(R.id.storeAddr) as TextView
        v.text = Html.fromHtml(getString(R.string.club_address, mClub?.extra?.club?.storeAddr))

        /** Stade  */
        v = findViewById(R.id.stadeName) as TextView
        // A null stadium list gives a null size, which is not 0, so the branch still runs; get(0)
        // then yields null through the safe calls and every stadium line is hidden. An empty list
        // skips the whole branch, including the store phone and hours set below.
        if (mClub?.stadiums?.size != 0) {
            val stad: Stadium? = mClub?.stadiums?.get(0)
            if (!TextUtils.isEmpty(stad?.name)) {
                v.text = Html.fromHtml(getString(R.string.club_name, stad?.name))
            } else {
                v.visibility = View.GONE
            }

            v = findViewById(R.id.stadeAddr) as TextView
            if (!TextUtils.isEmpty(mClub?.stadiums?.get(0)?.adr1)) {
                v.text = Html.fromHtml(getString(R.string.club_address, stad?.adr1))
            } else {
                v.visibility = View.GONE
            }

            v = findViewById(R.id.clubPostal) as TextView
            if (!TextUtils.isEmpty(stad?.postalcode)) {
                v.text = Html.fromHtml(getString(R.string.club_postal, stad?.postalcode))
            } else {
                v.visibility = View.GONE
            }

            v = findViewById(R.id.clubVille) as TextView
            // Example: a stadium with a name but empty adr1 and postalcode hides those two lines,
            // yet keeps layStade visible because the name is not empty.
            if (TextUtils.isEmpty(stad?.name) && TextUtils.isEmpty(stad?.adr1)
                    && TextUtils.isEmpty(stad?.postalcode)) {
                findViewById(R.id.layStade).visibility = View.GONE
            } else {
                findViewById(R.id.layStade).visibility = View.VISIBLE
            }

            /** Store info  */
            v = findViewById(R.id.storePhone) as TextView
            v.text = Html.fromHtml(getString(
                    R.string.club_phone,
                    AppHelper.getString(mClub?.extra?.club?.boutiqueTelephone, EMPTY_DATA)))

            v = findViewById(R.id.storeHoraires) as TextView
            v.text = Html.fromHtml(getString(
                    R.string.club_horaires,
                    AppHelper.getString(mClub?.extra?.club?.boutiqueHoraires, EMPTY_DATA)))
        }
    }

    companion object {

        /**
         * Passed to AppHelper.getString alongside the phone, fax, email, store phone and store
         * hours values; the two address lines get no such second argument.
         */
        private val EMPTY_DATA = "-"
    }
}
