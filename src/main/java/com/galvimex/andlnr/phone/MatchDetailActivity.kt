/*
 * Runs the match detail screen: a header with score, logos, status and broadcast line, above a
 * pager of tabs fed by MatchPagerAdapter. onCreate takes a parcelled Match or finds one by id in
 * the schedule, then init builds the adapter and calls refresh. refresh polls live match data and
 * fetches videos once, packs the results into a Bundle for the adapter, and redraws the header
 * through setHeaderData. mMatch, mEvent, mVideo and mDelayedDayAndTime are shared state, written
 * by the main-thread subscribers and read by the header code. init wires the pager only if
 * setContentView has already set mPager, and onDestroy disposes all three subscriptions.
 */
package com.galvimex.andlnr.phone

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.foxykeep.datadroid.helpers.Util
import com.galvimex.andlnr.AppSettings
import com.galvimex.andlnr.R
import com.galvimex.andlnr.abstracts.NetcoDrawerWithUpActivity
import com.galvimex.andlnr.adapters.MatchPagerAdapter
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.andlnr.indicators.TabIconPageIndicator
import com.galvimex.data.Event
import com.galvimex.data.Highlights
import com.galvimex.data.HighlightsItem
import com.galvimex.data.Lineup
import com.galvimex.data.LiveTeam
import com.galvimex.data.Match
import com.galvimex.data.MatchDay
import com.galvimex.data.MatchObject
import com.galvimex.data.MatchStats
import com.galvimex.data.Shedule
import com.galvimex.data.Substitutions
import com.galvimex.data.TransformationItem
import com.galvimex.data.Transformations
import com.galvimex.data.Videos
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.CheckableTextView
import com.galvimex.utils.getDateString
import com.galvimex.utils.getHourString
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * Open so that subclasses can override init. mEvent is protected so they can preset it; init then
 * pushes it to the adapter and header.
 */
open class MatchDetailActivity : NetcoDrawerWithUpActivity() {

    /**
     * Holds the schedule lookup started in onCreate when only a match id is given.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the polling stream; refresh disposes the old one before it starts a new one.
     */
    private var disposableMatchDetails: Disposable? = null
    /**
     * Holds the one-shot video fetch, replaced on each refresh.
     */
    private var disposableVideos: Disposable? = null

    /**
     * Filter that getItems uses on the goals lists: it accepts only PENALITE items, and a null
     * item gives false.
     */
    private val mPen = object : CompareEvent {
        override fun onCompare(highlightsItem: HighlightsItem?): Boolean {
            return if (highlightsItem == null) {
                false
            } else highlightsItem.typeEvent == HighlightsItem.EVENT_TYPE.PENALITE
        }
    }
    /**
     * Card filter: it accepts yellow and red cards only, and a null item gives false.
     */
    private val mCards = object : CompareEvent {
        override fun onCompare(highlightsItem: HighlightsItem?): Boolean {
            if (highlightsItem == null) return false
            return highlightsItem.typeEvent == HighlightsItem.EVENT_TYPE.CARTON_JAUNE || highlightsItem.typeEvent == HighlightsItem.EVENT_TYPE.CARTON_RED
        }
    }

    /**
     * Set only when the match comes by id. The header's postponement check also compares it with
     * the config's postponed match ids.
     */
    private var mMatchId: String? = null
    /**
     * Comes from the "matchday_id" extra and is read only by the postponement check in
     * setHeaderData.
     */
    private var roundId: String? = null

    private var mAdapter: MatchPagerAdapter? = null

    private var mMatch: Match? = null
    protected var mEvent: Event? = null

    private var mPager: ViewPager? = null
    private var mIndicator: TabIconPageIndicator? = null
    /**
     * init resets it to "", and each live poll overwrites it, possibly with null. The header uses
     * it for a delayed match that has no day name.
     */
    private var mDelayedDayAndTime: String? = null
    /**
     * The last video flagged mobile from the latest video fetch. It keeps its old value when a
     * fetch has no mobile video.
     */
    private var mVideo: Videos? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A parcelled match under "item" skips the schedule lookup entirely.
        mMatch = intent.getParcelableExtra("item")
        roundId = intent.getStringExtra("matchday_id")
        if (mMatch == null) {
            mMatchId = intent.getStringExtra("match_id")
            // The map step runs on the main thread after observeOn, so init and the error view are
            // called there. The lambda yields Unit either way, so the subscriber ignores the
            // value.
            disposable =
                LNRApi.lnrApiManager.getSchedule(AppHelper.getFeedCategoryByTheme(activityTheme)).observeOn(AndroidSchedulers.mainThread()).map { shedule: Shedule ->
                    val matchDays = ArrayList<MatchDay>()
                    // A null rounds list throws here, and the error consumer below shows the
                    // common error view.
                    val rounds = shedule.rounds!!
                    val operationResult = rounds.map { MatchDay(it) }
                    for (matchDay in operationResult) {
                        matchDays.add(matchDay)
                    }
                    if (matchDays.isNotEmpty()) {
                        for (matchDay in matchDays) {
                            // A day whose matches list is null is skipped, and the search goes on
                            // with the next day.
                            val matches = matchDay.matches ?: continue
                            for (match in matches) {
                                if (match.idMatch == mMatchId) {
                                    mMatch = match
                                    // The first match with an equal id wins. init runs from inside
                                    // map, and the search stops.
                                    return@map init()
                                }
                            }
                        }
                    }
                    // The schedule does not hold this match.
                    Util.setNoResults(this, R.string.error_common)
                }.subscribe({}) { t: Throwable ->
                    t.printStackTrace()
                    Util.setNoResults(this, R.string.error_common)
                }
        } else {
            // The match already came with the intent, so the screen is built at once.
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // All three streams are disposed, so no subscriber touches views after the activity is
        // gone.
        disposable?.dispose()
        disposableVideos?.dispose()
        disposableMatchDetails?.dispose()
    }

    override fun onBackPressed() {
        // When launched from a push, the home screen is started before this one finishes, so back
        // does not leave the app.
        if (isLaunchFromPush) {
            startActivity(IntentActionHelper.getHomeActionIntent(this))
        }
        finish()
    }

    /**
     * Builds the adapter from the current mMatch and mEvent, then starts loading. If an event or
     * video is already held, for example preset by a subclass or kept from an earlier run, it goes
     * to the adapter and the header draws at once.
     */
    protected open fun init() {
        // Cleared before loading, so a header drawn before the first poll gets "" and not a stale
        // delayed date.
        mDelayedDayAndTime = ""
        mAdapter = MatchPagerAdapter(supportFragmentManager, this, mMatch, mEvent)
        if (mPager != null) {
            mPager!!.adapter = mAdapter
            // Replaces the limit of 5 set in setContentView with TAB_COUNT (4).
            mPager!!.offscreenPageLimit = TAB_COUNT
            mIndicator = findViewById(R.id.indicator)
            mIndicator!!.setViewPager(mPager!!)
        }
        refresh()
        val event = mEvent
        if (event != null) {
            mAdapter!!.setEvent(event)
            setHeaderData(mDelayedDayAndTime)
        }

        if (mVideo != null) {
            mAdapter!!.setVideo(mVideo)
            setHeaderData(mDelayedDayAndTime)
        }
    }

    /**
     * Перезагрузка данных о матче
     */
    protected fun refresh() {
        // One bundle per refresh call, shared by every poll tick. Keys from earlier ticks stay
        // when a later reply lacks that data, and each tick overwrites only the keys it has.
        val bundle = Bundle()

        // The loading view shows only when no event is held yet; a later refresh keeps the current
        // header visible.
        if (mEvent == null) {
            Util.switchViewSwitcher(this, 0)
            Util.setLoadingViewSwitcher(this)
        }

        // The external lnrMatch id is preferred over idMatch. With neither, nothing is requested
        // and the loading view stays.
        val match = mMatch?.externalIds?.lnrMatch ?: mMatch?.idMatch ?: return

        // Disposing first keeps repeated refresh calls from stacking timers.
        disposableMatchDetails?.dispose()
        // The first tick fires at once, then every MATCH_HEADER_REFRESH milliseconds. A failed
        // request skips that tick, while a throw inside the handler ends the stream, and polling
        // stops until refresh() runs again.
        disposableMatchDetails =
            Observable.interval(0, AppSettings.MATCH_HEADER_REFRESH, TimeUnit.MILLISECONDS)
                .flatMap {
                    // flatMap subscribes to each request as its tick fires, so a slow reply can
                    // overlap the next tick and replies may arrive out of order.
                    LNRApi.lnrApiManager.getMatchFullLive(match)
                        .doOnError { t: Throwable -> t.printStackTrace() }
                        .onErrorResumeNext(Observable.empty<MatchObject>())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: MatchObject ->
                    mDelayedDayAndTime = result.match?.delayeddayandtime
                    // A reply without an event keeps the previous mEvent, so the header still has
                    // something to draw.
                    val event = result.liveData?.event
                    if (event != null) {
                        mEvent = event
                        bundle.putParcelable("result_event", event)
                    }
                    val liveDataTeams = result.liveData?.teams
                    if (liveDataTeams != null) {
                        // Index 0 is treated as home and 1 as away. A list with fewer than two
                        // entries throws here, which ends polling as noted above.
                        val homeTeam = liveDataTeams[0]
                        val awayTeam = liveDataTeams[1]

                        // Keyed by position, so the lineup rows come out in ascending position,
                        // each pairing the home and away player at that spot.
                        val lineups = TreeMap<Int, Lineup>()

                        addPlayers(homeTeam, lineups, true)
                        addPlayers(awayTeam, lineups, false)

                        if (lineups.values.isNotEmpty()) {
                            bundle.putParcelableArrayList("result_lineup", ArrayList(lineups.values))
                        }
                        // Reads mEvent, which may be the event from an earlier tick when this
                        // reply had none.
                        if (mEvent?.referees != null && mEvent?.referees.orEmpty()
                                .isNotEmpty()
                        ) {
                            bundle.putParcelableArrayList(
                                    "arbitres",
                                    mEvent?.referees
                            )
                        }

                        val transformations = Transformations(applicationContext.getString(R.string.match_essais_and_trans))

                        // Example: home goals with an essai at minute 12, a transformation at 12
                        // and an essai at 30 give two pairs, the second with a null
                        // transformation.
                        transformations.home = getTransformationsAndEssais(homeTeam.goals)
                        transformations.away = getTransformationsAndEssais(awayTeam.goals)
                        bundle.putParcelable("tranformations", transformations)
                        // mPen is passed as the goals filter, so the first section holds
                        // penalties.
                        bundle.putParcelableArrayList(
                                "result_highlight_items",
                                getItems(homeTeam, awayTeam, mPen, mCards)
                        )
                        // Sorts the team's own lists in place before they are wrapped.
                        homeTeam.substitutions?.sortWith(Substitutions.TIME_COMPARATOR)
                        awayTeam.substitutions?.sortWith(Substitutions.TIME_COMPARATOR)
                        bundle.putParcelable(
                                "substitutions",
                                Substitutions(homeTeam.substitutions, awayTeam.substitutions)
                        )
                        // The order is home then away; the stats tab reads them by that position.
                        val match_stats = ArrayList<MatchStats>()
                        match_stats.add(MatchStats(homeTeam.stats))
                        match_stats.add(MatchStats(awayTeam.stats))
                        bundle.putParcelableArrayList(
                                "result_stats",
                                match_stats
                        )
                    }
                    // The adapter gets the bundle on every tick, even when teams were missing and
                    // only the event was added.
                    mAdapter?.setData(bundle)
                    mIndicator?.notifyDataSetChanged()
                    setHeaderData(mDelayedDayAndTime)
                }) { t: Throwable -> t.printStackTrace() }

        disposableVideos?.dispose()
        // Not polled: videos load once per refresh call.
        disposableVideos = LNRApi.lnrApiManager.getVideoMatchDetails(match)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ videos: ArrayList<Videos>? ->
                    if (!videos.isNullOrEmpty()) {
                        // When several videos are mobile, the last one in the list wins.
                        for (vid in videos) {
                            if (vid.mobile) {
                                mVideo = vid
                            }
                        }
                        mAdapter?.setVideo(mVideo)
                        mIndicator?.notifyDataSetChanged()
                    }
                }) { t: Throwable -> t.printStackTrace() }
    }

    /**
     * Pairs every essai with its transformation, if there is one.
     *
     * @param allItems list of highlights
     * @return list of essais with their transformations
     */
    fun getTransformationsAndEssais(allItems: ArrayList<HighlightsItem>?): ArrayList<TransformationItem> {
        // Walks allItems in order and pairs each ESSAI with the transformation that
        // findTransformation returns. A null list gives an empty result, and non-essai items are
        // dropped.
        val essais = ArrayList<TransformationItem>()
        if (allItems != null) {
            for (item in allItems) {
                if (item.typeEvent == HighlightsItem.EVENT_TYPE.ESSAI) {
                    // try to find transformation
                    val transf = findTransformation(allItems, item)
                    val pair = TransformationItem(item, transf)
                    essais.add(pair)
                }
            }
        }
        return essais
    }

    /**
     * Linear scan that returns the first TRANSFORMATION with the same minute, or null. Two essais
     * in one minute both get that same transformation.
     */
    private fun findTransformation(allItems: ArrayList<HighlightsItem>, essai: HighlightsItem): HighlightsItem? {
        for (item in allItems) {
            if (item.minute == essai.minute) {
                if (item.typeEvent == HighlightsItem.EVENT_TYPE.TRANSFORMATION) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Fills one side of each position row. Null players and position -1 are skipped. A later
     * player at the same position for the same team replaces the earlier one.
     */
    private fun addPlayers(team: LiveTeam, lineups: MutableMap<Int, Lineup>, home: Boolean) {
        val lineupPlayers = team.lineupPlayer
        if (lineupPlayers != null) {
            for (player in lineupPlayers) {
                if (player == null || player.position == -1) {
                    continue
                }
                var lineup: Lineup? = lineups[player.position]
                if (lineup == null) {
                    lineup = Lineup(player.position)
                    lineups[lineup.position] = lineup
                }
                if (home) {
                    lineup.homePlayer = player
                } else {
                    lineup.awayPlayer = player
                }
            }
        }
    }

    /**
     * Shows the error view when no event is held. Otherwise it switches to the content child and
     * fills every header view from mEvent and mMatch; mMatch must be non-null by then.
     */
    private fun setHeaderData(dayAndTime: String?) {
        if (mEvent == null) {
            Util.setNoResults(this, R.string.error_common)
            return
        }
        Util.switchViewSwitcher(this, 1)
        val matchScore = findViewById<CheckableTextView>(R.id.matchScore)
        matchScore.text = mEvent!!.score
        matchScore.isChecked = mEvent!!.isLive
        matchScore.visibility = if (mEvent!!.isNotStarted) {
            View.INVISIBLE
        } else if (mMatch!!.isdelayed) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        // This block sets the score's final visibility. Not started: shown only if the status is
        // FINISHED. Started and delayed: shown only if FINISHED. Started and not delayed: always
        // shown.
        if (!mEvent!!.isNotStarted) {
            if (mMatch!!.isdelayed) {
                matchScore.visibility = if (AppHelper.getMatchStatus(mMatch?.status) == AppHelper.MATCH_STATUS.FINISHED) View.VISIBLE else View.INVISIBLE
            } else {
                matchScore.visibility = View.VISIBLE
            }
        } else {
            matchScore.visibility = if (AppHelper.getMatchStatus(mMatch?.status) == AppHelper.MATCH_STATUS.FINISHED) View.VISIBLE else View.INVISIBLE
        }

        val picasso1 = Picasso.with(this)
        val logo1 = findViewById<ImageView>(R.id.logo1)
        // The team's own logo is used first, otherwise the hosting team's extra logo url.
        if (mMatch?.homeTeam != null) {
            picasso1.load(mMatch?.homeTeam?.logo).into(logo1)
        } else {
            picasso1.load(mMatch?.hostingTeam?.extra?.logo?.url).into(logo1)
        }

        val picasso2 = Picasso.with(this)
        val logo2 = findViewById<ImageView>(R.id.logo2)
        if (mMatch?.awayTeam != null) {
            picasso2.load(mMatch?.awayTeam?.logo).into(logo2)
        } else {
            picasso2.load(mMatch?.visitingTeam?.extra?.logo?.url).into(logo2)
        }

        val status = findViewById<CheckableTextView>(R.id.matchStatus)
        status.isChecked = mEvent!!.isLive
        // Any event that is not live is labelled finished. The label is hidden before kick-off.
        if (mEvent!!.isLive) {
            status.text = getString(R.string.calendar_live)
        } else {
            status.text = getString(R.string.calendar_finished)
        }
        status.visibility = if (mEvent!!.isNotStarted) View.INVISIBLE else View.VISIBLE

        val confrontations = findViewById<View>(R.id.confrontations)
        // The confrontations view is shown only before kick-off.
        confrontations.visibility = when {
            mEvent!!.isNotStarted -> View.VISIBLE
            else -> View.INVISIBLE
        }

        val mBroadCast = findViewById<CheckableTextView>(R.id.matchBroadcast)

        // While live, the broadcast line shows the current minute, checked.
        if (mEvent!!.isLive) {
            mBroadCast.isChecked = true
            mBroadCast.text = mEvent?.minute
        } else {
            val broadcastText: String
            val dateText: String
            var tmp = ""

            // With a day name, a delayed match uses delayeddayandtime, or empty texts when that is
            // null. Otherwise it uses dayandtime plus the joined channels. Without a day name, see
            // below.
            if (mMatch?.dayname != null) {
                if (!mMatch!!.isdelayed) {
                    val dateAndTime = mMatch?.dayandtime
                    dateText = AppHelper.firstUpperCase(getDateString(dateAndTime)) + " " + getHourString(dateAndTime)
                    if (mMatch?.channels != null) {
                        tmp = TextUtils.join(getString(R.string.match_details_channels_delimiter), mMatch?.channels.orEmpty()).toString()
                    }
                    broadcastText = tmp
                } else {
                    if (mMatch?.delayeddayandtime == null) {
                        dateText = ""
                        broadcastText = ""
                    } else {
                        val dateAndTime = mMatch?.delayeddayandtime
                        dateText =
                            AppHelper.firstUpperCase(getDateString(dateAndTime)) + " " + getHourString(dateAndTime)
                        tmp = TextUtils.join(getString(R.string.match_details_channels_delimiter), mMatch?.channels.orEmpty()).toString()
                        broadcastText = tmp
                    }
                }
            } else {
                // No day name: a delayed match takes its date from the polled delayed value passed
                // in, and any other match takes it from mMatch.date.
                val dateAndTime: String?
                if (mMatch!!.isdelayed) {
                    dateAndTime = dayAndTime
                } else {
                    dateAndTime = getDateString(mMatch?.date)
                }
                dateText = if (mMatch!!.isdelayed) {
                    AppHelper.firstUpperCase(getDateString(dateAndTime)) + " " + getHourString(dateAndTime)
                } else {
                    getDateString(mMatch?.date) +" "+ getHourString(mMatch?.date)
                }
                broadcastText = TextUtils.join(getString(R.string.match_details_channels_delimiter), mMatch?.getChannels().orEmpty()).toString()
            }

            val init = LNRApi.config

            // The match counts as postponed when the config cutoff is positive and the match date
            // is at or after it. Example: cutoff 1000 and date 1500 give 500 >= 0, so it is
            // suspended; a cutoff of 0 never matches.
            val datePostponed = (mMatch?.date ?: 0).toLong()
            val canceledDate = init.datePostponedAfter?.time ?: 0
            val postponedMatch = canceledDate > 0 && datePostponed - canceledDate >= 0
            // Any of five checks gives the suspended text. Match ids that are null or unparseable
            // become 0, so an entry of 0 in postponedMatches would match them.
            if (init.postponedRounds?.contains(mMatch?.round?.lnrId) == true
                    || init.postponedRounds?.contains(roundId) == true
                    || init.postponedMatches?.contains(mMatch?.idMatch?.toIntOrNull()
                            ?: 0) == true
                    || init.postponedMatches?.contains(mMatchId?.toIntOrNull()
                            ?: 0) == true
                    || postponedMatch
            ) {
                mBroadCast.text = getString(R.string.calendar_suspended)
            } else if (dateText.isEmpty() || broadcastText.isEmpty()) {
                if (mMatch!!.isdelayed) {
                    mBroadCast.text = getString(R.string.calendar_postponed)
                } else {
                    mBroadCast.text = dateText
                }
            } else {
                // With both texts present, the formatted date and channels are shown, prefixed by
                // the postponed wording when delayed.
                if (mMatch!!.isdelayed) mBroadCast.text =
                    getString(R.string.calendar_postponed) + " " + getString(R.string.calendar_postponed_to) + " " + getString(
                        R.string.calendar_date_broadcast_format, dateText, broadcastText
                    )
                else mBroadCast.text =
                    getString(R.string.calendar_date_broadcast_format, dateText, broadcastText)
            }
            mBroadCast.isChecked = false
        }
        val place = findViewById<TextView>(R.id.matchPlace)
        val stadium = mEvent?.place
        // Empty or null place hides the row with GONE, so it takes no space.
        if (TextUtils.isEmpty(stadium)) {
            place.visibility = View.GONE
        } else {
            place.visibility = View.VISIBLE
            place.text = mEvent?.place
        }
        val matchDayView = findViewById<TextView>(R.id.matchDay)
        // The day name is preferred, with the round name as fallback.
        if (mMatch?.dayname != null) {
            matchDayView.text = mMatch?.dayname
        } else {
            matchDayView.text = mMatch?.round?.name
        }
    }


    override fun getRibbonMenuId(): Int {
        return -1
    }

    /**
     * Sets mPager, which init needs before it can attach the adapter and indicator.
     */
    override fun setContentView() {
        setContentView(R.layout.layout_match_detail)

        mPager = findViewById(R.id.pager)
        mPager!!.offscreenPageLimit = 5
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes each result to every fragment in the fragment manager's list, so tab fragments
        // get results started from this activity.
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up button behaves like back, including the home redirect after a push
                // launch.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Predicate over a nullable highlight, used to choose the items for each getItems section.
     */
    interface CompareEvent {
        fun onCompare(highlightsItem: HighlightsItem?): Boolean
    }

    /**
     * Builds up to two sections: items from both teams' goals that pass filterGoals, then cards
     * that pass cardsFilter. A section is added only when at least one team has a match. The order
     * is goals section, then cards, and with nothing matching the list is empty.
     */
    fun getItems(team1: LiveTeam, team2: LiveTeam, filterGoals: CompareEvent, cardsFilter: CompareEvent): ArrayList<Highlights> {
        val result = ArrayList<Highlights>()
        val items1 = ArrayList<HighlightsItem>()
        val items2 = ArrayList<HighlightsItem>()

        team1.goals?.let { goals ->
            for (item in goals) {
                if (filterGoals.onCompare(item)) {
                    items1.add(item)
                }
            }
        }

        team2.goals?.let { goals ->
            for (item in goals) {
                if (filterGoals.onCompare(item)) {
                    items2.add(item)
                }
            }
        }

        if (items1.isNotEmpty() || items2.isNotEmpty()) {
            result.add(Highlights(applicationContext.getString(R.string.match_penalites), items1, items2))
        }

        val cards1 = arrayListOf<HighlightsItem>()
        val cards2 = arrayListOf<HighlightsItem>()

        team1.cards?.let { cards ->
            for (card in cards) {
                if (cardsFilter.onCompare(card)) {
                    cards1.add(card)
                }
            }
        }

        team2.cards?.let { cards ->
            for (card in cards) {
                if (cardsFilter.onCompare(card)) {
                    cards2.add(card)
                }
            }
        }

        if (cards1.isNotEmpty() || cards2.isNotEmpty()) {
            result.add(Highlights(applicationContext.getString(R.string.match_cards), cards1, cards2))
        }
        return result
    }

    companion object {
        /**
         * Used as the pager's offscreen page limit once init attaches the adapter.
         */
        val TAB_COUNT = 4
    }
}
