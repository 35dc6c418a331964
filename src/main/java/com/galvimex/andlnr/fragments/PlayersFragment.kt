/*
 * Shows a club's players as a horizontal photo carousel at the top of an expandable list, and
 * fills the headers below it with the centred player's details and season figures. onViewCreated
 * builds four header views and the carousel, then loads the club's players. setDataPlayers starts
 * the competitions load and selects index 1, and setDataCompetitions picks a competition for the
 * theme category and season, then reloads the current player. Carousel position is derived from
 * shared scroll state: mAllPixels accumulates horizontal scroll, mPadding starts at one photo
 * width, and mWidthPhoto is a third of the row width once laid out. reloadExtendedStats issues the
 * per-player requests, each replacing the previous subscription, and onDestroyView disposes all of
 * them.
 */
package com.galvimex.andlnr.fragments

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDataFragment
import com.galvimex.andlnr.adapters.RecyclerPlayerAdapter
import com.galvimex.andlnr.bo.PlayerStats
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.views.FilterImageView
import com.galvimex.data.Club
import com.galvimex.data.Competition
import com.galvimex.data.CompetitionsAll
import com.galvimex.data.Player
import com.galvimex.data.Stats
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.CheckableTextView
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * Receives clicks on carousel items through the adapter's setOnClick. The club comes from the
 * arguments written by newInstance, and onViewCreated dereferences it, so a null club throws
 * there.
 */
class PlayersFragment : NetcoDataFragment(), View.OnClickListener {

    /**
     * setDataPlayers switches this to child 1 when a non-empty player list arrives.
     */
    private var mContentSwitcher: ViewSwitcher? = null
    /**
     * Hosts the four header views above the match groups supplied by MatchStatsExpandableAdapter.
     */
    private var mList: ExpandableListView? = null
    private var mRecyclerView: RecyclerView? = null

    /**
     * Container whose width, divided by three, gives the photo width used by every scroll
     * computation.
     */
    private var mPlayersRecycler: LinearLayout? = null

    private var mHeadereSeasonStrip: TextView? = null
    private var mHeaderMatchesStrip: TextView? = null


    private var mHeaderPlayers: View? = null
    private var mHeaderStats: View? = null
    /**
     * Holds the rows that bindExtendedValues looks up by id, plus the extended stats switchers.
     */
    private var mHeaderExtendedStats: View? = null

    // header stats
    private var mName: TextView? = null
    private var mBirthday: TextView? = null
    private var mCountry: TextView? = null
    private var mPosition: TextView? = null
    private var mHeight: TextView? = null
    private var mWeight: TextView? = null

    private var extended_stats: LinearLayout? = null

    // extended stats datas
    private var mExtendedStatsSwitcher: ViewSwitcher? = null
    private var mExtendedStatsContentSwitcher: ViewSwitcher? = null


    /**
     * Placeholder in the middle of the carousel row; its width is set to one photo width after
     * layout.
     */
    private var mCenterPhotoPlace: View? = null

    private var mAdapter: MatchStatsExpandableAdapter? = null
    private var mRecyclerAdapter: RecyclerPlayerAdapter? = null

    private var mClub: Club? = null

    private var mCompetitionsAll: CompetitionsAll? = null
    private var mCompetition: Competition? = null

    /**
     * Starts empty and is replaced by the loaded list; the scroll and click code index into it by
     * carousel position.
     */
    private var mPlayers: List<Player>? = ArrayList()

    /**
     * A third of mPlayersRecycler's width; zero until the first global layout pass.
     */
    private var mWidthPhoto: Int = 0
    /**
     * Running sum, in pixels, of the horizontal scroll deltas reported by onScrolled since the
     * listener was attached.
     */
    private var mAllPixels: Float = 0.toFloat()
    /**
     * Starts equal to mWidthPhoto and shifts by one photo width for each click-driven jump in
     * onClick.
     */
    private var mPadding: Float = 0.toFloat()
    /**
     * Index into mPlayers of the player whose details are shown; 1 before any scroll.
     */
    private var mCurrentPosition: Int = 0


    /**
     * Each subscription is disposed before being replaced and again in onDestroyView, so results
     * stop reaching the views once they are destroyed.
     */
    private var disposablePlayers: Disposable? = null
    private var disposableCompetitions: Disposable? = null

    private var disposablePlayerStats: Disposable? = null
    private var disposablePlayerStatsByCompetition: Disposable? = null

    /**
     * Season of the player at index 1, used by setDataCompetitions to choose the competition; it
     * keeps its previous value, initially 0, when that player or its season is missing.
     */
    private var mSeasonId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must be present; newInstance provides them.
        mClub = arguments!!.getParcelable(EXTRA_CLUB)

        mPadding = 0f
        mAllPixels = 0f
        mCurrentPosition = 1
        mWidthPhoto = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_players, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContentSwitcher = view.findViewById<View>(R.id.viewSwitcher) as ViewSwitcher
        mList = view.findViewById<View>(R.id.stats_match_list) as ExpandableListView
        val inflater = LayoutInflater.from(view.context)

        // Headers take mList as parent only for layout params and are not attached here;
        // addHeaderView attaches them later.
        mHeaderPlayers = inflater.inflate(R.layout.player_stats_header_players, mList, false)
        mPlayersRecycler = mHeaderPlayers?.findViewById<View>(R.id.players) as LinearLayout
        mCenterPhotoPlace = mHeaderPlayers?.findViewById(R.id.view_background)
        mRecyclerView = mHeaderPlayers?.findViewById<View>(R.id.recycler_view) as RecyclerView


        // Runs after the first layout pass, when the row width is known, then removes itself so
        // the photo width and the initial padding are set once.
        mPlayersRecycler?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {

                // Example: a 900 px row gives 300 px photos, so mPadding becomes 300 and three
                // photos fill the row.
                mWidthPhoto = mPlayersRecycler!!.width / 3
                val params = if (mCenterPhotoPlace != null) mCenterPhotoPlace!!.layoutParams else null

                if (params != null) params.width = mWidthPhoto

                mCenterPhotoPlace?.layoutParams = params
                mPadding = mWidthPhoto.toFloat()

                // Passes the measured width to the adapter and rebinds its items.
                mRecyclerAdapter?.setWidthPhoto(mWidthPhoto)
                mRecyclerAdapter?.notifyDataSetChanged()

                mPlayersRecycler?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
            }
        })

        val layoutManager = LinearLayoutManager(lifecycleActivity?.applicationContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView?.layoutManager = layoutManager
        // Accumulates dx so the scroll offset is known without asking the layout manager; when
        // scrolling stops, the row snaps to the nearest photo.
        mRecyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mAllPixels += dx.toFloat()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Posted so the snap runs after the current scroll callback has returned
                    // rather than from inside it.
                    mRecyclerView!!.post { calculatePositionAndScroll(mRecyclerView) }
                }
            }
        })

        // Clicks on carousel items reach onClick through this fragment.
        mRecyclerAdapter = RecyclerPlayerAdapter()
        mRecyclerAdapter!!.setOnClick(this)
        mRecyclerView?.adapter = mRecyclerAdapter

        mHeaderStats = inflater.inflate(R.layout.player_stats_header_player_info, mList, false)
        mName = mHeaderStats?.findViewById<View>(R.id.name) as TextView
        mBirthday = mHeaderStats?.findViewById<View>(R.id.birthday) as TextView
        mCountry = mHeaderStats?.findViewById<View>(R.id.country) as TextView
        mPosition = mHeaderStats?.findViewById<View>(R.id.position) as TextView
        mHeight = mHeaderStats?.findViewById<View>(R.id.height) as TextView
        mWeight = mHeaderStats?.findViewById<View>(R.id.weight) as TextView

        // The same strip layout is inflated twice; this instance shows the season name set in
        // reloadExtendedStats.
        mHeadereSeasonStrip = inflater.inflate(R.layout.player_stats_header_strip, mList, false) as TextView

        mHeaderExtendedStats = inflater.inflate(R.layout.player_stats_header_extended_stats, mList, false)

        extended_stats = mHeaderExtendedStats?.findViewById<View>(R.id.extended_stats) as LinearLayout

        mExtendedStatsSwitcher = mHeaderExtendedStats?.findViewById<View>(R.id.extended_stats_switcher) as ViewSwitcher
        mExtendedStatsContentSwitcher = mHeaderExtendedStats?.findViewById<View>(R.id.extended_stats_content_switcher) as ViewSwitcher

        mHeaderMatchesStrip = inflater.inflate(R.layout.player_stats_header_strip, mList, false) as TextView
        mHeaderMatchesStrip!!.setText(R.string.player_stats_header_stats_per_match)

        mAdapter = MatchStatsExpandableAdapter()

        // Header order fixes the screen order: carousel, player info, season strip, extended
        // stats, then the match groups.
        mList?.addHeaderView(mHeaderPlayers)
        mList?.addHeaderView(mHeaderStats)
        mList?.addHeaderView(mHeadereSeasonStrip)
        mList?.addHeaderView(mHeaderExtendedStats)

        mList?.setAdapter(mAdapter)

        //getting datas

        val params = Bundle()

        // The club id is the only request parameter, and the request starts as soon as the view
        // exists.
        params.putInt("clubid", mClub!!.id)
        disposablePlayers?.dispose()
        // Errors turn into an empty list, so a failed load is handled like an empty squad:
        // setDataPlayers is not called and the content switcher shows the no-results message.
        disposablePlayers = LNRApi.lnrApiManager.getPlaers(params)
            .onErrorReturn { emptyList() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ players ->
                if (players != null && players.isNotEmpty()) {
                    setDataPlayers(players)
                } else {
                    Util.setNoResults(view)
                }
            }, {})
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposablePlayers?.dispose()
        disposableCompetitions?.dispose()
        disposablePlayerStats?.dispose()
        disposablePlayerStatsByCompetition?.dispose()
    }

    private fun setDataPlayers(players: List<Player>?) {
        // Shows the content child of the switcher and restarts the selection at index 1, the
        // centre slot before any scroll.
        mContentSwitcher?.displayedChild = 1
        mCurrentPosition = 1

        mPlayers = players

        if (mPlayers != null && mPlayers!!.size > 0) {
            mRecyclerAdapter?.notifyDataSetChanged()
            // competitions data
            disposableCompetitions?.dispose()
            // The result passes through the main-thread scheduler, so setDataCompetitions runs
            // after this method has set mSeasonId. On failure the extended stats block is hidden
            // and its switcher is moved to child 1.
            disposableCompetitions = LNRApi.lnrApiManager.getAllCompetitions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ competitions -> setDataCompetitions(competitions) }, {
                    extended_stats?.visibility = View.GONE
                    mExtendedStatsSwitcher?.displayedChild = 1
                })

            mRecyclerAdapter?.setData(mPlayers)
            // Index 1 is the player in the centre slot before any scroll; a list of one has none.
            mSeasonId = mPlayers!!.getOrNull(1)?.seasonid ?: mSeasonId
            // While mCompetition is still null, only the player details are requested;
            // setDataCompetitions repeats the call once a competition is known.
            reloadExtendedStats(mPlayers!!.getOrNull(1), 1)
        } else {
            mList?.visibility = View.INVISIBLE
        }
    }

    fun setDataCompetitions(competitions: List<Competition>) {
        // The category comes from the current theme and, together with mSeasonId, selects a
        // competition. If mCompetition stays null, reloadExtendedStats skips the per-competition
        // request.
        mCompetitionsAll = CompetitionsAll(competitions)
        val category = AppHelper.getFeedCategoryByTheme(activityTheme)
        mCompetition = mCompetitionsAll!!.getCompetition(category, mSeasonId)


        // Reloads whichever player is current, which may no longer be index 1 if the user has
        // scrolled in the meantime.
        reloadExtendedStats(mPlayers!!.getOrNull(mCurrentPosition), mCurrentPosition)
    }

    private fun calculatePositionAndScroll(recyclerView: RecyclerView?) {
        // Rounds the scrolled distance plus one photo width of padding to whole photos. Example:
        // width 300, padding 300 and mAllPixels 310 give round(610 / 300) = 2.
        val corectItemIn = Math.round((mAllPixels + mPadding) / mWidthPhoto)
        // A result of -1 is raised to 0; every other value is used as is.
        mCurrentPosition = if (corectItemIn == -1) 0 else corectItemIn
        scrollListToPosition(recyclerView, mCurrentPosition)

        // Details load for the snapped index at once, while the smooth scroll is still running.
        reloadExtendedStats(mRecyclerAdapter!!.getItem(mCurrentPosition), mCurrentPosition)
    }

    private fun scrollListToPosition(recyclerView: RecyclerView?, expectedPosition: Int) {
        // Distance from the current offset to the point where the photo at expectedPosition sits
        // in the centre. Continuing the example, 2 * 300 - 300 - 310 = -10, so the row scrolls 10
        // px back, and onScrolled then brings mAllPixels to 300.
        val value = expectedPosition * mWidthPhoto - mPadding - mAllPixels
        // An exact match needs no scroll.
        if (value != 0f) {
            recyclerView!!.smoothScrollBy(value.toInt(), 0)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat(BUNDLE_LIST_PIXELS, mAllPixels)
    }

    private fun setStats(player: Player) {
        // The name is set before the extraPlayer check, so it updates even when the other fields
        // do not.
        mName?.text = "${player.firstname} ${player.lastname}"

        val extraPlayer = player.extraPlayer

        // Without extra data, the remaining fields keep the text of the previously shown player.
        if (extraPlayer == null) {
            return
        }
        if (mBirthday != null) {
            mBirthday?.text = getStatString(R.string.player_birthday, extraPlayer.birthdate.toString())
        }
        if (mCountry != null) {
            mCountry?.text = getStatString(R.string.player_country, extraPlayer.country_name.toString())
        }
        extraPlayer.height?.let {
            if (mHeight != null) {
                // Heights above zero get the unit suffix, and zero or less shows a dash. A null
                // height leaves the view unchanged, and the same rules apply to weight below.
                mHeight?.text = getStatString(R.string.player_height, if (it.toInt() > 0) "$it sm" else "-")
            }
        }

        extraPlayer.weight?.let {
            if (mWeight != null) {
                mWeight?.text = getStatString(R.string.player_weight, if (it.toInt() > 0) "$it kg" else "-")
            }
        }

        if (mPosition != null) {
            // A null role shows a dash.
            mPosition?.text = getStatString(R.string.player_position, extraPlayer.role ?: "-")
        }
    }

    private fun setExtendedStats(stats: Stats) {
        // Every row in the extended header shares a title and score layout and is filled by its
        // id.
        bindExtendedValues(R.id.matches, R.string.player_season_stats_matches, stats.nbMatchsPlayed)
        bindExtendedValues(R.id.titles, R.string.player_season_stats_titles, stats.tenure)
        bindExtendedValues(R.id.points, R.string.player_season_stats_points, stats.points)
        bindExtendedValues(R.id.in_game, R.string.player_season_stats_in_game, stats.entriesIntoPlay)
        bindExtendedValues(R.id.position_plus, R.string.player_season_stats_position_plus, stats.mostPlayedPosition)
        bindExtendedValues(R.id.second_position, R.string.player_season_stats_second_position, stats.mostPlayedPosition2)
        bindExtendedValues(R.id.playtime, R.string.player_season_stats_playtime, stats.timePlayed)
        bindExtendedValues(R.id.attempts, R.string.player_season_stats_attempts, stats.essais)
        bindExtendedValues(R.id.trans, R.string.player_season_stats_trans, stats.transformations)
    }

    private fun bindExtendedValues(rootViewId: Int, textResId: Int, score: Int) {
        val row = mHeaderExtendedStats?.findViewById<View>(rootViewId)
        // row!! means each id passed in must exist in the extended stats header layout.
        val title = row!!.findViewById<TextView>(R.id.title)
        title.setText(textResId)
        val scoreView = row.findViewById<TextView>(R.id.score)
        scoreView.text = score.toString()
    }

    private fun reloadExtendedStats(player: Player?, position: Int) {
        // Returns when the list is known to be empty, when no player exists at the position
        // (getOrNull past the end gives null), or when the id is negative; in those cases the
        // previous details stay on screen.
        if (mPlayers != null && mPlayers!!.size == 0) return
        if (player == null || player.personid < 0) return
        mCurrentPosition = position
        // clear extended stats
        mAdapter!!.setData(null)
        mExtendedStatsSwitcher!!.displayedChild = 0
        // load data
        val params = Bundle()
        params.putInt("player_id", player.personid)
        // Disposing the previous request means that, after a quick run of selections, only the
        // latest player's response is applied.
        disposablePlayerStats?.dispose()
        disposablePlayerStats = LNRApi.lnrApiManager.getPlayerStats(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ player -> setStats(player!!) }, {})
        // The per-competition request needs a competition; until setDataCompetitions finds one,
        // only the details above are loaded.
        if (mCompetition != null) {
            // The same Bundle, now holding both player_id and competition_id, is sent with the
            // second request.
            params.putInt("competition_id", mCompetition!!.id)
            disposablePlayerStatsByCompetition?.dispose()
            disposablePlayerStatsByCompetition = LNRApi.lnrApiManager.getPlayerStatsByCompetition(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ stats -> setDataCompetition(stats) }, {
                    extended_stats?.visibility = View.GONE
                    mExtendedStatsSwitcher?.displayedChild = 1
                })

            if (mHeadereSeasonStrip != null) {
                mHeadereSeasonStrip?.text = mCompetition!!.season?.name
            }
        }
    }

    fun setDataCompetition(stats: Stats) {
        // Views are filled only while the fragment is attached, but the switcher moves to child 1
        // in either case.
        if (isAdded) {
            extended_stats?.visibility = View.VISIBLE
            setExtendedStats(stats)
            mHeadereSeasonStrip?.visibility = View.VISIBLE
        }
        mExtendedStatsSwitcher?.displayedChild = 1
    }

    /**
     * Formats the string resource with the value and parses the result as HTML, so the resource
     * may carry markup.
     */
    private fun getStatString(stringResId: Int, value: String): CharSequence =
        Html.fromHtml(getString(stringResId, value))

    override fun onClick(v: View) {
        // The clicked item's Player is read from the view's tag.
        val playableObject = v.tag as? Player
        mRecyclerView?.post {

            // A later player scrolls two positions forward and an earlier one two back. mPadding
            // moves by one photo width so that the index formula in calculatePositionAndScroll
            // shifts with it: with width 300, adding 300 raises (mAllPixels + mPadding) /
            // mWidthPhoto by exactly 1.
            if (mPlayers!!.indexOf(playableObject) > mCurrentPosition) {
                mRecyclerView?.layoutManager?.scrollToPosition(mCurrentPosition + 2)
                mPadding += mWidthPhoto.toFloat()
            } else if (mPlayers!!.indexOf(playableObject) < mCurrentPosition) {
                mRecyclerView!!.layoutManager!!.scrollToPosition(mCurrentPosition - 2)
                mPadding -= mWidthPhoto.toFloat()
            }
            // The clicked index becomes current in every branch, including when the position is
            // unchanged.
            mCurrentPosition = mPlayers!!.indexOf(playableObject)
            reloadExtendedStats(mRecyclerAdapter!!.getItem(mCurrentPosition), mCurrentPosition)
        }
    }

    /**
     * Lists a player's matches, one group per match, each with exactly one child that holds that
     * match's figures.
     */
    private class MatchStatsExpandableAdapter : BaseExpandableListAdapter() {

        private val mData = ArrayList<PlayerStats.PlayerMatch>()

        private val mInputFormat: SimpleDateFormat
        private val mOutputFormat: SimpleDateFormat

        init {
            // The input pattern parses a timestamp with a numeric zone offset such as +0100, and
            // the output is a short day/month/year string; both formats use the default locale.
            mInputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            mOutputFormat = SimpleDateFormat("dd/MM/yy")
        }

        /**
         * Replaces the contents, and null clears the list.
         */
        fun setData(data: List<PlayerStats.PlayerMatch>?) {
            mData.clear()
            if (data != null) {
                mData.addAll(data)
            }
            notifyDataSetChanged()
        }

        /**
         * childPosition is ignored because each group has a single child.
         */
        override fun getChild(groupPosition: Int, childPosition: Int): PlayerStats.PlayerMatch.PlayerMatchStat = mData[groupPosition].stat

        /**
         * Ids are a constant zero and hasStableIds is false, so the list does not rely on them.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int) = 0L

        override fun hasStableIds() = false

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ChildViewHolder
            // A new view gets its holder stored in its tag by the holder's init, and recycled
            // views reuse that holder.
            if (convertView == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.player_stats_match_child_item, parent, false)
                holder = ChildViewHolder(view)
            } else {
                view = convertView
                holder = convertView.tag as ChildViewHolder
            }

            val stat = getChild(groupPosition, childPosition)
            bindChildLine(holder.position, R.string.player_stats_position, stat.poste)
            bindChildLine(holder.points, R.string.ranking_points, stat.pts)
            bindChildLine(holder.essais, R.string.ranking_essais, stat.essais)
            bindChildLine(holder.trans, R.string.player_stats_trans, stat.transformations)
            bindChildLine(holder.penalties, R.string.ranking_penalites, stat.penalites)
            bindChildLine(holder.drops, R.string.ranking_drops, stat.drops)

            // The cards row has separate yellow and red counts instead of the title and score pair
            // used by bindChildLine.
            val title = holder.cards.findViewById<TextView>(R.id.title)
            title.setText(R.string.match_cards)
            val yellowCards = holder.cards.findViewById<TextView>(R.id.yellow_cards)
            yellowCards.text = "${stat.cartonJaune}"
            val redCards = holder.cards.findViewById<TextView>(R.id.red_cards)
            redCards.text = "${stat.cartonRouge}"

            return view
        }

        override fun getChildrenCount(groupPosition: Int) = 1

        override fun getGroup(groupPosition: Int) = mData[groupPosition]

        override fun getGroupCount() = mData.size

        override fun getGroupId(groupPosition: Int) = 0L

        /**
         * Binds into the supplied convertView through a GroupViewHolder already held in its tag;
         * this method never inflates a view.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View, parent: ViewGroup): View {
            val holder = convertView.tag as GroupViewHolder

            val group = getGroup(groupPosition)
            holder.score.text = "${group.match.hostingscore} - ${group.match.visitingscore}"
            // Picasso fits each club logo to the size of its ImageView.
            Picasso.with(parent.context).load(group.hostingclub.logo as String?).fit().into(holder.logo1)
            holder.name1.text = group.hostingclub.accr
            Picasso.with(parent.context).load(group.visitingclub.logo as String?).fit().into(holder.logo2)
            holder.name2.text = group.visitingclub.accr
            // Converts the match timestamp from mInputFormat to mOutputFormat via AppHelper.
            holder.date.text = AppHelper.getDateString(group.match.dayandtime, mInputFormat, mOutputFormat)

            // The arrow's checked state follows whether the group is expanded.
            holder.arrow.isChecked = isExpanded

            return convertView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

        /**
         * Expects the view to contain children with the ids title and score.
         */
        private fun bindChildLine(view: View, textResId: Int, score: Int) {
            val title = view.findViewById<TextView>(R.id.title)
            title.setText(textResId)
            val scoreView = view.findViewById<TextView>(R.id.score)
            scoreView.text = score.toString()
        }

        /**
         * Looks up each row once, and setting the tag lets getChildView reuse the holder.
         */
        private inner class ChildViewHolder internal constructor(view: View) {
            internal val position: View = view.findViewById(R.id.position)

            internal val points: View = view.findViewById(R.id.points)
            internal val essais: View = view.findViewById(R.id.essais)
            internal val trans: View = view.findViewById(R.id.trans)
            internal val penalties: View = view.findViewById(R.id.penalties)
            internal val drops: View = view.findViewById(R.id.drops)
            internal val cards: View = view.findViewById(R.id.cards)

            init {
                view.tag = this
            }
        }

        private inner class GroupViewHolder internal constructor(view: View) {
            internal val score: CheckableTextView = view.findViewById(R.id.score)
            internal val logo1: ImageView = view.findViewById(R.id.logo1)
            internal val logo2: ImageView = view.findViewById(R.id.logo2)
            internal val name1: TextView = view.findViewById(R.id.name1)
            internal val name2: TextView = view.findViewById(R.id.name2)
            internal val date: CheckableTextView = view.findViewById(R.id.date)
            internal val arrow: FilterImageView = view.findViewById(R.id.arrow)

            init {
                view.tag = this
            }
        }
    }

    companion object {
        private const val EXTRA_CLUB = "extra_club"
        private const val BUNDLE_LIST_PIXELS = "allPixels"

        /**
         * The club travels in the arguments bundle so that it is kept when the fragment is
         * recreated; it must not be null by the time the view is created.
         */
        fun newInstance(club: Club?): PlayersFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_CLUB, club)
            val fragment = PlayersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
