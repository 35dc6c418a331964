/*
 * Shows a paged list of videos that can be filtered by competition, club and video type, and
 * forwards a tapped video to the host activity. Clubs and videos are fetched through LNRApi as
 * RxJava Singles whose results are observed on the main thread and passed to setDataClub and
 * setData. The fragment passes itself to the list view as its ListViewLoader, and loadItems builds
 * the request bundle from the category and the three spinners. Arguments may carry a preloaded
 * list and a video to select, which refreshSelect shows instead of waiting for a request. Every
 * new request disposes the previous one; videos are also disposed in onPause and clubs in
 * onDestroy.
 */
package com.galvimex.andlnr.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Spinner
import android.widget.ViewSwitcher

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.ListViewLoader
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.VideosClubsSpinnerAdapter
import com.galvimex.andlnr.adapters.VideosCompSpinnerAdapter
import com.galvimex.andlnr.adapters.VideosCompSpinnerAdapter.CompetitionItem
import com.galvimex.andlnr.adapters.VideosFilterTypeSpinnerAdapter
import com.galvimex.andlnr.adapters.VideosListAdapter
import com.galvimex.andlnr.data.RequestManagerHelper
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.views.VideosListView
import com.galvimex.data.Club
import com.galvimex.data.Videos
import com.galvimex.retrofit.LNRApi

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * Open so subclasses can supply another layout through layoutId and another club loading through
 * refreshClub.
 */
open class VideoListFragment : NetcoDataFragment(), ListViewLoader {

    companion object {

        const val VIDEO_LIST = "VIDEO_LIST"
        /**
         * The category, the video to preselect and the preloaded list go into the arguments;
         * onCreate reads them, and a non-null list sets mIsStartFromHome.
         */
        fun newInstance(videos: Videos, category: Int, videosList: ArrayList<Videos>): VideoListFragment {
            val args = Bundle()
            args.putInt("category", category)
            args.putParcelable("video", videos)
            args.putParcelableArrayList(VIDEO_LIST, videosList)
            val fragment = VideoListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host activity must implement this, because onAttach casts it and the click listener
     * calls it.
     */
    interface VideoListListener {
        fun onVideoSelected(videos: Videos, category: Int, videosArrayList: List<Videos>)
    }

    private var mSwitcher: ViewSwitcher? = null
    private var mList: VideosListView? = null
    private var mAdapter: VideosListAdapter? = null

    /**
     * Holds the preloaded list from the arguments; while it is null, refresh always reloads the
     * list from the network.
     */
    protected var mVideosArrayList: ArrayList<Videos>? = null

    private var mSpinnerComp: Spinner? = null
    private var mSpinnerClub: Spinner? = null
    private var mSpinnerVideoType: Spinner? = null
    private var mSpinnerCompAdapter: VideosCompSpinnerAdapter? = null
    private var mSpinnerClubAdapter: VideosClubsSpinnerAdapter? = null
    private var mSpinnerVideoTypeAdapter: VideosFilterTypeSpinnerAdapter? = null
    /**
     * Position order (all, Top 14, Pro D2, LNR) is what refreshClub and loadItems map from
     * selectedItemPosition.
     */
    private var mCompItems: ArrayList<VideosCompSpinnerAdapter.CompetitionItem>? = null
    /**
     * The first five entries follow typeVideo's positions 0 to 4, and position 5 is "all".
     */
    private var mVideoTypeFilterItems: ArrayList<VideosCompSpinnerAdapter.CompetitionItem>? = null
    protected var disposableClub: Disposable? = null
    private var disposableVideo: Disposable? = null

    protected var mCategory: Int = 0
    private var mListener: VideoListListener? = null
    /**
     * Accumulates clubs across setDataClub calls so two league results can be merged; it is
     * cleared when the competition changes.
     */
    private val mClubs = ArrayList<Club>()
    /**
     * True while the competition listener resets the club spinner; the club listener ignores
     * selections while it is set.
     */
    private var mBlockRecursion: Boolean = false
    /**
     * Set when a preloaded list was passed, so the first club selection keeps that list instead of
     * resetting it.
     */
    private var mIsStartFromHome: Boolean = false

    private var mVideo: Videos? = null

    protected open val layoutId: Int
        get() = R.layout.fgt_layout_videos

    /**
     * Maps the type spinner position to the API filter value; position 5 ("all") and any other
     * position give an empty string.
     */
    private val typeVideo: String
        get() {
            when (this.mSpinnerVideoType!!.selectedItemPosition) {
                0 -> return "resume_match"
                1 -> return "resume_journee"
                2 -> return "essai"
                3 -> return "plaquage"
                4 -> return "interview"
            }
            return ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mCategory = getInt("category", 0)
            mVideo = getParcelable("video")
            mVideosArrayList = this.getParcelableArrayList(VIDEO_LIST)
            if (mVideosArrayList != null) {
                mIsStartFromHome = true
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException from onAttach when the activity does not implement
        // VideoListListener.
        mListener = try {
            activity as VideoListListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement NewsListListener")
        }

    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /**
     * Reloads on each resume, because onPause disposes any video request still running.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mSwitcher = findViewById(R.id.content_switcher) as ViewSwitcher
        mList = findViewById(R.id.list) as VideosListView
        // On tablets single choice keeps the tapped row checked next to the detail pane.
        mList?.choiceMode = if (AppHelper.isTablet()) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_NONE
        mAdapter = VideosListAdapter(lifecycleActivity, R.layout.list_item_loader)
        mSpinnerComp = findViewById(R.id.spinnerComp) as? Spinner
        mSpinnerClub = findViewById(R.id.spinnerClub) as? Spinner
        mSpinnerVideoType = findViewById(R.id.spinnerVideoType) as Spinner

        // This fragment is passed as the loader, so the list's reloads come back through
        // loadItems.
        mList?.initListView(mAdapter, mVideoClick, this)

        mCompItems = ArrayList()
        mCompItems?.add(CompetitionItem(getString(R.string.all), 0))
        mCompItems?.add(CompetitionItem(getString(R.string.menu_top_14), R.drawable.ic_menu_top_14))
        mCompItems?.add(CompetitionItem(getString(R.string.menu_pro_d2), R.drawable.ic_menu_pro_d2))
        mCompItems?.add(CompetitionItem(getString(R.string.menu_lnr), R.drawable.ic_menu_lnr))

        mVideoTypeFilterItems = ArrayList()
        mVideoTypeFilterItems?.add(CompetitionItem(getString(R.string.video_type_resume_match), R.drawable.video_resume_match))
        mVideoTypeFilterItems?.add(CompetitionItem(getString(R.string.video_type_resume_journee), R.drawable.video_resume_journe))
        mVideoTypeFilterItems?.add(CompetitionItem(getString(R.string.video_type_top_essais), R.drawable.video_top_essais))
        mVideoTypeFilterItems?.add(CompetitionItem(getString(R.string.video_type_top_plaguages), R.drawable.video_top_plaquages))
        mVideoTypeFilterItems?.add(CompetitionItem(getString(R.string.video_type_interview), R.drawable.video_interview))
        mVideoTypeFilterItems?.add(CompetitionItem(getString(R.string.all), 0))

        // Runs before the spinner adapters exist; it needs only mSwitcher, mAdapter and mList,
        // which are set above.
        refreshSelect()

        mSpinnerCompAdapter = VideosCompSpinnerAdapter(lifecycleActivity, mCompItems)
        mSpinnerClubAdapter = VideosClubsSpinnerAdapter(lifecycleActivity, null)
        mSpinnerVideoTypeAdapter = VideosFilterTypeSpinnerAdapter(lifecycleActivity, mVideoTypeFilterItems)

        if (mSpinnerComp != null) {
            mSpinnerComp?.adapter = mSpinnerCompAdapter
            mSpinnerComp?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    try {
                        // index 5 is the "all" video type entry
                        mSpinnerVideoType!!.setSelection(5)
                        mClubs.clear()
                        // Raised before the club spinner is moved to position 0, so that selection
                        // does not trigger a second reset and refresh.
                        mBlockRecursion = true
                        mAdapter!!.reset(true)
                        mVideo = null
                        mList!!.reset()
                        mSpinnerClub!!.setSelection(0)
                        refreshClub()
                        refresh()
                        // The club spinner stays hidden until setDataClub receives clubs and makes
                        // it visible again.
                        mSpinnerClub!!.visibility = View.GONE
                    } finally {
                        mBlockRecursion = false
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

        }

        if (mSpinnerClub != null) {
            mSpinnerClub?.adapter = mSpinnerClubAdapter
            mSpinnerClub?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    if (!mBlockRecursion) {
                        mVideo = null
                        // The first club selection after starting from home keeps the preloaded
                        // rows; clearing the flag makes later selections reset the list.
                        if (!mIsStartFromHome) {
                            mAdapter!!.reset(true)
                            mList!!.reset()
                        }
                        mIsStartFromHome = false
                        refresh()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

        }

        if (mSpinnerVideoType != null) {
            mSpinnerVideoType?.adapter = mSpinnerVideoTypeAdapter
            // Starts on "all", so the first request sends an empty video_type_filter.
            mSpinnerVideoType?.setSelection(5)
            mSpinnerVideoType?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    refresh()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

        }
    }

    /**
     * Sends the tapped video with the adapter's whole data list; mListener is set only between
     * onAttach and onDetach.
     */
    private val mVideoClick = AdapterView.OnItemClickListener { parent, view, position, id -> mListener!!.onVideoSelected(mAdapter!!.getItem(position), mCategory, mAdapter!!.data) }

    /**
     * Shows the preloaded list and clicks the row whose id equals mVideo's id. For a list of 8
     * with mVideo at index 3, the list is filled, row 3 is clicked, which calls the host, and the
     * list scrolls to it.
     */
    private fun refreshSelect() {
        // Elvis binds tighter than >=, so a null list counts as size 0 and nothing is shown.
        if (mVideosArrayList?.size ?: 0 >= 5) {
            mSwitcher?.displayedChild = 1
            mAdapter?.addAll(mVideosArrayList)
            for (i in mVideosArrayList!!.indices) {
                if (mVideosArrayList!![i].id == mVideo!!.id) {
                    val position = i
                    mList!!.performItemClick(mAdapter!!.getView(i, null, mList as ViewGroup?), position, 0)
                    mList!!.setSelection(position)
                    break
                }
            }
        }
    }

    /**
     * Competition position 1, 2 or 3 picks a theme; position 0 or a missing spinner leaves -1,
     * which loads both leagues.
     */
    protected open fun refreshClub() {
        var theme = -1
        when (mSpinnerComp?.selectedItemPosition) {
            1 -> theme = R.style.Top14Theme
            2 -> theme = R.style.ProD2Theme
            3 -> theme = R.style.LNRTheme
        }
        // A failed Top 14 or Pro D2 request becomes an empty list, which setDataClub ignores, so
        // the spinner keeps its state.
        when (theme) {
            R.style.Top14Theme -> {
                disposableClub?.dispose()
                disposableClub = LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.Top14Theme))
                    .onErrorReturn { emptyList() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ setDataClub(it) }, { })
            }
            R.style.ProD2Theme -> {
                disposableClub?.dispose()
                disposableClub = LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.ProD2Theme))
                    .onErrorReturn { emptyList() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ setDataClub(it) }, { })
            }
            // LNR has no club filter, so the spinner is hidden and no request is made.
            R.style.LNRTheme -> mSpinnerClub?.visibility = View.GONE
            -1 -> {
                // no competition selected: load the clubs of both leagues
                disposableClub?.dispose()
                // Both requests must succeed; without onErrorReturn here, any error ends in the
                // empty error handler and no clubs are set.
                disposableClub = Single.zip(
                    LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.Top14Theme)),
                    LNRApi.lnrApiManager.getClubs(RequestManagerHelper.getClubsListBundle(R.style.ProD2Theme)),
                    BiFunction { top: List<Club>, pro: List<Club> -> ClubsData(top, pro) })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Pro D2 clubs are added first, then Top 14; setDataClub drops clubs that
                        // are already in mClubs.
                        setDataClub(it.pro)
                        setDataClub(it.top)
                    }, {})
            }
        }
    }

    /**
     * Pairs the two league results from the zip.
     */
    class ClubsData(val top: List<Club>, val pro: List<Club>)

    /**
     * Video requests are disposed in onPause; here only the club request remains.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposableClub?.dispose()
    }

    fun setCategory(cat: Int) {
        mCategory = cat
        refresh()
    }

    /**
     * Without a preloaded list it reloads whenever the list exists. With one, only lists under 6
     * are reloaded, and refreshSelect then acts only on exactly 5: size 5 reloads and reselects,
     * size 3 only reloads, and size 10 does nothing.
     */
    private fun refresh() {
        if (mList != null && mVideosArrayList == null) {
            mList?.reload()
        } else if (mVideosArrayList != null && (mVideosArrayList?.size ?: 0 < 6)) {
            mList?.reload()
            refreshSelect()
        }
    }

    /**
     * A category equal to one of the three themes wins over the competition spinner; spinner
     * position 0 adds no category, so all competitions are requested.
     */
    override fun loadItems(bundle: Bundle) {
        if (mCategory == R.style.Top14Theme) {
            bundle.putString("category", "top14")
        } else if (mCategory == R.style.ProD2Theme) {
            bundle.putString("category", "prod2")
        } else if (mCategory == R.style.LNRTheme) {
            bundle.putString("category", "lnr")
        } else if (mSpinnerComp != null) {
            when (mSpinnerComp!!.selectedItemPosition) {
                1 -> bundle.putString("category", "top14")
                2 -> bundle.putString("category", "prod2")
                3 -> bundle.putString("category", "lnr")
            }
        }
        if (mSpinnerVideoType != null) {
            bundle.putString("video_type_filter", typeVideo)
        }

        // Only a visible club spinner filters. The item at the selected position minus one is
        // read, so position 3 reads item 2, and its id is added under "index" only when it is a
        // Club.
        if (mSpinnerClub != null && mSpinnerClub!!.visibility == View.VISIBLE) {
            val o = if (mSpinnerClubAdapter == null) null else mSpinnerClubAdapter!!.getItem(mSpinnerClub!!.selectedItemPosition - 1)
            val mClub = if (o is Club) o else null
            if (mClub != null) {
                bundle.putLong("index", mClub.id.toLong())
            }
        }

        // The first page switches the switcher to child 0; setData switches it back to child 1.
        if (bundle.getInt("page") == 0) {
            mSwitcher!!.displayedChild = 0
        }
        // Disposing the previous request means only the latest filter's results reach setData.
        disposableVideo?.dispose()
        disposableVideo = LNRApi.lnrApiManager.getVideos(bundle)
            .onErrorReturn { emptyList() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setData(it) }, { })
    }

    override fun onPause() {
        super.onPause()
        disposableVideo?.dispose()
    }

    /**
     * Hands the page to the list, then marks no results when the adapter is empty.
     */
    fun setData(videos: List<Videos>) {
        mSwitcher?.displayedChild = 1
        if (mList != null) {
            mList?.onRequestFinished(videos, mAdapter)
        }
        if (mAdapter?.dataCount == 0) {
            Util.setNoResults(this)
        }

        // On tablets, unless the tag matches one of the two named fragment tags, a list with no
        // chosen video clicks row 0 and remembers the first video, so the detail pane is filled.
        if (AppHelper.isTablet()) {
            if (tag == getString(R.string.fragment_can_click_firtst_news_prod2) || tag == getString(R.string.fragment_can_click_firtst_news_top14)) {
            } else if (mVideo == null) {
                if (mList != null) {
                    mList!!.performItemClick(mAdapter!!.getView(0, null, mList as ViewGroup?), 0,
                        0)
                    if (!videos.isEmpty()) {
                        mVideo = videos[0]
                    }
                }
            } else if (mVideosArrayList != null && mVideosArrayList!!.size < 6) {
                mSwitcher?.displayedChild = 1
                mList?.onRequestFinished(videos, mAdapter)
            }
        }
    }


    /**
     * Merges clubs into mClubs, skipping ones already there by equality. With mClubs A, B and
     * input B, C, only C is appended, giving A, B, C. A null or empty list changes nothing.
     */
    fun setDataClub(club: List<Club>?) {
        if (club?.isNotEmpty() == true) {
            (club as MutableList<Club>).removeAll(mClubs)
            mClubs.addAll(club)
            mSpinnerClubAdapter?.setData(mClubs)
            // INVISIBLE keeps the spinner's space; loadItems still skips it, because it filters
            // only when the spinner is VISIBLE.
            mSpinnerClub?.visibility = if (mSpinnerClubAdapter!!.count > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The stored video is the one refreshSelect selects, and on tablets it stops setData from
     * auto-clicking row 0.
     */
    fun setVideo(video: Videos) {
        mVideo = video
    }
}
