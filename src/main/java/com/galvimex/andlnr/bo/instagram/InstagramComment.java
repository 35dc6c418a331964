/*
 * Holds one comment on a feed item: its id, text, creation time and author. It can be built from a
 * JSON object, from explicit values for a comment made in the app, or from a Parcel. The author is
 * an InstagramUser nested inside the comment in both the JSON and the Parcel, and writeToParcel
 * and the Parcel constructor must use the same field order.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class InstagramComment implements Parcelable {

    private static final String FROM = "from";
    private static final String TEXT = "text";
    private static final String CREATED_TIME = "created_time";
    private static final String ID = "id";

    public final long id;
    public final String text;
    public final InstagramUser from;
    public final long created_time;

    public InstagramComment(final JSONObject json) {
        this.id = DataUtil.manageLong(json, ID);
        this.text = DataUtil.manageString(json, TEXT);
        this.created_time = DataUtil.manageLong(json, CREATED_TIME);
        final JSONObject user = json.optJSONObject(FROM);
        // optJSONObject returns null when from is missing or is not an object, and that null is
        // handed to the InstagramUser constructor as is.
        this.from = new InstagramUser(user);
    }

    public InstagramComment(final String text, final InstagramUser from, final long created_time) {
        this.id = -1; // OUR COMMENT, NO ID YET
        this.text = text;
        this.created_time = created_time;
        this.from = from;
    }

    /**
     * Reads id, text, created_time and then the author, matching the order in writeToParcel;
     * changing one side without the other shifts every later value.
     */
    public InstagramComment(final Parcel in) {
        this.id = in.readLong();
        this.text = in.readString();
        this.created_time = in.readLong();
        this.from = in.readParcelable(InstagramUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.text);
        dest.writeLong(this.created_time);
        dest.writeParcelable(this.from, 0);
    }

    public static final Creator<InstagramComment> CREATOR = new Creator<InstagramComment>() {

        @Override
        public InstagramComment createFromParcel(final Parcel in) {
            return new InstagramComment(in);
        }

        @Override
        public InstagramComment[] newArray(final int size) {
            return new InstagramComment[size];
        }
    };

}
