/*
 * Builds an immutable match record from a JSON payload, taking match fields from a nested "match"
 * object when present and otherwise from the root, and live fields from "live_data", then
 * "livedata", then the root. Display strings such as the date, hour, score, minute and broadcaster
 * are computed once in the constructor, using formats taken from the Context's string resources.
 * The status enum drives the score placeholders and the isLive family of checks. The Parcel
 * constructor and writeToParcel must keep the same field order. The static SimpleDateFormat fields
 * are shared by every instance and by the two date comparators.
 */
package com.galvimex.andlnr.bo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.AppHelper.MATCH_STATUS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is final and set exactly once, either from JSON or from a Parcel, so neither path
 * can skip a field.
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("WeakerAccess")
public class Match implements Parcelable {

    /**
     * JSON keys read by the constructor. Some of the same data arrives under two spellings or
     * places (isdelayed and is_delayed, live_data and livedata), and the constructor tries each
     * one in turn.
     */
    private static final String ID = "id";
    private static final String DAYID = "dayid";
    private static final String NAME = "name";
    private static final String HOSTINGCLUB = "hostingclub";
    private static final String DAYPOSITION = "dayposition";
    private static final String NUMBER = "number";
    private static final String INFO = "info";
    private static final String STATUS = "status";
    private static final String HOSTINGBONUS = "hostingbonus";
    private static final String VISITINGCLUB = "visitingclub";
    private static final String VISITINGBONUS = "visitingbonus";
    private static final String MEDICALDELEGATE = "medicaldelegate";
    private static final String SPORTIVEDELEGATE = "sportivedelegate";
    private static final String SCORE = "score";
    private static final String DAYNAME = "dayname";
    private static final String SPECTATORS = "spectators";
    private static final String VISITINGHTSCORE = "visitinghtscore";
    private static final String VISITINGSCORE = "visitingscore";
    private static final String HOSTINGDELEGATE = "hostingdelegate";
    private static final String HOSTINGHTSCORE = "hostinghtscore";
    private static final String HOSTINGSCORE = "hostingscore";
    private static final String SPORTIVEDELEGATE2 = "sportivedelegate2";
    private static final String SPORTIVESUPERVISOR = "sportivesupervisor";
    private static final String ARBITRATORID = "arbitratorid";
    private static final String DAYANDTIME = "dayandtime";
    private static final String DELAYED_DAY_TIME = "delayeddayandtime";
    private static final String FORFEITCLUBORSELECTIONID = "forfeitcluborselectionid";
    private static final String WEATHERCONDITIONID = "weatherconditionid";
    private static final String TOUCHARBITRATOR2ID = "toucharbitrator2id";
    private static final String TOUCHARBITRATOR1ID = "toucharbitrator1id";
    private static final String GOALARBITRATORID = "goalarbitratorid";
    private static final String GOALARBITRATOR2ID = "goalarbitrator2id";
    private static final String N5THARBITRATORID = "n5tharbitratorid";
    private static final String N4THARBITRATORID = "n4tharbitratorid";
    private static final String VIDEOARBITRATORID = "videoarbitratorid";
    private static final String VISITINGDELEGATE = "visitingdelegate";
    private static final String HOSTINGCLUBORSELECTIONID = "hostingcluborselectionid";
    private static final String VISITINGCLUBORSELECTIONID = "visitingcluborselectionid";
    private static final String ISDELAYED = "isdelayed";
    private static final String ISVALIDATED = "isvalidated";
    private static final String STADIUMID = "stadiumid";
    private static final String EXPORTMODE = "exportmode";
    private static final String MATCH = "match";
    private static final String LIVEDATA = "live_data";
    private static final String LIVE_DATA_V1 = "livedata";
    private static final String STRING_SCORE = "string_score";
    private static final String DATE = "date";
    private static final String MINUTE = "minute";
    /**
     * SCORE_EMPTY is the placeholder shown instead of a score for matches that have not started.
     * SCORE_FORMAT turns two ints into text, so 24 and 17 become "24 - 17".
     */
    private static final String SCORE_EMPTY = "-";
    private static final String SCORE_FORMAT = "%1$d - %2$d";
    private static final String HOME_TEAM = "home_team";
    private static final String AWAY_TEAM = "away_team";
    private static final String AWAY_TEAM_SCORE = "away_team_score";
    private static final String HOME_TEAM_SCORE = "home_team_score";
    private static final String LNR_ROUND_ID = "lnr_round_id";
    private static final String ROUND = "round";
    /**
     * Same key text as NAME. It is used for the round's name and for each root-level
     * retransmission's label.
     */
    private static final String ROUND_NAME = "name";
    private static final String EXTERNAL_IDS = "external_ids";
    private static final String LNR_MATCH = "lnr_match";
    private static final String BROADCAST = "broadcasts";
    private static final String CANNEL_NAME = "channelname";
    private static final String RETRANSMISSIONS = "retransmissions";
    private static final String HAS_VIDEO = "has_video";
    private static final String IS_COMMENT = "is_comment";
    private static final String CHANNELS_NAME = "channels_name";
    private static final String COMPETITION = "competition";
    private static final String COMPETITION_ACRONYM = "acronym";
    private static final String COMPETITION_NAME = "competitionname";
    private static final String DELAYED_DATE = "delayed_date";
    private static final String IS_DELAYED = "is_delayed";

    /**
     * Z parses a numeric zone offset such as +0200. The same pattern is used for display parsing
     * and for the comparators.
     */
    public static final String INPUT_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * These formats are created lazily from the first Context passed in. Every later Match then
     * reuses them, so the resource patterns are read only once per process.
     */
    private static SimpleDateFormat date_output_format;
    private static SimpleDateFormat date_input_format = new SimpleDateFormat(INPUT_DATE);

    private static SimpleDateFormat hour_output_format;

    /**
     * Numeric ids, delegates, bonuses and scores copied straight from the match object. The score
     * fields default to 0 when absent.
     */
    public final long id;
    public final long dayid;
    public final int hostingbonus;
    public final int visitingbonus;
    public final int medicaldelegate;
    public final int sportivedelegate;
    public final int spectators;
    public final int visitinghtscore;
    public final int visitingscore;
    public final int hostinghtscore;
    public final int hostingscore;
    public final int sportivedelegate2;
    public final int sportivesupervisor;
    public final long arbitratorid;
    public final long forfeitcluborselectionid;
    public final long weatherconditionid;
    public final long toucharbitrator2id;
    public final long toucharbitrator1id;
    public final long goalarbitratorid;
    public final long goalarbitrator2id;
    public final long n5tharbitratorid;
    public final long n4tharbitratorid;
    public final long videoarbitratorid;
    public final int visitingdelegate;
    public final int hostingdelegate;
    public final long hostingcluborselectionid;
    public final long visitingcluborselectionid;
    /**
     * Set if either "isdelayed" or "is_delayed" is true. This is exposed through isPostponed.
     */
    public final boolean isdelayed;
    public final boolean isvalidated;
    public final long stadiumid;
    public final boolean exportmode;
    public final int dayposition;

    public final String info;
    public final String number;
    /**
     * Never null when built from JSON: a missing value becomes the empty string, and the date
     * comparators depend on that.
     */
    public final String dayandtime;
    public final String delayeddayandtime;

    /* Teams read from "hostingclub" / "visitingclub" */
    public final Team homeTeam;
    public final Team awayTeam;

    /**
     * Display score: the placeholder for reported or pre-match games, otherwise the live score
     * string or a score formatted from hostingscore and visitingscore.
     */
    public final String score;
    public final String match_date_str;
    public final String match_hour_str;
    /**
     * diffuseur is the raw first retransmission name and may be null. match_diffuseur replaces a
     * null or empty name with the "no broadcaster" resource text.
     */
    public final String diffuseur;
    public final String match_diffuseur;
    public final String match_status;
    /**
     * Null when live data has no minute. The separate field minute uses the empty string for the
     * same case.
     */
    public final String match_minutes;
    public final String match_competition;
    public final MATCH_STATUS status;
    public final String dayname;

    public final boolean has_video;
    public final boolean is_comment;

    /**
     * Three lists, each built by collecting non-empty entries. None of them is ever null, which
     * writeStringList relies on.
     */
    public final List<String> retransmissions_home;
    public final List<String> channels_name;
    public final List<String> retransmissions;
    /* Teams read from "home_team" / "away_team" */
    public final LiveScoreTeam home_team;
    public final LiveScoreTeam away_team;

    public final int away_team_score;
    public final int home_team_score;
    public final long lnr_round_id;
    public final String score_home_page;
    public final String string_hour;
    public final String minute;
    public final String id_match_home;
    public final String competition_acronym;
    /**
     * Epoch milliseconds, turned into string_date and string_hour with Date(long).
     */
    public final long date_match_home;
    public final String string_date;
    /**
     * Numeric form of string_id. It is 0 when no "lnr_match" value is found.
     */
    public final long lnr_match;
    public final String round_name;
    public final String string_id;
    public final long delayed_date;
    public final String string_delayed_date;
    public final String string_delayed_hour;

    /**
     * Fields are filled in a fixed order because some helpers read fields set earlier. getScore
     * reads status and the host and visitor scores, so those assignments must come first.
     */
    public Match(Context context, JSONObject json) {
        // Match data is either under "match" or directly at the root
        JSONObject according_object = json.optJSONObject(MATCH);
        if(according_object == null) {
            according_object = json;
        }

        visitingcluborselectionid = DataUtil.manageLong(according_object, VISITINGCLUBORSELECTIONID);
        sportivesupervisor = DataUtil.manageInt(according_object, SPORTIVESUPERVISOR);
        hostingdelegate = DataUtil.manageInt(according_object, HOSTINGDELEGATE);
        goalarbitrator2id = DataUtil.manageLong(according_object, GOALARBITRATOR2ID);
        isvalidated = DataUtil.manageBoolean(according_object, ISVALIDATED, false);
        spectators = DataUtil.manageInt(according_object, SPECTATORS);
        n5tharbitratorid = DataUtil.manageLong(according_object, N5THARBITRATORID);
        info = DataUtil.manageString(according_object, INFO);
        visitingscore = DataUtil.manageInt(according_object, VISITINGSCORE, 0);
        id = DataUtil.manageLong(according_object, ID);
        hostingbonus = DataUtil.manageInt(according_object, HOSTINGBONUS);
        dayposition = DataUtil.manageInt(according_object, DAYPOSITION);
        sportivedelegate = DataUtil.manageInt(according_object, SPORTIVEDELEGATE);
        visitingdelegate = DataUtil.manageInt(according_object, VISITINGDELEGATE);
        weatherconditionid = DataUtil.manageLong(according_object, WEATHERCONDITIONID);
        medicaldelegate = DataUtil.manageInt(according_object, MEDICALDELEGATE);
        exportmode = DataUtil.manageBoolean(according_object, EXPORTMODE, false);
        number = DataUtil.manageString(according_object, NUMBER);
        dayid = DataUtil.manageLong(according_object, DAYID);
        videoarbitratorid = DataUtil.manageLong(according_object, VIDEOARBITRATORID);
        hostingcluborselectionid = DataUtil.manageLong(according_object, HOSTINGCLUBORSELECTIONID);
        arbitratorid = DataUtil.manageLong(according_object, ARBITRATORID);
        hostinghtscore = DataUtil.manageInt(according_object, HOSTINGHTSCORE, 0);
        forfeitcluborselectionid = DataUtil.manageLong(according_object, FORFEITCLUBORSELECTIONID);
        hostingscore = DataUtil.manageInt(according_object, HOSTINGSCORE, 0);
        sportivedelegate2 = DataUtil.manageInt(according_object, SPORTIVEDELEGATE2);
        // Acts as a logical OR of the two keys. With "isdelayed" false and "is_delayed" true, the
        // second key is consulted and the result is true.
        isdelayed = (!DataUtil.manageBoolean(according_object, ISDELAYED, false)) ? DataUtil.manageBoolean(according_object, IS_DELAYED, false) : DataUtil.manageBoolean(according_object, ISDELAYED, false);
        delayeddayandtime = DataUtil.manageString(according_object, DELAYED_DAY_TIME);
        n4tharbitratorid = DataUtil.manageLong(according_object, N4THARBITRATORID);
        stadiumid = DataUtil.manageLong(according_object, STADIUMID);
        // Normalises a missing "dayandtime" to the empty string so the comparators and
        // getDateString never receive null.
        dayandtime = (DataUtil.manageString(according_object, DAYANDTIME)==null) ? "" : DataUtil.manageString(according_object, DAYANDTIME);
        toucharbitrator2id = DataUtil.manageLong(according_object, TOUCHARBITRATOR2ID);
        goalarbitratorid = DataUtil.manageLong(according_object, GOALARBITRATORID);
        toucharbitrator1id = DataUtil.manageLong(according_object, TOUCHARBITRATOR1ID);
        visitinghtscore = DataUtil.manageInt(according_object, VISITINGHTSCORE, 0);
        visitingbonus = DataUtil.manageInt(according_object, VISITINGBONUS);
        // getTeam is called a second time on the chosen source. When according_object is json
        // itself, both lookups hit the same object.
        homeTeam = (getTeam(according_object, HOSTINGCLUB) == null) ? getTeam(json, HOSTINGCLUB) : getTeam(according_object, HOSTINGCLUB);
        awayTeam = (getTeam(according_object, VISITINGCLUB) == null) ? getTeam(json, VISITINGCLUB) : getTeam(according_object, VISITINGCLUB);
        // Both strings are derived from dayandtime with the shared input format and the
        // resource-based output formats.
        match_date_str = getDateString(context, dayandtime);
        match_hour_str = getHourString(context, dayandtime);
        diffuseur = getDiffuseur(context, according_object);
        match_diffuseur = TextUtils.isEmpty(diffuseur) ? context.getString(R.string.calendar_no_diffuseur) : diffuseur;
        // Picks "live_data" if it is an object, otherwise "livedata". If neither is an object, the
        // root json serves as the live data.
        JSONObject live_data = json.optJSONObject((json.optJSONObject(LIVEDATA)==null) ? LIVE_DATA_V1 : LIVEDATA);
        if (live_data == null) {
            live_data = json;
        }
        // Status text comes from the match object first and falls back to the live data. The
        // status enum below is derived from it.
        match_status = (DataUtil.manageString(according_object, STATUS) == null) ? getLiveData(live_data, STATUS) : DataUtil.manageString(according_object, STATUS);
        match_minutes = getMatchMinutes(context, live_data);
        // Uses the match object's "competitionname" when present, otherwise the root "competition"
        // value.
        match_competition = (DataUtil.manageString(according_object, COMPETITION_NAME) == null) ? DataUtil.manageString(json, COMPETITION) : DataUtil.manageString(according_object, COMPETITION_NAME);
        // Must stay above the getScore calls. They read status through isNotStarted and
        // isFutureMatch, and if status were still unassigned they would see null and treat the
        // match as started.
        status = AppHelper.getMatchStatus(match_status);
        // For a REPORTED match this gives "-". For a started match it uses the live "score" text
        // if it is non-empty, else hostingscore and visitingscore, e.g. 3 and 12 become "3 - 12".
        score = getScore(live_data);
        dayname = DataUtil.manageString(according_object, DAYNAME);
        has_video = json.optBoolean(HAS_VIDEO);
        is_comment = json.optBoolean(IS_COMMENT);
        // Root "retransmissions" entries contribute their "name" field, while the match object's
        // "broadcasts" entries contribute "channelname".
        retransmissions_home = getRetransmissions(json, RETRANSMISSIONS, ROUND_NAME);
        retransmissions = getRetransmissions(according_object, BROADCAST, CANNEL_NAME);
        home_team = (getTeamHomeCalendar(according_object, HOME_TEAM) == null) ? getTeamHomeCalendar(json, HOME_TEAM) : getTeamHomeCalendar(according_object, HOME_TEAM);
        away_team = (getTeamHomeCalendar(according_object, AWAY_TEAM) == null) ? getTeamHomeCalendar(json, AWAY_TEAM) : getTeamHomeCalendar(according_object, AWAY_TEAM);
        away_team_score = DataUtil.manageInt(according_object, AWAY_TEAM_SCORE, 0);
        home_team_score = DataUtil.manageInt(according_object, HOME_TEAM_SCORE, 0);
        lnr_round_id = DataUtil.manageLong(according_object, LNR_ROUND_ID);
        // Unlike score, only PRE_MATCH blanks this one. A REPORTED match still shows the
        // "string_score" value.
        score_home_page = getScore(according_object, STRING_SCORE);
        // A minute value of -1 is treated as absent and gives an empty string. Any other value,
        // e.g. 63, is passed as "63" to the calendar_minute_format resource.
        minute = (DataUtil.manageLong(according_object, MINUTE) != -1) ?
                context.getString(R.string.calendar_minute_format, String.valueOf(DataUtil.manageLong(according_object, MINUTE)))
                : "";
        id_match_home = DataUtil.manageString(according_object, ID);
        date_match_home = DataUtil.manageLong(according_object, DATE);
        // Each date is formatted as a calendar date and as a 24-hour time, both from epoch
        // milliseconds.
        string_date = getDateString(date_match_home);
        string_hour = getTimeString(date_match_home, context);
        delayed_date = DataUtil.manageLong(according_object, DELAYED_DATE);
        string_delayed_date = getDateString(delayed_date);
        string_delayed_hour = getTimeString(delayed_date, context);
        JSONObject external_ids_object = json.optJSONObject(EXTERNAL_IDS);
        // Reads "lnr_match" from "external_ids" when that object exists, else from the root. A
        // non-numeric value would make Long.parseLong throw NumberFormatException out of the
        // constructor.
        string_id = getField((external_ids_object == null) ? json : external_ids_object, LNR_MATCH);
        if (string_id != null) {
            lnr_match = Long.parseLong(string_id);
        } else {
            lnr_match = 0;
        }
        JSONObject round_object = json.optJSONObject(ROUND);
        // The same fallback pattern gives the round's "name" and the competition's "acronym": use
        // the nested object when it exists, else the root.
        round_name = getField((round_object == null) ? json : round_object, ROUND_NAME);
        JSONObject competition_object = json.optJSONObject(COMPETITION);
        competition_acronym = getField((competition_object == null) ? json : competition_object, COMPETITION_ACRONYM);
        channels_name = getChannels(json, CHANNELS_NAME);
    }

    /**
     * Collects the non-empty json_value field of each object in the json_params array.
     */
    private List<String> getRetransmissions(JSONObject json, String json_params, String json_value) {
        List<String> result = new ArrayList<>();
        JSONArray retransmissions_json = json.optJSONArray(json_params);
        if (retransmissions_json!=null) {
            for (int i=0; i<retransmissions_json.length(); i++) {
                // optString returns "" for a missing key, so the isEmpty check drops entries that
                // lack the field as well as those with blank text.
                String value = retransmissions_json.optJSONObject(i).optString(json_value);
                if (!TextUtils.isEmpty(value)) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    /**
     * Get list of channels name.
     * "channels_name": ["channel name", "channel name", "channel name"]
     */
    private List<String> getChannels(JSONObject json, String json_params) {
        // Always returns a list, empty when the key is missing or not an array, and skips empty
        // strings.
        List<String> result = new ArrayList<>();
        JSONArray channels_json = json.optJSONArray(json_params);
        if (channels_json!=null) {
            for (int i=0; i<channels_json.length(); i++) {
                String value = channels_json.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    /**
     * Only PRE_MATCH hides the score here. Every other status returns the raw string from the
     * given object, which may be null.
     */
    private String getScore(JSONObject json, String string_score) {
        if (!isFutureMatch()) {
            return DataUtil.manageString(json, string_score);
        }
        return SCORE_EMPTY;
    }

    /**
     * Null-safe lookup, so callers can pass an optional nested object without checking it
     * themselves.
     */
    private String getField(JSONObject json, String param) {
        if (json == null) {
            return null;
        }
        return DataUtil.manageString(json, param);
    }

    /**
     * Three-step fallback: the placeholder when not started, then the live score text, then a
     * score built from the host and visitor ints. Those ints must already be assigned when this
     * runs.
     */
    private String getScore(JSONObject json) {
        if (isNotStarted()) return SCORE_EMPTY;
        String live_data_score = getLiveData(json, SCORE);
        if (!TextUtils.isEmpty(live_data_score)) return live_data_score;
        return String.format(SCORE_FORMAT, hostingscore, visitingscore);
    }

    private String getMatchMinutes(final Context context, JSONObject live_data) {
        // -1 marks a missing minute, both when live_data is null and when the key is absent. A
        // real minute such as 80 becomes the formatted resource string.
        int minutes = (live_data!=null) ? DataUtil.manageInt(live_data, MINUTE, -1) : -1;
        if (minutes == -1) return null;
        return context.getString(R.string.calendar_minute_format, String.valueOf(minutes));
    }

    private String getLiveData(JSONObject live_data, String param) {
        if (live_data == null) {
            return null;
        }
        return DataUtil.manageString(live_data, param);
    }

    /**
     * Parses an input-format string and reformats it with the calendar_date_format resource. The
     * format is built once from the first Context and shared afterwards.
     */
    public String getDateString(final Context context, String date) {
        if (date_output_format == null) {
            date_output_format = new SimpleDateFormat(context.getString(R.string.calendar_date_format));
        }
        if (date_input_format == null) {
            date_input_format = new SimpleDateFormat(INPUT_DATE);
        }
        return AppHelper.getDateString(date, date_input_format, date_output_format);
    }

    /**
     * Fixed yyyy-MM-dd pattern applied to epoch milliseconds. No resource is involved.
     */
    public String getDateString(long date) {
        return DateFormat.format("yyyy-MM-dd",
                new Date(date)).toString();
    }

    /**
     * Reads the calendar_hour_format_24 pattern on every call rather than caching it as
     * getHourString does.
     */
    public String getTimeString(long date, Context context) {
        return DateFormat.format(context.getString(R.string.calendar_hour_format_24),
                new Date(date)).toString();
    }

    /**
     * Same parsing as getDateString(Context, String), but the output uses the cached
     * calendar_hour_format pattern.
     */
    public String getHourString(final Context context, String date) {
        if (hour_output_format == null) {
            hour_output_format = new SimpleDateFormat(context.getString(R.string.calendar_hour_format));
        }
        if (date_input_format == null) {
            date_input_format = new SimpleDateFormat(INPUT_DATE);
        }
        return AppHelper.getDateString(date, date_input_format, hour_output_format);
    }


    /**
     * Returns null when the key is missing or not an object, which lets the constructor fall back
     * from the match object to the root.
     */
    private Team getTeam(final JSONObject json, final String param) {
        JSONObject team_obj = json.optJSONObject(param);
        if (team_obj != null) {
            return new Team(team_obj);
        }
        return null;
    }

    /**
     * Same contract as getTeam, but builds a LiveScoreTeam.
     */
    private LiveScoreTeam getTeamHomeCalendar(final JSONObject json, final String param) {
        JSONObject team_obj = json.optJSONObject(param);
        if (team_obj != null) {
            return new LiveScoreTeam(team_obj);
        }
        return null;
    }

    /* Name of the first retransmission, or null */
    private String getDiffuseur(final Context context, final JSONObject json) {
        // Only the first element is inspected, so a first entry with an empty name yields null
        // even if later entries have names.
        final JSONArray retransmissions = json.optJSONArray(RETRANSMISSIONS);
        if (retransmissions != null && retransmissions.length()>0) {
            final JSONObject obj = retransmissions.optJSONObject(0);
            if (obj != null) {
                final String value = DataUtil.manageString(obj, NAME);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * True for ONGOING. It is also true for any status other than FINISHED, PRE_MATCH, REPORTED
     * and INTERRUPTED. PRE_MATCH is already covered by isNotStarted, so the isFutureMatch check
     * adds nothing further.
     */
    public boolean isLive() {
        return (!isFinished() && !isFutureMatch() && !isNotStarted() && status!=MATCH_STATUS.INTERRUPTED) || (status == MATCH_STATUS.ONGOING);
    }

    public boolean isFinished() {
        return status == MATCH_STATUS.FINISHED;
    }

    /**
     * Reflects the merged isdelayed flag from either JSON spelling.
     */
    public boolean isPostponed(){
        return isdelayed;
    }

    public boolean isFutureMatch() {
        return status == MATCH_STATUS.PRE_MATCH;
    }

    /**
     * REPORTED counts as not started, so getScore shows the placeholder for it. isFutureMatch
     * covers PRE_MATCH only.
     */
    public boolean isNotStarted() {
        return status == MATCH_STATUS.REPORTED || status == MATCH_STATUS.PRE_MATCH;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one side must be
     * mirrored on the other, or every following field is read from the wrong bytes. Three flags
     * travel as bytes while has_video and is_comment travel as ints.
     */
    public Match(final Parcel in) {
        visitingcluborselectionid = in.readLong();
        sportivesupervisor = in.readInt();
        hostingdelegate = in.readInt();
        goalarbitrator2id = in.readLong();
        isvalidated = in.readByte() == 1;
        spectators = in.readInt();
        n5tharbitratorid = in.readLong();
        info = in.readString();
        visitingscore = in.readInt();
        id = in.readLong();
        hostingbonus = in.readInt();
        dayposition = in.readInt();
        sportivedelegate = in.readInt();
        visitingdelegate = in.readInt();
        weatherconditionid = in.readLong();
        medicaldelegate = in.readInt();
        exportmode = in.readByte() == 1;
        number = in.readString();
        dayid = in.readLong();
        videoarbitratorid = in.readLong();
        hostingcluborselectionid = in.readLong();
        arbitratorid = in.readLong();
        hostinghtscore = in.readInt();
        forfeitcluborselectionid = in.readLong();
        hostingscore = in.readInt();
        sportivedelegate2 = in.readInt();
        isdelayed = in.readByte() == 1;
        n4tharbitratorid = in.readLong();
        stadiumid = in.readLong();
        dayandtime = in.readString();
        toucharbitrator2id = in.readLong();
        goalarbitratorid = in.readLong();
        toucharbitrator1id = in.readLong();
        visitinghtscore = in.readInt();
        visitingbonus = in.readInt();
        homeTeam = in.readParcelable(Team.class.getClassLoader());
        awayTeam = in.readParcelable(Team.class.getClassLoader());
        score = in.readString();
        match_date_str = in.readString();
        match_hour_str = in.readString();
        match_diffuseur = in.readString();
        match_status = in.readString();
        match_minutes = in.readString();
        match_competition = in.readString();
        // Reverses the ordinal written by writeToParcel, so writer and reader must share the same
        // enum constant order.
        status = MATCH_STATUS.values()[in.readInt()];
        diffuseur = in.readString();
        dayname = in.readString();
        delayeddayandtime = in.readString();
        has_video = in.readInt()!=0;
        is_comment = in.readInt()!=0;
        retransmissions = in.createStringArrayList();
        retransmissions_home = in.createStringArrayList();
        home_team = in.readParcelable(LiveScoreTeam.class.getClassLoader());
        away_team = in.readParcelable(LiveScoreTeam.class.getClassLoader());
        home_team_score = in.readInt();
        away_team_score = in.readInt();
        lnr_round_id = in.readLong();
        score_home_page = in.readString();
        string_hour = in.readString();
        minute = in.readString();
        id_match_home = in.readString();
        competition_acronym = in.readString();
        channels_name = in.createStringArrayList();
        date_match_home = in.readLong();
        string_date = in.readString();
        lnr_match = in.readLong();
        round_name = in.readString();
        string_id = in.readString();
        delayed_date = in.readLong();
        string_delayed_date = in.readString();
        string_delayed_hour = in.readString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(visitingcluborselectionid);
        dest.writeInt(sportivesupervisor);
        dest.writeInt(hostingdelegate);
        dest.writeLong(goalarbitrator2id);
        dest.writeByte((byte) (isvalidated ? 1 : 0));
        dest.writeInt(spectators);
        dest.writeLong(n5tharbitratorid);
        dest.writeString(info);
        dest.writeInt(visitingscore);
        dest.writeLong(id);
        dest.writeInt(hostingbonus);
        dest.writeInt(dayposition);
        dest.writeInt(sportivedelegate);
        dest.writeInt(visitingdelegate);
        dest.writeLong(weatherconditionid);
        dest.writeInt(medicaldelegate);
        dest.writeByte((byte) (exportmode ? 1 : 0));
        dest.writeString(number);
        dest.writeLong(dayid);
        dest.writeLong(videoarbitratorid);
        dest.writeLong(hostingcluborselectionid);
        dest.writeLong(arbitratorid);
        dest.writeInt(hostinghtscore);
        dest.writeLong(forfeitcluborselectionid);
        dest.writeInt(hostingscore);
        dest.writeInt(sportivedelegate2);
        dest.writeByte((byte) (isdelayed ? 1 : 0));
        dest.writeLong(n4tharbitratorid);
        dest.writeLong(stadiumid);
        dest.writeString(dayandtime);
        dest.writeLong(toucharbitrator2id);
        dest.writeLong(goalarbitratorid);
        dest.writeLong(toucharbitrator1id);
        dest.writeInt(visitinghtscore);
        dest.writeInt(visitingbonus);
        // A null team is written as a null marker, and the matching readParcelable returns null,
        // so missing teams survive the round trip.
        dest.writeParcelable(homeTeam, 0);
        dest.writeParcelable(awayTeam, 0);
        dest.writeString(score);
        dest.writeString(match_date_str);
        dest.writeString(match_hour_str);
        dest.writeString(match_diffuseur);
        dest.writeString(match_status);
        dest.writeString(match_minutes);
        dest.writeString(match_competition);
        // Calling ordinal() requires status to be non-null at write time.
        dest.writeInt(status.ordinal());
        dest.writeString(diffuseur);
        dest.writeString(dayname);
        dest.writeString(delayeddayandtime);
        dest.writeInt(has_video ? 1 : 0);
        dest.writeInt(is_comment ? 1 : 0);
        dest.writeStringList(retransmissions);
        dest.writeStringList(retransmissions_home);
        dest.writeParcelable(home_team, 0);
        dest.writeParcelable(away_team, 0);
        dest.writeInt(home_team_score);
        dest.writeInt(away_team_score);
        dest.writeLong(lnr_round_id);
        dest.writeString(score_home_page);
        dest.writeString(string_hour);
        dest.writeString(minute);
        dest.writeString(id_match_home);
        dest.writeString(competition_acronym);
        dest.writeStringList(channels_name);
        dest.writeLong(date_match_home);
        dest.writeString(string_date);
        dest.writeLong(lnr_match);
        dest.writeString(round_name);
        dest.writeString(string_id);
        dest.writeLong(delayed_date);
        dest.writeString(string_delayed_date);
        dest.writeString(string_delayed_hour);
    }

    /**
     * Android locates this static field by the name CREATOR when unparcelling, so its name and
     * type must not change.
     */
    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        @Override
        public Match createFromParcel(final Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(final int size) {
            return new Match[size];
        }
    };

    /**
     * Ascending order by dayandtime. It parses with the static date_input_format shared with the
     * instance date helpers.
     */
    public static final Comparator<Match> DATE_COMPARATOR = new Comparator<Match>() {
        @Override
        public int compare(Match match_one, Match match_two) {
            // Both dayandtime values are parsed with the shared input format,
            // yyyy-MM-dd'T'HH:mm:ssZ with a numeric zone offset. A value that fails to parse,
            // including a missing date stored as the empty string, sorts after every parsed
            // date, and two such values compare equal.
            Date date_one = parseDate(match_one.dayandtime);
            Date date_two = parseDate(match_two.dayandtime);
            if (date_one == null || date_two == null) {
                // With only date_one missing this gives 1 - 0 = 1, so match_one sorts later. With
                // only date_two missing it gives 0 - 1 = -1.
                return (date_one == null ? 1 : 0) - (date_two == null ? 1 : 0);
            }
            return date_one.compareTo(date_two);
        }

        // Only ParseException is caught and mapped to null. Other exceptions from parse propagate
        // to the sort.
        private Date parseDate(String value) {
            try {
                return date_input_format.parse(value);
            } catch (ParseException unused) {
                return null;
            }
        }
    };

    /**
     * Reverses DATE_COMPARATOR, so unparsed dates, which sort last in ascending order, come first
     * here. Date.compareTo returns -1, 0 or 1, so negation cannot overflow.
     */
    public static final Comparator<Match> DESC_DATE_COMPARATOR = new Comparator<Match>() {
        @Override
        public int compare(Match match_one, Match match_two) {
            return -DATE_COMPARATOR.compare(match_one, match_two);
        }
    };
}
