/*
 * Models one match entry, built from a JSON object or restored from a Parcel. The JSON constructor
 * copies the plain text fields, then derives the status enum from the raw "status" string. It then
 * uses that status to decide whether a real score or a placeholder is shown, so status must be
 * assigned before score. isNotStarted, isFinished and isLive classify the match from that enum for
 * callers.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.AppHelper;

import org.json.JSONObject;

public class Event implements Parcelable {

    private static final String HALFTIMESCORE = "halfTimeScore";
    private static final String SCORE = "score";
    private static final String HASHTAG = "hastag";
    private static final String SPORT = "sport";
    private static final String CONTEST = "contest";
    private static final String DATE = "date";
    private static final String MINUTE = "minute";
    private static final String TIME = "time";
    private static final String REFEREE = "referee";
    private static final String NAME = "name";
    private static final String PLACE = "place";
    private static final String STATUS = "status";
    private static final String STATUT = "statut";
    /**
     * Placeholder used as the score of a match that has not started.
     */
    private static final String SCORE_EMPTY = "-";
    private static final String DAY = "day";

    public final String halfTimeScore;
    public final String score;
    public final String hashtag;
    public final String sport;
    public final String contest;
    public final String date;
    public final int minute;
    public final String time;
    public final String referee;
    public final String name;
    public final String place;
    public final String match_status;
    public final String match_minutes;
    public final AppHelper.MATCH_STATUS status;
    public final String match_day;

    public Event(final Context context, final JSONObject json) {
        // optString yields an empty string for a missing key, so these text fields are never null,
        // unlike place.
        halfTimeScore = json.optString(HALFTIMESCORE);
        hashtag = json.optString(HASHTAG);
        sport = json.optString(SPORT);
        contest = json.optString(CONTEST);
        date = json.optString(DATE);
        // -1 stands for a missing or non-numeric minute.
        minute = json.optInt(MINUTE, -1);
        time = json.optString(TIME);
        referee = json.optString(REFEREE);
        name = json.optString(NAME);
        // isNull is true for both a missing key and a JSON null, so place becomes null in either
        // case rather than an empty string.
        place = json.isNull(PLACE) ? null : json.optString(PLACE);
        match_status = getLiveData(json, STATUS);
        // Fills the calendar_minute_format resource with the minute, for example the text "63" for
        // minute 63. A minute of -1 or an absent value gives null.
        match_minutes = getMatchMinutes(context, json);
        status = AppHelper.getMatchStatus(match_status);
        // Must come after the status assignment, because getScore reads status through
        // isNotStarted.
        score = getScore(json);
        // The match day is the "status" entry of a nested "day" object. When that object is
        // absent, getLiveData returns null.
        match_day = getLiveData(json.optJSONObject(DAY), STATUS);
    }

    /**
     * A null object yields null instead of passing it to DataUtil.
     */
    private String getLiveData(JSONObject json, String key){
        return json == null ? null : DataUtil.manageString(json, key);
    }

    private String getScore(JSONObject json) {
        return isNotStarted() ? SCORE_EMPTY : getLiveData(json, SCORE);
    }

    private String getMatchMinutes(final Context context, JSONObject json) {
        int match_minute = json != null ? DataUtil.manageInt(json, MINUTE, -1) : -1;
        return match_minute == -1 ? null : context.getString(R.string.calendar_minute_format,
                String.valueOf(match_minute));
    }

    public boolean isLive() {
        // Precedence groups this as (started and not finished and not INTERRUPTED) or ONGOING.
        // REPORTED, PRE_MATCH, FINISHED and INTERRUPTED give false, ONGOING gives true, and any
        // other status counts as live.
        return !isNotStarted()  && !isFinished() && status != AppHelper.MATCH_STATUS.INTERRUPTED
                || status == AppHelper.MATCH_STATUS.ONGOING;
    }

    public boolean isFinished() {
        return status == AppHelper.MATCH_STATUS.FINISHED;
    }

    public boolean isNotStarted() {
        return status == AppHelper.MATCH_STATUS.REPORTED || status == AppHelper.MATCH_STATUS.PRE_MATCH;
    }

    public Event(final Parcel in) {
        halfTimeScore = in.readString();
        hashtag = in.readString();
        // score is read third to match writeToParcel, even though the JSON constructor assigns it
        // near the end.
        score = in.readString();
        sport = in.readString();
        contest = in.readString();
        date = in.readString();
        minute = in.readInt();
        time = in.readString();
        referee = in.readString();
        name = in.readString();
        place = in.readString();
        match_status = in.readString();
        match_minutes = in.readString();
        // status travels as its enum ordinal, so the AppHelper.MATCH_STATUS constants must be in
        // the same order when the Parcel is written and when it is read.
        status = AppHelper.MATCH_STATUS.values()[in.readInt()];
        match_day = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(halfTimeScore);
        dest.writeString(hashtag);
        dest.writeString(score);
        dest.writeString(sport);
        dest.writeString(contest);
        dest.writeString(date);
        dest.writeInt(minute);
        dest.writeString(time);
        dest.writeString(referee);
        dest.writeString(name);
        dest.writeString(place);
        dest.writeString(match_status);
        dest.writeString(match_minutes);
        dest.writeInt(status.ordinal());
        dest.writeString(match_day);
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(final Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(final int size) {
            return new Event[size];
        }
    };
}
