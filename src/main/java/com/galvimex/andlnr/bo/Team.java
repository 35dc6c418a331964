/*
 * Holds a team's id, name, abbreviation and logo URL, read from JSON or rebuilt from a Parcel. The
 * logo URL is taken from the logo object inside extra when extra exists, and otherwise from the
 * logo object at the top level. getName prefers the full name over the abbreviation.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Team implements Parcelable {

    public static final String ID = "id";
        private static final String NAME         = "name";
        private static final String ACCR         = "accr";
        private static final String EXTRA        = "extra";
        private static final String LOGO         = "logo";
        private static final String URL          = "url";

        public final long id;
        public final String name;
        public final String accr;
        public final String logo;

        public Team(JSONObject json) {
            this.id = DataUtil.manageLong(json, ID);
            this.name = DataUtil.manageString(json, NAME);
            this.accr = DataUtil.manageString(json, ACCR);
            JSONObject extra = json.optJSONObject(EXTRA);
            // If extra is present, the root's own logo is ignored even when extra has no logo
            // object, which gives a null logo.
            this.logo = getTeamLogo(extra != null ? extra : json);

        }

        /**
         * Returns null when there is no object to search or it has no logo object; otherwise
         * returns the url key of that logo object.
         */
        private String getTeamLogo(final JSONObject scoreboard) {
            if (scoreboard == null) {
                return null;
            }
            final JSONObject logo = scoreboard.optJSONObject(LOGO);
            if (logo == null) {
                return null;
            }
            return DataUtil.manageString(logo, URL);
        }


    /**
     * Reads id, name, accr and logo in the order writeToParcel writes them.
     */
    public Team(final Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.accr = in.readString();
        this.logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.accr);
        dest.writeString(this.logo);
    }

    public String getName() {
        // TextUtils.isEmpty treats null and empty the same way, so a team with an empty name and
        // accr ABC returns ABC.
        if(!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return accr;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Team> CREATOR = new Parcelable.Creator<Team>() {
        public Team createFromParcel(final Parcel in) {
            return new Team(in);
        }

        public Team[] newArray(final int size) {
            return new Team[size];
        }
    };
}
