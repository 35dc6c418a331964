/*
 * Groups a titled set of match highlight items into home and away lists and carries them across an
 * Android Parcel. Reading and writing use the same field order, title then home then away, and
 * each list's items are rebuilt through HighlightsItem.CREATOR.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Highlights implements Parcelable {

    public final String title;
    public ArrayList<HighlightsItem> home, away;

    public Highlights(String t, ArrayList<HighlightsItem> home, ArrayList<HighlightsItem> away) {
        this.title = t;
        this.home = home;
        this.away = away;
    }

    /**
     * Order must mirror writeToParcel: title, home, away. Empty lists are allocated first because
     * readTypedList fills a list it is given rather than returning one.
     */
    public Highlights(Parcel in) {
        title = in.readString();
        home = new ArrayList<>();
        in.readTypedList(home, HighlightsItem.CREATOR);
        away = new ArrayList<>();
        in.readTypedList(away, HighlightsItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(home);
        dest.writeTypedList(away);
    }

    /**
     * Returns 0 for a null list, so counts can be read even when a list was never set.
     */
    public int getCountHome() {
        return home != null ? home.size() : 0;
    }

    public int getCountAway() {
        return away != null ? away.size() : 0;
    }

    public static final Parcelable.Creator<Highlights> CREATOR = new Parcelable.Creator<Highlights>() {
        public Highlights createFromParcel(Parcel in) {
            return new Highlights(in);
        }

        public Highlights[] newArray(int size) {
            return new Highlights[size];
        }
    };
}
