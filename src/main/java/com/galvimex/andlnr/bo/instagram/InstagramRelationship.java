/*
 * Holds a relationship record parsed from JSON: an id, names and a list of connection strings,
 * from which isFollowing and isFollowedBy are answered. Entries equal to none are dropped while
 * parsing, so an empty list means no known connection. The record is parcelled with connections
 * written before id_str, and the Parcel constructor reads them in that same order.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramRelationship implements Parcelable {

    private static final String FOLLOWING = "following";
    private static final String FOLLOWED_BY = "followed_by";
    private static final String NONE = "none";

    private static final String CONNECTIONS = "connections";

    private static final String SCREEN_NAME = "screen_name";
    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String ID_STR = "id_str";

    public final long id;
    public final String name;
    public final String screen_name;
    public final int id_str;
    /**
     * Initialised here so it is never null; the Parcel constructor fills it with readList instead
     * of assigning it.
     */
    public final ArrayList<String> connections = new ArrayList<String>();

    public InstagramRelationship(final JSONObject json) {
        this.id = DataUtil.manageLong(json, ID);
        this.name = DataUtil.manageString(json, NAME);
        this.screen_name = DataUtil.manageString(json, SCREEN_NAME);
        this.id_str = DataUtil.manageInt(json, ID_STR);
        final JSONArray array = json.optJSONArray(CONNECTIONS);
        if (array != null) {
            for (int idx = 0; idx < array.length(); idx++) {
                // Filters out none: for connections ["following", "none"] the list becomes
                // ["following"], so isFollowing returns true and isFollowedBy returns false.
                if (!array.optString(idx).equals(NONE)) {
                    this.connections.add(array.optString(idx));
                }
            }
        }
    }

    public InstagramRelationship(final Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.screen_name = in.readString();
        // connections is read here, between screen_name and id_str, because writeToParcel writes
        // it at that point.
        in.readList(connections, String.class.getClassLoader());
        this.id_str = in.readInt();
    }

    /**
     * connections is never null, and contains already returns false on an empty list, so the
     * result depends only on whether following is present.
     */
    public boolean isFollowing() {
        return connections != null
                && connections.size() != 0
                && connections.contains(FOLLOWING);
    }

    public boolean isFollowedBy() {
        return connections != null
                && connections.size() != 0
                && connections.contains(FOLLOWED_BY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.screen_name);
        dest.writeList(this.connections);
        dest.writeInt(this.id_str);
    }

    public static final Creator<InstagramRelationship> CREATOR = new Creator<InstagramRelationship>() {

        @Override
        public InstagramRelationship createFromParcel(final Parcel in) {
            return new InstagramRelationship(in);
        }

        @Override
        public InstagramRelationship[] newArray(final int size) {
            return new InstagramRelationship[size];
        }
    };
}
