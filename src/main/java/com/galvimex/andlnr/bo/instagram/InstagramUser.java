/*
 * Represents a user profile with an id, a profile picture, a username, a full name, a website and
 * a bio, and is the shape shared by comment authors, feed authors, tagged users and likers. It can
 * be built from explicit values, from a JSON object read field by field through DataUtil, or from
 * a Parcel. writeToParcel and the Parcel constructor use the order id, profile_picture, username,
 * full_name, website, bio.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class InstagramUser implements Parcelable {

    private static final String BIO = "bio";
    private static final String WEBSITE = "website";
    private static final String FULL_NAME = "full_name";
    private static final String USERNAME = "username";
    private static final String PROFILE_PICTURE = "profile_picture";

    private static final String ID = "id";

    public final long id;
    public final String profile_picture;
    public final String username;
    public final String full_name;
    public final String website;
    public final String bio;

    /**
     * Builds a user from values already at hand, with no parsing; the arguments are stored as
     * given.
     */
    public InstagramUser(final long id, final String profil_picture, final String username, final String full_name,
            final String website, final String bio) {
        this.id = id;
        this.profile_picture = profil_picture;
        this.username = username;
        this.full_name = full_name;
        this.website = website;
        this.bio = bio;
    }

    /**
     * Each field is read by its own key, independent of the others, so the order of the
     * assignments here is free.
     */
    public InstagramUser(final JSONObject json) {
        this.id = DataUtil.manageLong(json, ID);
        this.profile_picture = DataUtil.manageString(json, PROFILE_PICTURE);
        this.username = DataUtil.manageString(json, USERNAME);
        this.full_name = DataUtil.manageString(json, FULL_NAME);
        this.website = DataUtil.manageString(json, WEBSITE);
        this.bio = DataUtil.manageString(json, BIO);
    }

    /**
     * Five strings follow the id in the Parcel, so a change of order here or in writeToParcel
     * would shift values between fields without any error.
     */
    public InstagramUser(final Parcel in) {
        this.id = in.readLong();
        this.profile_picture = in.readString();
        this.username = in.readString();
        this.full_name = in.readString();
        this.website = in.readString();
        this.bio = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.profile_picture);
        dest.writeString(this.username);
        dest.writeString(this.full_name);
        dest.writeString(this.website);
        dest.writeString(this.bio);
    }

    public static final Creator<InstagramUser> CREATOR = new Creator<InstagramUser>() {

        @Override
        public InstagramUser createFromParcel(final Parcel in) {
            return new InstagramUser(in);
        }

        @Override
        public InstagramUser[] newArray(final int size) {
            return new InstagramUser[size];
        }
    };
}
