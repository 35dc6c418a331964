/*
 * Pairs the home and away players who hold one lineup position and carries them across a Parcel.
 * The int constructor leaves both players null until they are assigned. Each player is written
 * with writeParcelable and read back with LineupPlayer's class loader, in the same order.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class Lineup implements Parcelable {

    public final int position;
    public LineupPlayer homePlayer, awayPlayer;

    public Lineup(int position) {
        this.position = position;
    }

    /**
     * Position first, then home, then away, mirroring writeToParcel.
     */
    public Lineup(Parcel in) {
        position = in.readInt();

        homePlayer = in.readParcelable(LineupPlayer.class.getClassLoader());
        awayPlayer = in.readParcelable(LineupPlayer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);

        dest.writeParcelable(homePlayer, 0);
        dest.writeParcelable(awayPlayer, 0);
    }

    public static final Parcelable.Creator<Lineup> CREATOR = new Parcelable.Creator<Lineup>() {
        public Lineup createFromParcel(Parcel in) {
            return new Lineup(in);
        }

        public Lineup[] newArray(int size) {
            return new Lineup[size];
        }
    };
}
