/*
 * Fills one calendar row, through the views held by MatchViewHolder, from a Match and the
 * postponement lists in InitConfig. It sets the postponed marker, the score text and its size,
 * team names and logos, the date and hour text, the channel list, and whether the live, video and
 * right-column views are visible. The three-argument onBindMatchView does the main binding. The
 * four-argument overload calls it first and then overwrites the postponed visibility, the date
 * text and the channel text, so its values win. getDate builds a date-range label from two
 * yyyy-MM-dd strings.
 */
package com.galvimex.andlnr.helpers

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvimex.andlnr.R
import com.galvimex.data.Match
import com.galvimex.data.MatchDay
import com.galvimex.data.init.InitConfig
import com.galvimex.utils.CheckableTextView
import com.galvimex.utils.getDateString
import com.galvimex.utils.getHourString
import com.galvimex.utils.getTimeString
import com.squareup.picasso.Picasso
import java.text.ParseException
import java.text.SimpleDateFormat

object MatchHelper {
    /**
     * Calls the three-argument binder first and then overrides some of its output. The postponed
     * check here adds one test: whether the match day's id, as text, is in postponedRounds.
     */
    fun onBindMatchView(holder: MatchViewHolder, item: Match, matchDay: MatchDay?, initConfig: InitConfig) {
        onBindMatchView(holder, item, initConfig)

        val date = item.date ?: 0

        val datePostponedAfter = initConfig.datePostponedAfter?.time ?: 0
        // With a cutoff time of 1000, a date of 1000 or 1500 counts as postponed and 999 does not.
        // A missing cutoff becomes 0, which turns this check off.
        val isDateAfterPostponedAfter = datePostponedAfter > 0 && date - datePostponedAfter >= 0

        val isRoundOfMatchPostponed = initConfig.postponedRounds?.contains(item.round?.lnrId) == true
        // When matchDay is null, the looked-up key is the text "null".
        val isMatchDayPostponed = initConfig.postponedRounds?.contains(matchDay?.id.toString()) == true
        // A missing or non-numeric idMatch becomes 0, so a 0 in postponedMatches would mark every
        // such match as postponed.
        val isMatchPostponed = initConfig.postponedMatches?.contains(item.idMatch?.toIntOrNull() ?: 0) == true

        if (isRoundOfMatchPostponed || isMatchDayPostponed || isMatchPostponed ||
                isDateAfterPostponedAfter) {
            holder.date.visibility = View.GONE
            holder.isPostponed.visibility = View.VISIBLE
        } else {
            holder.date.visibility = View.VISIBLE
            holder.isPostponed.visibility = View.GONE
        }

        // The date text is replaced only when both matchMinutes and matchDate are empty. Otherwise
        // the text set by the inner binder stays.
        if (TextUtils.isEmpty(item.matchMinutes) && TextUtils.isEmpty(item.matchDate)) {
            holder.date.text = getDateString(item.dayandtime)
        }
        if (item.channels != null) {
            holder.diff.text = TextUtils.join("\n", item.channels!!)
        }
        // Channels are shown only for matches without video, which is the opposite of the video
        // view's visibility in the other binder.
        holder.diff.visibility = if (item.hasVideo) View.GONE else View.VISIBLE

    }

    /**
     * Decides the postponed marker from rounds, match ids and the date cutoff, without checking
     * the match day. Each visible field is then filled in, preferring the newer team and score
     * fields over the older ones.
     */
    fun onBindMatchView(holder: MatchViewHolder, item: Match, initConfig: InitConfig) {
        val context = holder.container.context

        val date = item.date ?: 0

        val datePostponedAfter = initConfig.datePostponedAfter?.time ?: 0
        val isDateAfterPostponedAfter = datePostponedAfter > 0 && date - datePostponedAfter >= 0

        val isRoundOfMatchPostponed = initConfig.postponedRounds?.contains(item.round?.lnrId) == true
        val isMatchPostponed = initConfig.postponedMatches?.contains(item.idMatch?.toIntOrNull() ?: 0) == true

        if (isRoundOfMatchPostponed || isMatchPostponed ||
                isDateAfterPostponedAfter) {
            holder.date.visibility = View.GONE
            holder.isPostponed.visibility = View.VISIBLE
        } else {
            holder.date.visibility = View.VISIBLE
            holder.isPostponed.visibility = View.GONE
        }

        if (item.stringScore != null)
            holder.score.text = item.stringScore
        else
            holder.score.text = item.score

        holder.score.isChecked = item.isLive

        // The same condition as the check just below picks the smaller postponed text size. The
        // pixel offset from resources is passed as a raw pixel size.
        holder.score.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelOffset(
                if (item.isdelayed && AppHelper.getMatchStatus(item.status) === AppHelper.MATCH_STATUS.PRE_MATCH)
                    R.dimen.calendar_item_text_postponed
                else
                    R.dimen.calendar_item_score_text).toFloat())

        // This replaces the score text set above with the postponed label.
        if (item.isdelayed && AppHelper.getMatchStatus(item.status) === AppHelper.MATCH_STATUS.PRE_MATCH)
            holder.score.setText(R.string.calendar_postponed)

        // When homeTeam is absent, the logo comes from hostingTeam's nested extra logo url
        // instead.
        if (item.homeTeam == null) {
            loadUrlInImageView(context, item.hostingTeam?.extra?.logo?.url, holder.logo1)
            holder.name1.text = item.hostingTeam?.name
        } else {
            loadUrlInImageView(context, item.homeTeam?.logo, holder.logo1)
            holder.name1.text = item.homeTeam?.name
        }

        // While a match is live, the day text is not set here.
        if (!item.isLive) {
            if (item.dayname != null) {
                holder.day.text = item.dayname
            } else {
                holder.day.text = item.round?.name
            }
        }

        if (item.awayTeam == null) {
            loadUrlInImageView(context, item.visitingTeam?.extra?.logo?.url, holder.logo2)
            holder.name2.text = item.visitingTeam?.name
        } else {
            loadUrlInImageView(context, item.awayTeam?.logo, holder.logo2)
            holder.name2.text = item.awayTeam?.name
        }

        holder.live.visibility = if (item.isLive) View.VISIBLE else View.INVISIBLE

        // Delayed matches take their date and hour from the delayed fields. All other matches use
        // dayandtime, or the numeric date when that gives no string or the match is live.
        if (!item.isdelayed) {
            // This falls back to the numeric date when dayandtime gives no date string, or when
            // the match is live. When not live and item.date is null, the date text is empty.
            if (getDateString(item.dayandtime) == null || item.isLive) {
                var text = ""
                if (item.minute != null) {
                    // When a live match has a minute, its text is shown in place of the date.
                    text = item.minute!!.toString()
                }
                holder.date.text = if (item.isLive) text else item.date?.let { getDateString(it) } ?: ""
                holder.date.isChecked = item.isLive
                holder.hour.text = getTimeString(context, item.date)
            } else {
                // A live match with non-empty matchMinutes shows those minutes. In every other
                // case this branch shows the formatted dayandtime.
                holder.date.text = if (item.isLive && !TextUtils.isEmpty(item.matchMinutes))
                    item.matchMinutes ?: ""
                else
                    getDateString(item.dayandtime)
                holder.date.isChecked = item.isLive
                holder.hour.text = getHourString(item.dayandtime)
            }
        } else {
            // delayeddayandtime is used first; delayedDate is read only when it is null.
            if (item.delayeddayandtime != null) {
                holder.date.text = getDateString(item.delayeddayandtime)
                holder.hour.text = getHourString(item.delayeddayandtime)
            } else {
                holder.date.text = item.delayedDate?.let { getDateString(it) } ?: ""
                holder.hour.text = getTimeString(context, item.delayedDate)
            }
        }

        val channelsName = item.channelsName
        // A null or empty channel list leaves the diff text unchanged.
        if (channelsName != null && !channelsName.isEmpty()) {
            holder.diff.text = TextUtils.join("\n", channelsName)
        }

        holder.video.visibility = if (item.hasVideo) View.VISIBLE else View.GONE

        // The column is hidden when there is no date string, no numeric date and no video, and
        // shown otherwise.
        if (TextUtils.isEmpty(item.dayandtime) && !item.hasVideo && item.date == 0L) {
            holder.container.visibility = View.GONE
        } else {
            holder.container.visibility = View.VISIBLE
        }

    }

    /**
     * Loads only when the url is non-empty and both context and view are present; otherwise the
     * image view is left as it is. fit with centerInside scales the image into the view's bounds.
     */
    private fun loadUrlInImageView(context: Context?, url: String?, to: ImageView?) {
        if (!TextUtils.isEmpty(url) && context != null && to != null) {
            Picasso.with(context).load(url).fit().centerInside().into(to)
        }
    }

    /**
     * The start date gives only its day of the month and the finish date gives day/month/year,
     * joined by a hyphen. If either string fails to parse, the result is an empty string.
     */
    fun getDate(startDate: String, finishDate: String): String {
        try {
            return String.format("%s-%s", TimeStampConverter("yyyy-MM-dd", startDate,
                    "dd"), TimeStampConverter("yyyy-MM-dd", finishDate, "dd/MM/yyyy"))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    @Throws(ParseException::class)
    private fun TimeStampConverter(inputFormat: String, inputTimeStamp: String, outputFormat: String): String {
        // Both formatters use the default locale and time zone. A parse failure throws
        // ParseException to getDate.
        val outputSdf = SimpleDateFormat(outputFormat)
        val inputSdf = SimpleDateFormat(inputFormat)
        return outputSdf.format(inputSdf.parse(inputTimeStamp))
    }

    /**
     * Looks up each row view by id once. Because every field is declared non-null, each id must
     * exist in the view passed in.
     */
    class MatchViewHolder(v: View) {
        val name1: TextView = v.findViewById(R.id.name1)
        val name2: TextView = v.findViewById(R.id.name2)
        val score: CheckableTextView = v.findViewById(R.id.score)
        val logo1: ImageView = v.findViewById(R.id.logo1)
        val logo2: ImageView = v.findViewById(R.id.logo2)
        val live: View = v.findViewById(R.id.live)
        val date: CheckableTextView = v.findViewById(R.id.date)
        val hour: TextView = v.findViewById(R.id.hour)
        val diff: TextView = v.findViewById(R.id.diff)
        val day: TextView = v.findViewById(R.id.day)
        val video: View = v.findViewById(R.id.videos)
        /**
         * This right column is hidden by the binder when there is no date string, no numeric date
         * and no video.
         */
        val container: View = v.findViewById(R.id.rightColumn)
        val isPostponed: View = v.findViewById(R.id.isPostponed)
    }
}
