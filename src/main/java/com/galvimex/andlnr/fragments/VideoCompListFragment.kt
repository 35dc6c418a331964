/*
 * Shows the competition video list, using its own layout and adding a club filter header for the
 * Top14 and ProD2 themes. It relies on VideoListFragment for the category, the club subscription
 * and setDataClub, and overrides only the layout and the club request. newInstance packs the
 * video, category and list into the arguments.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galvimex.andlnr.R
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.data.Videos
import com.galvimex.retrofit.LNRApi
import io.reactivex.android.schedulers.AndroidSchedulers

class VideoCompListFragment : VideoListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(layoutId, container, false)

    /**
     * Used by onCreateView to inflate the competition layout.
     */
    override val layoutId: Int
        get() = R.layout.fgt_layout_videos_comp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The category is an int compared with theme style ids. The filter header and the club
        // request appear only for these two themes.
        if (mCategory == R.style.Top14Theme || mCategory == R.style.ProD2Theme) {
            findViewById(R.id.headerFilter).visibility = View.VISIBLE
            if (mCategory == R.style.ProD2Theme) {
                // Only ProD2 recolours the header. Top14 keeps the layout's background.
                findViewById(R.id.headerFilter).setBackgroundColor(resources.getColor(R.color.theme_prod2_color))
            }

            refreshClub()
        }
    }

    override fun refreshClub() {
        // Disposes any earlier club request so only the latest one delivers clubs.
        disposableClub?.dispose()
        // A failed request becomes an empty list, so setDataClub is always called, even if with no
        // clubs.
        disposableClub = LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(mCategory))
            .onErrorReturn { emptyList() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    setDataClub(it)
                }, {}
            )
    }

    companion object {

        /**
         * Stores the category as an int and the videos under "video" and "VIDEO_LIST". Either may
         * be null.
         */
        fun newInstance(videos: Videos?, category: Int, videosList: ArrayList<Videos>?): VideoCompListFragment {
            val infoFragment = VideoCompListFragment()
            val args = Bundle()
            args.putInt("category", category)
            args.putParcelable("video", videos)
            args.putParcelableArrayList("VIDEO_LIST", videosList)
            infoFragment.arguments = args
            return infoFragment
        }
    }
}
