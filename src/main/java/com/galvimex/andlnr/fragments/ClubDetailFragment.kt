/*
 * Shows a club's detail screen: a header with logo, name, website link, founding date, colours and
 * stadium map link above a tabbed ViewPager of club pages. The club comes from the "club" argument
 * set by newInstance and is read in onCreate. onViewCreated builds the pager and its tab
 * indicator, then fills the header. setClub later replaces the club and refills only the header,
 * because the pager adapter keeps the club it was built with. Both setClub and setHeaderData call
 * requireView, so they must run after the view exists.
 */
package com.galvimex.andlnr.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.ClubPagerAdapter
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.andlnr.indicators.TabIconPageIndicator
import com.galvimex.data.Club
import com.squareup.picasso.Picasso

class ClubDetailFragment : NetcoDataFragment() {
    private var mPager: ViewPager? = null
    private var mClub: Club? = null
    private var mAdapter: ClubPagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fgt_layout_club_detail, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mClub = arguments!!.getParcelable("club")
        }
    }

    /**
     * Must be called after onViewCreated, since setHeaderData calls requireView, which throws when
     * there is no view; the pager pages are not updated.
     */
    fun setClub(club: Club) {
        mClub = club
        setHeaderData()
    }

    private fun setHeaderData() {
        var logo: ImageView
        logo = requireView().findViewById(R.id.logo)
        Picasso.with(lifecycleActivity).load(mClub?.extra?.logo?.url).fit().centerInside()
            .into(logo)
        var name: TextView
        name = requireView().findViewById(R.id.teamName)
        // Throws if no club was set, because of the !! on mClub.
        name.text = AppHelper.toUpperCase(mClub!!.longname)
        var web: TextView
        web = requireView().findViewById(R.id.teamWebSite)
        val url = mClub?.extra?.club?.siteWeb?.url
        web.text = url
        // TextUtils.isEmpty is true for both null and "", so a club without a website has its link
        // hidden.
        web.visibility = if (TextUtils.isEmpty(url)) View.GONE else View.VISIBLE
        web.setOnClickListener { v: View ->
            val intent =
                IntentActionHelper.getWebViewActionIntent(v.context, url)
            // Passes this fragment's activityTheme to the web view screen under the "theme" extra.
            intent.putExtra("theme", activityTheme)
            startActivity(intent)
        }
        var creation: TextView
        creation = requireView().findViewById(R.id.teamCreation)
        creation.text = getString(
            R.string.club_date_creation,
            mClub?.extra?.club?.dateFondation
        )
        var couleurs: TextView
        couleurs = requireView().findViewById(R.id.teamCouleurs)
        couleurs.text =
            getString(
                R.string.club_couleurs,
                mClub?.extra?.club?.couleurs
            )
        var geoButton: TextView
        geoButton = requireView().findViewById(R.id.teamCouleurs_pin)
        // Uses the first stadium's coordinates. A null stadiums list also gives null here, because
        // null != 0 is true and the safe-call get then yields null; an empty list gives null
        // through the else branch.
        val geoLocation =
            if (mClub?.stadiums?.size != 0) mClub?.stadiums?.get(
                0
            )?.geolocation else null
        // The map button appears only when coordinates exist, so the !! inside the listener has a
        // value.
        if (!TextUtils.isEmpty(geoLocation)) {
            geoButton.visibility = View.VISIBLE
            geoButton.setOnClickListener { v: View ->
                // geo:<coords>?q=<coords>(<stadium name>)
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            GEO + geoLocation!!.replace(" ", "") + "?q=" + geoLocation.replace(
                                " ",
                                ""
                            ) + "(" + mClub!!.stadiums?.get(0)?.name + ")"
                        )
                    )
                v.context.startActivity(intent)
            }
        } else geoButton.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPager = requireView().findViewById(R.id.pager)
        val isTablet = view.resources.getBoolean(R.bool.is_tablet)
        mAdapter = ClubPagerAdapter(childFragmentManager, isTablet, mClub).also {
            // Setting the limit to the page count keeps every club page alive, so swiping never
            // recreates a page fragment.
            mPager?.offscreenPageLimit = it.count
            mPager?.adapter = it
        }

        val indicator: TabIconPageIndicator
        indicator = requireView().findViewById(R.id.indicator)
        // The indicator is attached after the adapter is set, so it reads the final page set.
        indicator.setViewPager(mPager!!)
        // The header is filled last, once the views exist; a club given by arguments is already in
        // mClub from onCreate.
        setHeaderData()
    }

    companion object {
        private const val GEO = "geo:"
        /**
         * Stores the club under "club", which onCreate reads back into mClub.
         */
        fun newInstance(club: Club): ClubDetailFragment {
            val args = Bundle()
            args.putParcelable("club", club)
            val fragment = ClubDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
