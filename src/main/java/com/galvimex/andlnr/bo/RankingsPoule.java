/*
 * Wraps a JSON array of team rows as a list of Ranking objects and carries that list across a
 * Parcel.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RankingsPoule implements Parcelable{

    public List<Ranking> teams;

    public RankingsPoule(JSONArray jsonArray) {
        // The list is always created, so a null array yields an empty list rather than null; each
        // array element becomes one Ranking, in array order.
        this.teams = new ArrayList<Ranking>();
        if(jsonArray!=null) {
            for (int i=0 ; i < jsonArray.length() ; i++){
                teams.add(new Ranking(jsonArray.optJSONObject(i)));
            }
        }
    }

    public RankingsPoule(Parcel in) {
        // Rebuilds the list with Ranking.CREATOR from the count and items that writeTypedList
        // wrote.
        this.teams = in.createTypedArrayList(Ranking.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(teams);
    }

    public static final Parcelable.Creator<RankingsPoule> CREATOR = new Creator<RankingsPoule>() {
        @Override
        public RankingsPoule createFromParcel(Parcel source) {
            return new RankingsPoule(source);
        }

        @Override
        public RankingsPoule[] newArray(int size) {
            return new RankingsPoule[size];
        }
    };
}
