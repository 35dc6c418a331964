/*
 * Builds a round of fixtures from several JSON shapes: its name, id, start and finish strings, its
 * matches and, for group stages, one poule per group. The two-argument JSON constructor reads one
 * round object and sorts its matches with Match.DATE_COMPARATOR. The indexed constructor picks
 * round i from an array of groups and collects one Poule per group. Only id, name, accr, matchs
 * and the two dates are parcelled, so poules is null on a MatchDay rebuilt from a Parcel.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDay implements Parcelable {

    public long id;
    public String name;
    public String accr;
    public String date_start;
    public String date_finish;
    public ArrayList<Poule> poules;
    public ArrayList<Match> matchs;

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String ROUNDS = "rounds";
    public static final String MATCH = "match";
    private static final String ACCR = "accr";
    private static final String MATCHS = "matchs";
    private static final String START = "start";
    private static final String FINISH = "finish";

    /**
     * Placeholder form with no matches: accr is null and both dates are empty strings, while
     * matchs and poules stay null.
     */
    public MatchDay(long id, String name) {
        this.id = id;
        this.name = name;
        this.accr = null;
        this.date_start = "";
        this.date_finish = "";
    }

    public MatchDay(Context c, JSONObject rounds) {
        this.name = DataUtil.manageString(rounds, NAME);
        this.id = DataUtil.manageLong(rounds, ID);
        // matchs stays null when the key is absent or not an array; null entries inside the array
        // are skipped.
        JSONArray matchs = rounds.optJSONArray(MATCHS);
        if (matchs != null) {
            this.matchs = new ArrayList<>();
            for (int i = 0; i < matchs.length(); i++) {
                JSONObject jObject = matchs.optJSONObject(i);
                if (jObject != null) this.matchs.add(new Match(c, jObject));
            }
            Collections.sort(this.matchs, Match.DATE_COMPARATOR);
        }
        this.date_start = DataUtil.manageString(rounds, START);
        this.date_finish = DataUtil.manageString(rounds, FINISH);
    }

    // Builds the day for round index i; each group with a "rounds" array contributes a poule
    public MatchDay(Context c, JSONArray rounds, int i, long rt_id) {
        this.poules = new ArrayList<>();
        // Element 0 must be a JSONObject, since its key count decides the branch. With 3 keys, i =
        // 0 to 2 take this branch and i = 3 takes the else branch, which uses element 2.
        if (i < rounds.optJSONObject(0).length()) {
            // i == 0 uses the "one" resource and other values use the "other" resource, each given
            // the 1-based number i + 1.
            if (i == 0) this.name = c.getString(R.string.calendar_tour_format_one, i + 1);
            else this.name = c.getString(R.string.calendar_tour_format_other, i + 1);
            for (int count = 0; count <= rounds.length(); count++) {
                JSONObject round = rounds.optJSONObject(count);
                // Only groups whose "rounds" value is an array take part. The matchs list is
                // rebuilt for each of them, so the last such group with matches determines
                // this.matchs.
                if (round != null && round.opt(ROUNDS) instanceof JSONArray) {
                    JSONArray matchs = round.optJSONArray(MATCHS);
                    if (matchs != null) {
                        this.matchs = new ArrayList<>();
                        for (int i2 = 0; i2 < matchs.length(); i2++) {
                            JSONObject jObject = matchs.optJSONObject(i2);
                            if (jObject != null) this.matchs.add(new Match(c, jObject));
                        }
                        Collections.sort(this.matchs, Match.DATE_COMPARATOR);
                    }
                    JSONArray rounds_element = (JSONArray) round.opt(ROUNDS);
                    JSONObject jObject = rounds_element.optJSONObject(i);
                    if (jObject != null) {
                        JSONArray round_i = jObject.optJSONArray(MATCHS);
                        long id = DataUtil.manageLong(jObject, ID);
                        // id is set only when the element's id equals rt_id; when none matches, it
                        // keeps the field default 0.
                        if (id == rt_id) this.id = id;
                        if (round_i != null) this.poules.add(new Poule(c, round_i));
                    }
                    // Dates are overwritten for every qualifying group, so the last group's values
                    // remain.
                    this.date_start = DataUtil.manageString(jObject, START);
                    this.date_finish = DataUtil.manageString(jObject, FINISH);
                }
            }
        } else {
            // Here the "rounds" value of element i - 1 must be a JSONObject, or the cast throws
            // ClassCastException. Its matches are kept in JSON order without sorting, and poules
            // stays empty.
            JSONObject jObject = rounds.optJSONObject(i - 1);
            this.name = DataUtil.manageString(jObject, NAME);
            this.id = DataUtil.manageLong(jObject, ID);
            if (jObject != null) {
                JSONObject round = (JSONObject) jObject.opt(ROUNDS);
                this.date_start = DataUtil.manageString(round, START);
                this.date_finish = DataUtil.manageString(round, FINISH);
                JSONArray matchs = round.optJSONArray(MATCHS);
                if (matchs != null) {
                    this.matchs = new ArrayList<>();
                    for (int i2 = 0; i2 < matchs.length(); i2++) {
                        JSONObject matchs_element = matchs.optJSONObject(i2);
                        if (matchs_element != null) this.matchs.add(new Match(c, matchs_element));
                    }
                }
            }
        }
    }

    /**
     * Mirrors writeToParcel's order. Matches are read into a new list using Match's class loader.
     */
    public MatchDay(Parcel in) {
        id = in.readLong();
        name = in.readString();
        accr = in.readString();
        matchs = new ArrayList<>();
        in.readList(matchs, Match.class.getClassLoader());
        date_start = in.readString();
        date_finish = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(accr);
        dest.writeList(matchs);
        dest.writeString(date_start);
        dest.writeString(date_finish);
    }

    public static final Parcelable.Creator<MatchDay> CREATOR = new Parcelable.Creator<MatchDay>() {
        public MatchDay createFromParcel(Parcel in) {
            return new MatchDay(in);
        }

        public MatchDay[] newArray(int size) {
            return new MatchDay[size];
        }
    };
}
