/*
 * Custom FrameLayout that shows one match in a stadium header: stadium name, both teams' logos and
 * names, round, league badge, score and a live-minute arc. setData fills all of it from a
 * MatchObject, swaps the progress bar for the content and sets a tap handler that opens the match
 * detail screen. setBackground picks the header artwork from the competition id, and both methods
 * compare that id case-insensitively.
 */
package com.galvimex.stadium

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import com.galvimex.andlnr.R
import com.galvimex.andlnr.helpers.AppHelper
import com.galvimex.andlnr.helpers.IntentActionHelper
import com.galvimex.data.MatchObject
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.match_view.view.*

class MatchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Tag used for debug logging in setData.
         */
        private val TAG = MatchView::class.java.simpleName

        /**
         * Full length of the arc in minutes; the live minute is shown against it.
         */
        private const val MAX_RUGBY_MATCH_TIME = 80.0f
    }

    // Inflating with attachToRoot true returns the root, so this is the MatchView itself with
    // match_view's children added to it.
    private val currentView: View = LayoutInflater.from(context).inflate(R.layout.match_view, this, true)

    // "prod2" gets the standard stadium artwork; every other id gets the black one.
    fun setBackground(compId: String) {
        val bgRes = when (compId.toLowerCase()) {
            "prod2" -> R.drawable.bg_stadium
            else -> R.drawable.bg_stadium_black

        }

        val greenTextRes = compId.toLowerCase()

        headerContainer.setBackgroundResource(bgRes)
    }

    @SuppressLint("SetTextI18n")
    fun setData(compId: String, mo: MatchObject) {
        // Without a match the view is left untouched, including a visible progress bar.
        val match = mo.match ?: return

        Log.d(TAG, "setData() called with match $match")
        main.visibility = View.VISIBLE
        progressBar.visibility = View.GONE

        // android.transition exists from KitKat on; the delayed transition animates the visibility
        // and content changes made later in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(currentView as ViewGroup)
        }

        val stadiumName = stadiumName

        stadiumName.text = match.stadium?.name

        val t1 = match.homeTeam
        val t2 = match.awayTeam

        val picasso = Picasso.with(context)

        // Home and away teams are used only when both are present; otherwise the hosting and
        // visiting teams and their nested logo URLs are used.
        if (t1 != null && t2 != null) {
            picasso.load(t1.logo).into(t1LogoImg)
            picasso.load(t2.logo).into(t2LogoImg)

            t1Name.text = t1.name
            t2Name.text = t2.name
        } else {
            val hostTeam = match.hostingTeam
            val visitingTeam = match.visitingTeam

            picasso.load(hostTeam?.extra?.logo?.url).into(t1LogoImg)
            picasso.load(visitingTeam?.extra?.logo?.url).into(t2LogoImg)

            t1Name.text = hostTeam?.name
            t2Name.text = visitingTeam?.name
        }

        competitionStage.text = match.dayname
        leagueName.text = match.competitionname


        // Only prod2 and top14 have a badge background; any other id hides the league name.
        val leagueTextBackgroundResource = when (compId.toLowerCase()) {
            "prod2" -> R.drawable.ic_prod2_bg
            "top14" -> R.drawable.ic_top_14_bg
            else -> null

        }

        if (leagueTextBackgroundResource != null) {
            leagueName.setBackgroundResource(leagueTextBackgroundResource)
        } else {
            leagueName.visibility = View.GONE
        }

        score.text = mo.liveData?.score

        val currentLiveTimeString = mo.liveData?.minute

        // The minute arrives as text. A non-numeric value leaves the arc at its current value.
        if (currentLiveTimeString != null) {
            // Example: a minute of "54" sets the label to 54' and animates the arc from its
            // current value to 54 out of 80.
            diagram.maxProgress = MAX_RUGBY_MATCH_TIME
            diagram.mProgressStr = currentLiveTimeString + "'"
            diagram.progressStrPostfix = "'"
            diagram.animator.from(diagram.mProgress).to(currentLiveTimeString.toFloatOrNull() ?: diagram.mProgress).withInterpolator(DecelerateInterpolator()).start()
            diagram.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the arc's space in the layout.
            diagram.visibility = View.INVISIBLE
        }



        // The match id is parsed when tapped; a missing or non-numeric id opens the detail screen
        // with 0.
        gotoMatchCenterView.setOnClickListener {
            context.startActivity(IntentActionHelper.getMatchDetailActionIntent(context, AppHelper.getThemeByFeedCategory(compId), mo.match.idMatch?.toIntOrNull()
                    ?: 0))
        }
    }
}
