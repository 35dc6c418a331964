/*
 * Parses a location from JSON into an id, a name and coordinates, and moves it through a Parcel.
 * Both writeToParcel and the Parcel constructor handle longitude before latitude, and that shared
 * order is what keeps the two values from being swapped.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Place attached to a feed item. Coordinates are held as double values.
 */
public class InstagramLocation implements Parcelable {

    private static final String LATITUDE  = "latitude";
    private static final String LONGITUDE = "longitude";

    private static final String ID        = "id";
    private static final String NAME      = "name";

    public final long           id;
    public final String         name;
    public final double         latitude;
    public final double         longitude;

    public InstagramLocation(final JSONObject json) {
        this.id = DataUtil.manageLong(json, ID);
        this.name = DataUtil.manageString(json, NAME);
        // Assignment order does not matter here, unlike in the Parcel constructor, because each
        // value is looked up by its key.
        this.longitude = DataUtil.manageDouble(json, LONGITUDE);
        this.latitude = DataUtil.manageDouble(json, LATITUDE);
    }

    /**
     * The order must match writeToParcel: id, name, longitude, latitude. Reading latitude first
     * would silently swap the coordinates, since both are doubles.
     */
    public InstagramLocation(final Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    public static final Creator<InstagramLocation> CREATOR = new Creator<InstagramLocation>() {

        @Override
        public InstagramLocation createFromParcel(final Parcel in) {
            return new InstagramLocation(in);
        }

        @Override
        public InstagramLocation[] newArray(final int size) {
            return new InstagramLocation[size];
        }
    };
}
