/*
 * Wraps a list of Competition objects and answers lookups over it: by season id, by acronym within
 * a season, and by active season. The list can be passed to the constructor, set later, or rebuilt
 * from a Parcel. Each query walks the list in order and returns a new list or a single element,
 * leaving the stored list untouched.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CompetitionsAll implements Parcelable {

    private ArrayList<Competition> list;

    public CompetitionsAll() {
    }

    public CompetitionsAll(final ArrayList<Competition> list) {
        super();
        setList(list);
    }

    public ArrayList<Competition> getList() {
        return list;
    }

    public void setList(final ArrayList<Competition> list) {
        this.list = list;
    }

    /**
     * Narrows to the season first, then returns the first entry whose competition_accr matches, or
     * null if none does. With entries in seasons 5, 5 and 6, a call for season 5 checks only the
     * first two.
     */
    public Competition getCompetition(final String accr, final int seasonId) {
        final ArrayList<Competition> competitions = getCompetitionsBySeasonId(seasonId);
        for (Competition competition : competitions) {
            if (competition.competition_accr.equals(accr)) {
                return competition;
            }
        }
        return null;
    }

    public ArrayList<Competition> getCompetitionsBySeasonId(final int seasonId) {
        ArrayList<Competition> competitions = new ArrayList<>();
        for (Competition competition : getList()) {
            if (competition.season_id == seasonId) {
                competitions.add(competition);
            }
        }
        return competitions;
    }

    /**
     * Selection depends only on season_is_active, which Competition takes from its nested season
     * object.
     */
    public ArrayList<Competition> getActiveCompetitions() {
        ArrayList<Competition> competitions = new ArrayList<>();
        for (Competition competition : getList()) {
            if (competition.season_is_active) {
                competitions.add(competition);
            }
        }
        return competitions;
    }

    public CompetitionsAll(Parcel in) {
        // This package's class loader is passed so the Parcel can find Competition's CREATOR when
        // rebuilding each element that writeList wrote.
        list = in.readArrayList(CompetitionsAll.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

    public static final Creator<CompetitionsAll> CREATOR = new Creator<CompetitionsAll>() {

        @Override
        public CompetitionsAll createFromParcel(Parcel source) {
            return new CompetitionsAll(source);
        }

        @Override
        public CompetitionsAll[] newArray(int size) {
            return new CompetitionsAll[size];
        }
    };
}
