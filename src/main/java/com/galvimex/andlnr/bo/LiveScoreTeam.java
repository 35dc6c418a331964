/*
 * Holds a team's id, name, acronym and logo, read from JSON through the DataUtil helpers. The team
 * is carried across a Parcel in the order id, name, acronym, logo.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class LiveScoreTeam implements Parcelable {
    public static final String LNR_ID = "lnr_id";
    private static final String NAME = "name";
    private static final String ACRONYM = "acronym";
    private static final String LOGO = "logo";
    public final long lnr_id;
    public final String name;
    public final String acronym;
    public final String logo;

    /**
     * lnr_id comes from DataUtil.manageLong, so its value for a missing key depends on that
     * helper.
     */
    public LiveScoreTeam(JSONObject obj) {
        lnr_id = DataUtil.manageLong(obj, LNR_ID);
        name = DataUtil.manageString(obj, NAME);
        acronym = DataUtil.manageString(obj, ACRONYM);
        logo = DataUtil.manageString(obj, LOGO);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror writeToParcel's order: the long id, then the three strings.
     */
    public LiveScoreTeam(Parcel in) {
        lnr_id = in.readLong();
        name = in.readString();
        acronym = in.readString();
        logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lnr_id);
        dest.writeString(name);
        dest.writeString(acronym);
        dest.writeString(logo);
    }

    /**
     * Despite the method name, this prefers the full name. It falls back to the acronym only when
     * the name is null or empty; for example, an empty name with acronym "ABC" returns "ABC".
     */
    public String getAccr() {
        if (!TextUtils.isEmpty(name)) return name;
        return acronym;
    }

    public static final Parcelable.Creator<LiveScoreTeam> CREATOR = new Parcelable.Creator<LiveScoreTeam>() {
        public LiveScoreTeam createFromParcel(Parcel in) {
            return new LiveScoreTeam(in);
        }

        public LiveScoreTeam[] newArray(int size) {
            return new LiveScoreTeam[size];
        }
    };
}
