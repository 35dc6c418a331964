/*
 * Pairs a home side's statistics with an away side's, read from a JSON object keyed "1" and "2".
 * It carries them, along with two Club references, through a Parcel.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Confrantations implements Parcelable {
    private static final String HOME_TEAM = "1";
    private static final String AWAY_TEAM = "2";
    private static final String STAT = "stat";

    public ClubStats homeStats;
    public ClubStats awayStats;

    public Club homeTeam;
    public Club awayTeam;

    /**
     * Each side's object holds a "stat" array, and only its first element becomes that side's
     * ClubStats. The two Club fields are not set here and stay null.
     */
    public Confrantations(JSONObject obj){
        JSONObject obj1 = obj.optJSONObject(HOME_TEAM);
        JSONArray arr1 = obj1.optJSONArray(STAT);
        homeStats = new ClubStats(arr1.optJSONObject(0));
        JSONObject obj2 = obj.optJSONObject(AWAY_TEAM);
        JSONArray arr2 = obj2.optJSONArray(STAT);
        awayStats = new ClubStats(arr2.optJSONObject(0));
    }

    /**
     * Reads the two clubs, then the two stats, in the order writeToParcel writes them.
     * writeParcelable stores a null as a marker that readParcelable returns as null, so clubs left
     * unset by the JSON constructor survive the round trip.
     */
    public Confrantations(Parcel in){
        homeTeam = in.readParcelable(Club.class.getClassLoader());
        awayTeam = in.readParcelable(Club.class.getClassLoader());
        homeStats = in.readParcelable(ClubStats.class.getClassLoader());
        awayStats = in.readParcelable(ClubStats.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(homeTeam, flags);
        dest.writeParcelable(awayTeam, flags);
        dest.writeParcelable(homeStats, flags);
        dest.writeParcelable(awayStats, flags);
    }

    public static final Parcelable.Creator<Confrantations> CREATOR = new Parcelable.Creator<Confrantations>() {
        @Override
        public Confrantations createFromParcel(final Parcel source) {
            return new Confrantations(source);
        }

        @Override
        public Confrantations[] newArray(final int size) {
            return new Confrantations[size];
        }
    };
}
