/*
 * Shows a stadium screen that polls a stadium configuration every 15 seconds and redraws itself
 * from each response. StadiumActivity subscribes in onCreate and passes each result to fillData.
 * fillData sets the header, then shows either the header block or, when the header is inactive, a
 * paged carousel of active matches built by fillMatches, and finally rebuilds the grid of active
 * categories. The carousel pages are MatchFragment instances that MatchesPagerAdapter creates from
 * Serializable arguments, and each page shows either a per-second countdown to kickoff or the
 * score.
 */
package com.galvimex.stadium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.stadium.Category
import com.galvimex.data.stadium.Match
import com.galvimex.data.stadium.StadiumConfig
import com.galvimex.extentions.updateTopMargin
import com.galvimex.extentions.withArguments
import com.galvimex.retrofit.LNRApi
import com.galvimex.utils.FirebaseAnalyticsUtils
import com.squareup.picasso.Picasso
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_stadium.*
import kotlinx.android.synthetic.main.match_item_carousel.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class StadiumActivity : AppCompatActivity() {
    private var disposable: Disposable? = null
    private var stadiumDisposable: Disposable? = null
    private var compId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These flags let the content draw under the status bar, so the window insets listener
        // below moves the home button down by the top inset to keep it clear of the bar.
        window.decorView.systemUiVisibility = FULL_SCREEN_FLAGS

        setContentView(R.layout.activity_stadium)

        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            val closeStadium = findViewById<ImageView>(R.id.homeButton)
            closeStadium.updateTopMargin(insets.systemWindowInsetTop)
            insets
        }

        findViewById<ImageView>(R.id.homeButton).setOnClickListener { finish() }

        // Read once per activity; a null configuration value becomes an empty string before it is
        // handed to every StadiumSectionsAdapter built in fillData.
        compId = LNRApi.config.stadeTestCompetitionId ?: ""
        // Both blocks stay invisible until the first response arrives, and fillData then turns one
        // of them visible and the other gone.
        head.visibility = View.INVISIBLE
        carousel.visibility = View.INVISIBLE

        // Polling loop: each time the request completes, repeatWhen resubscribes after
        // AUTOREFRESH_TIMEOUT seconds, and each failure is retried after the same delay, so errors
        // normally never reach the empty error callback. observeOn puts fillData on the main
        // thread because it touches views. The loop runs until onDestroy disposes
        // stadiumDisposable; without that, responses would keep calling fillData on a finished
        // activity.
        stadiumDisposable = LNRApi.initApiManager.getStadiumConfig()
            .repeatWhen {
                it.delay(AUTOREFRESH_TIMEOUT, TimeUnit.SECONDS)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen {
                it.delay(AUTOREFRESH_TIMEOUT, TimeUnit.SECONDS)
            }
            .subscribe({
                fillData(it)
            }, { })



        FirebaseAnalyticsUtils.trackEvent("Stadium", LNRApi.config)
    }

    /**
     * Precondition: matches must not be empty, because the coerceIn call below would get an upper
     * bound of -1 and throw; fillData only calls this with a non-empty list. Runs again on every
     * refresh and replaces the pager adapter each time.
     */
    private fun fillMatches(matches: List<Match>) {
        // Captured by the click listener and updated by onPageSelected, so a tap opens the match
        // on the page currently shown.
        var currentMatch: Match? = matches.getOrNull(0)

        // These button states assume page 0. If the restored position below is a later page, the
        // page listener corrects them.
        if (matches.size < 2) {
            btnNext.visibility = View.INVISIBLE
            btnPrev.visibility = View.INVISIBLE
        } else {
            btnNext.visibility = View.VISIBLE
            btnPrev.visibility = View.INVISIBLE
        }

        if (currentMatch != null) {
            gotoMatchCenterView.setOnClickListener {
                val chosenTheme = AppHelper.getThemeByFeedCategory(currentMatch!!.competition)
                startActivity(IntentActionHelper.getMatchDetailActionIntent(this, chosenTheme, currentMatch!!.id ?: 0))
            }
        }

        // Saved before the adapter is replaced so that a refresh keeps the user on the same page.
        // For example, page 4 with a new list of 3 matches is clamped by coerceIn to page 2.
        val previousItem = matchesViewPager.currentItem
        matchesViewPager.adapter = MatchesPagerAdapter(supportFragmentManager, matches)
        matchesCounter.text = "1/${matches.size}"


        // Needed because this method runs on every poll; without it, listeners from earlier calls
        // would pile up and update the counter with their own old lists.
        matchesViewPager.clearOnPageChangeListeners()
        matchesViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                matchesCounter.text = "${position + 1}/${matches.size}"

                currentMatch = matches.getOrNull(position)

                btnPrev.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
                btnNext.visibility = if (position == matches.size - 1) View.INVISIBLE else View.VISIBLE
            }

        })
        matchesViewPager.setCurrentItem(previousItem.coerceIn(0, matches.size - 1), false)

        // Steps forward only while a next page exists within the adapter count, so a tap on the
        // last page does nothing.
        btnNext.setOnClickListener {
            matchesViewPager?.let {
                val nextPage = it.currentItem + 1
                if (it.adapter != null && nextPage < it.adapter!!.count) {
                    it.currentItem = nextPage
                }
            }
        }

        btnPrev.setOnClickListener {
            matchesViewPager?.let {
                val nextPage = it.currentItem - 1
                if (it.adapter != null && nextPage >= 0)
                    it.currentItem = nextPage
            }
        }

    }


    /**
     * Called on every poll result, so each step here must be safe to repeat on views that are
     * already filled.
     */
    private fun fillData(data: StadiumConfig) {
        // Images load only for non-empty URLs; a null or empty value leaves whatever the view
        // already shows.
        data.header?.imgBackground?.let { imgBackground ->
            if (imgBackground.isNotEmpty()) {
                Picasso.with(this)
                    .load(imgBackground)
                    .placeholder(R.drawable.stadium_default_header_bg)
                    .fit()
                    .centerInside()
                    .into(background)
            }
        }

        data.header?.picto?.let { picto ->
            if (picto.isNotEmpty()) {
                Picasso.with(this)
                    .load(picto)
                    .fit()
                    .centerInside()
                    .into(this.picto)
            }
        }

        val sdf = SimpleDateFormat("d MMM yyyy", Locale.FRENCH)
        val cal = Calendar.getInstance()
        // The header date is treated as epoch milliseconds. A missing date becomes 0 and is
        // formatted like any other value.
        cal.timeInMillis = data.header?.date ?: 0L

        try {
            date.text = sdf.format(cal.time) ?: ""
        } catch (e: Exception) {
            // do nothing
        }
        titleStatic.text = data.header?.title

        container.setOnClickListener {
            com.galvimex.utils.AppHelper.openCustomTab(this, data.header?.url)
        }

        // Only an explicit false selects carousel mode; a null active flag falls through to the
        // header layout, and the logo choice below follows the same rule.
        if (data.header?.active == false) {
            head.visibility = View.GONE
            carousel.visibility = View.VISIBLE

            // Matches whose isActive is null or false are dropped. If none remain, the carousel is
            // shown without refilling the pager.
            val activeMatches = data.matches?.filter { it.isActive == true }
            if (activeMatches.isNullOrEmpty().not()) {
                fillMatches(activeMatches!!)
            }

        } else {
            head.visibility = View.VISIBLE
            carousel.visibility = View.GONE

        }


        logo.setImageResource(
            if (data.header?.active == false)
                R.drawable.ic_league_vertical
            else
                R.drawable.ic_logo_supersevens
        )

        // Categories are copied into a mutable list, sorted by position, and then stripped of
        // every entry whose isActive is not true, including null.
        val sortedList = mutableListOf<Category>()
        sortedList.addAll(data.categories ?: listOf())
        if (sortedList.size > 1)
            sortedList.sortBy {
                it.position
            }


        sortedList.removeAll { it.isActive != true }

        val adapter = StadiumSectionsAdapter(
            this,
            sortedList,
            compId,
            data.header?.active
        )

        // The same lookup instance goes to the layout manager and to the decoration, so both work
        // from the same span sizes on a two-column grid.
        val spanSizeLookup = FilterSpanSizeLookup(adapter, filterItemType = StadiumSectionsAdapter.TYPE_SMALL)
        val manager = GridLayoutManager(this, 2).apply {
            this.spanSizeLookup = spanSizeLookup
        }
        // The decoration is added only on the first fill. Because this method runs on every
        // refresh, adding it again would stack spacing each time.
        if (recycler.itemDecorationCount == 0) recycler.addItemDecoration(GridSymmetryDecoration(
            resources.getDimensionPixelOffset(R.dimen.m6),
            resources.getDimensionPixelOffset(R.dimen.m6),
            resources.getDimensionPixelOffset(R.dimen.m6),
            spanSizeLookup = spanSizeLookup,
            spanCount = 2,
            filterType = StadiumSectionsAdapter.TYPE_SMALL
        ))
        recycler.layoutManager = manager
        recycler.adapter = adapter

    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * ViewPump's interceptors.
     */
    override fun attachBaseContext(ctx: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(ctx))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        stadiumDisposable?.dispose()
    }

    companion object {
        const val AUTOREFRESH_TIMEOUT: Long = 15
        const val FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        /**
         * Builds an intent for this activity that carries the given id under the "match_id" extra.
         */
        @JvmStatic
        fun getIntent(context: Context, matchId: String): Intent =
            Intent(context, StadiumActivity::class.java).withArguments {
                putExtra("match_id", matchId)
            }
    }


    /**
     * One carousel page. It reads its match from arguments so that the pager adapter can recreate
     * it after its state is saved.
     */
    class MatchFragment : Fragment() {
        var match: Match? = null

        private var disposable: Disposable? = null

        companion object {
            private const val ARGUMENT_MATCH = "argument_match"

            /**
             * A null match is stored as is; onViewCreated then returns early and leaves the
             * inflated layout unfilled.
             */
            fun newInstance(match: Match?): MatchFragment {
                return MatchFragment().apply {
                    this.arguments = Bundle().apply {
                        putSerializable(ARGUMENT_MATCH, match)
                    }
                }
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            match = arguments?.getSerializable(ARGUMENT_MATCH) as? Match
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.match_item_carousel, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // No click handler or texts are set without a match.
            if (match == null)
                return

            view.setOnClickListener {
                val chosenTheme = AppHelper.getThemeByFeedCategory(match?.competition)
                startActivity(IntentActionHelper.getMatchDetailActionIntent(context, chosenTheme, match?.id ?: 0))
            }

            title.text = match?.competition ?: ""

            homeTeamName.text = match?.homeTeam ?: ""

            match?.homeTeamLogo?.let {
                if (it.isNotEmpty())
                    Picasso.with(context)
                        .load(match?.homeTeamLogo)
                        .centerInside()
                        .fit()
                        .placeholder(R.drawable.ic_header_club)
                        .into(homeTeamLogo)
            }


            awayTeamName.text = match?.awayTeam ?: ""
            match?.awayTeamLogo?.let {
                if (it.isNotEmpty())
                    Picasso.with(context)
                        .load(match?.awayTeamLogo)
                        .centerInside()
                        .fit()
                        .placeholder(R.drawable.ic_header_club)
                        .into(awayTeamLogo)
            }

            // The score layout is the default until updateMatchInfo, which may switch to the
            // countdown.
            countContainer.visibility = View.GONE
            scoreContainer.visibility = View.VISIBLE

            updateMatchInfo()
        }

        /**
         * Decides between countdown and score from match.date. A numeric value is read as epoch
         * seconds and multiplied by 1000; anything else is parsed with StadiumConfig.dateFormat. A
         * future start shows the countdown. A past start shows the score, with "-:-" when no score
         * is set, plus either the live badge or the formatted start date. An unparseable date
         * shows the score with an empty date, and an empty or null date leaves the view unchanged.
         */
        fun updateMatchInfo() {
            match?.date?.let { rawDate ->
                if (rawDate.isNotEmpty()) {
                    // the date is either epoch seconds or a formatted date string
                    var startDate =
                        try {
                            rawDate.toLongOrNull()?.times(1000)
                        } catch (e: Exception) {
                            null
                        }

                    Log.d("ttt", "start time: $startDate")

                    if (startDate == null) {
                        try {
                            startDate = StadiumConfig.dateFormat.parse(rawDate)?.time
                        } catch (e: Exception) {
                            // do nothing
                        }
                    }

                    if (startDate != null) {
                        val now = Calendar.getInstance().time.time
                        if (startDate > now) {
                            countContainer.visibility = View.VISIBLE
                            scoreContainer.visibility = View.GONE

                            launchTimeCounter(startDate)

                        } else {
                            countContainer.visibility = View.GONE
                            scoreContainer.visibility = View.VISIBLE

                            score.text = match?.score ?: "-:-"

                            if (match?.isLive == true) {
                                live.visibility = View.VISIBLE
                                matchDate.visibility = View.GONE

                            } else {
                                live.visibility = View.GONE
                                matchDate.text = StadiumConfig.dateFormat.format(startDate)
                                matchDate.visibility = View.VISIBLE
                            }
                        }
                    } else {
                        countContainer.visibility = View.GONE
                        scoreContainer.visibility = View.VISIBLE

                        score.text = match?.score ?: "-:-"

                        if (match?.isLive == true) {
                            live.visibility = View.VISIBLE
                            matchDate.visibility = View.GONE

                        } else {
                            live.visibility = View.GONE
                            matchDate.text = null
                            matchDate.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        override fun onDestroyView() {
            disposable?.dispose()
            super.onDestroyView()
        }

        /**
         * Ticks every second starting immediately, on the main thread, and stores the subscription
         * in disposable so that onDestroyView can stop it before the views go away.
         */
        private fun launchTimeCounter(startDate: Long) {
            disposable =
                Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Long>() {
                        override fun onNext(t: Long) {
                            val now = Calendar.getInstance().time.time
                            // The remaining milliseconds are split into days, hours, minutes and
                            // seconds by repeated division and remainder. For example, 90,061,000
                            // ms gives 1 day, remainder 3,661,000; then 1 hour, remainder 61,000;
                            // then 1 minute, remainder 1,000; then 1 second, shown as 01:01:01:01.
                            val diff = startDate - now
                            if (diff > 0) {
                                val daysLeft = diff / (24 * 60 * 60 * 1000)
                                val remainingDays = diff % (24 * 60 * 60 * 1000)
                                val hoursLeft = remainingDays / (60 * 60 * 1000)
                                val remainingHours = remainingDays % (60 * 60 * 1000)
                                val minutesLeft = remainingHours / (60 * 1000)
                                val remainingMinutes = remainingHours % (60 * 1000)
                                val secondsLeft = remainingMinutes / 1000
                                days.text = String.format("%02d", daysLeft)
                                hours.text = String.format("%02d", hoursLeft)
                                minutes.text = String.format("%02d", minutesLeft)
                                seconds.text = String.format("%02d", secondsLeft)

                            } else {
                                // Once kickoff has passed, the page switches to the score layout,
                                // and updateMatchInfo now takes its past-start branch.
                                countContainer.visibility = View.GONE
                                scoreContainer.visibility = View.VISIBLE
                                updateMatchInfo()
                            }
                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {
                        }
                    })
        }

    }

    /**
     * Only the current page's fragment reaches the resumed state. Each page gets a new
     * MatchFragment from getItem, so replacing this adapter on a refresh rebuilds the pages with
     * the new match data.
     */
    class MatchesPagerAdapter(fm: FragmentManager, val matches: List<Match>) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment = MatchFragment.newInstance(matches.getOrNull(position))

        override fun getCount(): Int = matches.size
    }
}
