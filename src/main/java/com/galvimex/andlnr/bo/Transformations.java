/*
 * Groups a titled pair of lists of TransformationItem, one list per side, where each item pairs
 * two HighlightsItem objects, and carries the whole structure across a Parcel. Nothing here parses
 * JSON; callers build the items and lists and pass them in.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Transformations implements Parcelable {

    public final String title;
    public final ArrayList<TransformationItem> home;
    public final ArrayList<TransformationItem> away;

    public Transformations(String title, ArrayList<TransformationItem> home, ArrayList<TransformationItem> away) {
        this.title = title;
        // The lists are stored by reference, so later changes the caller makes to them show
        // through this object.
        this.home = home;
        this.away = away;
    }

    public Transformations(Parcel in) {
        title = in.readString();
        // Title, home and away are read in the order writeToParcel writes them; a list written as
        // null is read back as null.
        home = in.createTypedArrayList(TransformationItem.CREATOR);
        away = in.createTypedArrayList(TransformationItem.CREATOR);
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

    public static class TransformationItem implements Parcelable {

        public final HighlightsItem essai;
        public final HighlightsItem trans;

        public TransformationItem(HighlightsItem essai, HighlightsItem trans) {
            this.essai = essai;
            this.trans = trans;
        }

        /**
         * Private, so it is reached only through CREATOR; reads essai before trans to match
         * writeToParcel.
         */
        private TransformationItem(Parcel in) {
            essai = in.readParcelable(HighlightsItem.class.getClassLoader());
            trans = in.readParcelable(HighlightsItem.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records each item's class and accepts null, so a missing essai or
            // trans comes back as null when read.
            dest.writeParcelable(essai, flags);
            dest.writeParcelable(trans, flags);
        }

        public static final Parcelable.Creator<TransformationItem> CREATOR = new Parcelable.Creator<TransformationItem>() {
            public TransformationItem createFromParcel(Parcel source) {
                return new TransformationItem(source);
            }

            public TransformationItem[] newArray(int size) {
                return new TransformationItem[size];
            }
        };
    }

    public static final Parcelable.Creator<Transformations> CREATOR = new Parcelable.Creator<Transformations>() {
        public Transformations createFromParcel(Parcel source) {
            return new Transformations(source);
        }

        public Transformations[] newArray(int size) {
            return new Transformations[size];
        }
    };
}
