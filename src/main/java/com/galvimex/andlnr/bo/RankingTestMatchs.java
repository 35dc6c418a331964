/*
 * Holds one row of a ranking table, read once from a JSON object through DataUtil keyed lookups or
 * rebuilt from a Parcel. All fields are final, so an instance never changes after either
 * constructor. The JSON keys and the Parcel stream are two independent formats. The keys below
 * matter only to the JSON constructor, while the Parcel constructor depends only on the field
 * order that writeToParcel uses.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class RankingTestMatchs implements Parcelable {
    /**
     * JSON key names read by the JSON constructor; renaming one changes which field of the server
     * payload is read.
     */
    private static final String POSITION       = "position";
    private static final String LASTWEEK       = "lastweek";
    private static final String EVOLUTION      = "evolution";
    private static final String IMG            = "img";
    private static final String NAME           = "name";
    private static final String ACCR           = "accr";
    private static final String POINTS         = "points";

    public final long           position;
    public final int            lastweek;
    public final int            evolution;
    public final String         img;
    public final String         name;
    public final String         accr;
    public final double         points;

    public RankingTestMatchs(JSONObject jsonRoot) {
        this.position = DataUtil.manageLong(jsonRoot, POSITION);
        this.lastweek = DataUtil.manageInt(jsonRoot, LASTWEEK);
        this.evolution = DataUtil.manageInt(jsonRoot, EVOLUTION);
        this.img = DataUtil.manageString(jsonRoot, IMG);
        this.name = DataUtil.manageString(jsonRoot, NAME);
        this.accr = DataUtil.manageString(jsonRoot, ACCR);
        this.points = DataUtil.manageDouble(jsonRoot, POINTS);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (long, int, int, three strings,
     * double); reordering either side without the other shifts every later value.
     */
    public RankingTestMatchs(final Parcel in) {
        this.position = in.readLong();
        this.lastweek = in.readInt();
        this.evolution = in.readInt();
        this.img = in.readString();
        this.name = in.readString();
        this.accr = in.readString();
        this.points = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.position);
        dest.writeInt(this.lastweek);
        dest.writeInt(this.evolution);
        dest.writeString(this.img);
        dest.writeString(this.name);
        dest.writeString(this.accr);
        dest.writeDouble(this.points);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<RankingTestMatchs> CREATOR = new Parcelable.Creator<RankingTestMatchs>() {
        public RankingTestMatchs createFromParcel(final Parcel in) {
            return new RankingTestMatchs(in);
        }

        public RankingTestMatchs[] newArray(final int size) {
            return new RankingTestMatchs[size];
        }
    };
}
