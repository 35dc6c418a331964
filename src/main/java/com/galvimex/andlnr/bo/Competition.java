/*
 * Describes one competition together with the season it belongs to, flattened into one immutable
 * object. The JSON constructor reads competition fields from the top-level object and season
 * fields from its nested "season" object. The Parcel path writes and reads all twelve fields in
 * one fixed order.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Competition implements Parcelable {
    /**
     * Key of the active flag, looked up inside the nested season object rather than the top-level
     * one.
     */
    private static final String SEASON_IS_ACTIVE = "isactive";

    private static final String COMPETITION_NAME = "name";
    private static final String COMPETITION_TYPE = "type";
    private static final String COMPETITION_ID = "id";
    private static final String COMPETITION_LEVEL = "level";
    private static final String COMPETITION_ACCR = "accr";
    private static final String COMPETITION_START = "start";
    private static final String COMPETITION_FINISH = "finish";

    private static final String SEASON = "season";
    /**
     * Season keys are read from the nested object, so they can reuse the competition key strings
     * without clashing. For {"start":A,"season":{"start":B}}, competition_start gets A and
     * season_start gets B.
     */
    private static final String SEASON_START = "start";
    private static final String SEASON_FINISH = "finish";
    private static final String SEASON_ID = "id";
    private static final String SEASON_NAME = "name";

    public final String competition_type;
    public final int competition_id;
    public final int level;
    public final String competition_name;
    public final String competition_accr;
    public final String competition_start;
    public final String competition_finish;
    public final String season_start;
    public final String season_finish;
    public final int season_id;
    public final String season_name;
    public final boolean season_is_active;

    public Competition(final JSONObject json) {
        competition_type = DataUtil.manageString(json, COMPETITION_TYPE);
        competition_id = DataUtil.manageInt(json, COMPETITION_ID);
        level = DataUtil.manageInt(json, COMPETITION_LEVEL);
        competition_name = DataUtil.manageString(json, COMPETITION_NAME);
        competition_accr = DataUtil.manageString(json, COMPETITION_ACCR);
        competition_start = DataUtil.manageString(json, COMPETITION_START);
        competition_finish = DataUtil.manageString(json, COMPETITION_FINISH);
        // The five season fields below are taken from this nested object rather than from json.
        JSONObject season = json.optJSONObject(SEASON);
        season_start = DataUtil.manageString(season, SEASON_START);
        season_finish = DataUtil.manageString(season, SEASON_FINISH);
        season_id = DataUtil.manageInt(season, SEASON_ID);
        season_name = DataUtil.manageString(season, SEASON_NAME);
        // false is passed as the fallback value. A competition whose season lacks the flag
        // therefore counts as inactive and is skipped by CompetitionsAll.getActiveCompetitions.
        season_is_active = DataUtil.manageBoolean(season, SEASON_IS_ACTIVE, false);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Because ints and Strings are
     * interleaved, moving one call shifts every later value.
     */
    public Competition(final Parcel in) {
        competition_type = in.readString();
        competition_id = in.readInt();
        level = in.readInt();
        competition_name = in.readString();
        competition_accr = in.readString();
        competition_start = in.readString();
        competition_finish = in.readString();
        season_start = in.readString();
        season_finish = in.readString();
        season_id = in.readInt();
        season_name = in.readString();
        // The boolean travels as an int: writeToParcel writes 1 for true and 0 for false, and only
        // 1 reads back as true.
        season_is_active = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.competition_type);
        dest.writeInt(this.competition_id);
        dest.writeInt(this.level);
        dest.writeString(this.competition_name);
        dest.writeString(this.competition_accr);
        dest.writeString(this.competition_start);
        dest.writeString(this.competition_finish);
        dest.writeString(this.season_start);
        dest.writeString(this.season_finish);
        dest.writeInt(this.season_id);
        dest.writeString(this.season_name);
        dest.writeInt(this.season_is_active ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Competition> CREATOR = new Parcelable.Creator<Competition>() {
        @Override
        public Competition createFromParcel(final Parcel source) {
            return new Competition(source);
        }

        @Override
        public Competition[] newArray(final int size) {
            return new Competition[size];
        }
    };
}
