/*
 * Models one media item of a feed, parsed from a JSON object: link, caption text, type, author,
 * tags, tagged users, three image sizes, location, and likes and comments with their counts.
 * Nested values become InstagramUser, InstagramPicture, InstagramLocation and InstagramComment
 * objects, and the whole graph is flattened into a Parcel and rebuilt from it in a fixed field
 * order. Only user_has_liked and the cached tag string can change after construction, and equality
 * and hashing go by id alone.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramFeed implements Parcelable {

    private static final String       STRING     = ", ";
    private static final String       LINK       = "link";
    private static final String       CAPTION    = "caption";
    private static final String       TEXT       = "text";
    private static final String       USER_HAS_LIKED = "user_has_liked";

    private static final String TYPE             = "type";

    private static final String       CREATED_TIME = "created_time";
    private static final String       ATTRIBUTION  = "attribution";
    private static final String       FILTER       = "filter";
    private static final String       ID           = "id";
    private static final String       LOCATION     = "location";
    private static final String       IMAGES       = "images";
    private static final String       THUMBNAIL    = "thumbnail";
    private static final String       STANDARD_RESOLUTION    = "standard_resolution";
    private static final String       LOW_RESOLUTION = "low_resolution";
    private static final String       USER         = "user";
    private static final String       DATA         = "data";

    private static final String       USERS_IN_PHOTO       = "users_in_photo";
    private static final String       TAGS       = "tags";
    private static final String LIKES = "likes";
    private static final String COMMENTS = "comments";
    private static final String COUNT = "count";

    public final String               link;
    public final String               caption;
    public final String               type;
    /**
     * The lists are created at declaration, so both constructors only append to them and none of
     * them is ever null.
     */
    public final ArrayList<String>    tags       = new ArrayList<String>();
    public final long                 created_time;
    public final String               attribution;
    public final String               filter;
    public final String               id;
    public final InstagramLocation    location;
    public final InstagramPicture     thumbnail;
    public final InstagramPicture     standard_resolution;
    public final InstagramPicture     low_resolution;
    public final InstagramUser        user;
    public final ArrayList<InstagramUser> users_in_photo = new ArrayList<InstagramUser>();
    public final ArrayList<InstagramUser> likes = new ArrayList<InstagramUser>();
    public final int likesCount;
    public final ArrayList<InstagramComment> comments = new ArrayList<InstagramComment>();
    public final int commentsCount;

    /**
     * Not final, so setUserHasLiked can flip the like state after parsing; it is parcelled as an
     * int, with 1 for true.
     */
    public boolean user_has_liked;

    /**
     * Cache for getTags; it is not written to the Parcel, so a rebuilt feed computes it again on
     * the first call.
     */
    public String mTagsStrings;

    public InstagramFeed(final JSONObject json) {
        this.link = DataUtil.manageString(json, LINK);
        final JSONObject caption = json.optJSONObject(CAPTION);
        // The caption is the text field inside a nested caption object rather than a plain string.
        this.caption = DataUtil.manageString(caption, TEXT);
        this.user_has_liked = DataUtil.manageBoolean(json, USER_HAS_LIKED, false);
        this.type = DataUtil.manageString(json, TYPE);
        this.id = DataUtil.manageString(json, ID);
        this.created_time = DataUtil.manageInt(json, CREATED_TIME);
        final JSONObject user = json.optJSONObject(USER);
        // An InstagramUser is built even when the user key is missing, in which case optJSONObject
        // hands it null.
        this.user = new InstagramUser(user);
        this.attribution = DataUtil.manageString(json, ATTRIBUTION);
        this.filter = DataUtil.manageString(json, FILTER);
        final JSONArray tagsArray = json.optJSONArray(TAGS);
        if(tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.optString(i));
            }
        }
        final JSONArray usersIn = json.optJSONArray(USERS_IN_PHOTO);
        if(usersIn != null) {
            for (int i = 0; i < usersIn.length(); i++) {
                users_in_photo.add(new InstagramUser(usersIn.optJSONObject(i)));
            }
        }
        final JSONObject images = json.optJSONObject(IMAGES);
        // Without an images object all three picture fields stay null; writeParcelable and
        // readParcelable carry a null through a Parcel as null.
        if (images != null) {
            this.thumbnail = new InstagramPicture(images.optJSONObject(THUMBNAIL));
            this.standard_resolution = new InstagramPicture(images.optJSONObject(STANDARD_RESOLUTION));
            this.low_resolution = new InstagramPicture(images.optJSONObject(LOW_RESOLUTION));
        } else {
            this.thumbnail = null;
            this.standard_resolution = null;
            this.low_resolution = null;
        }
        // Unlike the pictures, location is always an object, built even when the location key is
        // missing.
        this.location = new InstagramLocation(json.optJSONObject(LOCATION));
        final JSONObject likes = json.optJSONObject(LIKES);
        if (likes != null) {
            // likesCount is the count reported in the JSON, not the size of likes, which holds
            // only the users in the data array; a count of 120 with four entries in data gives
            // likesCount 120 and likes.size() 4.
            this.likesCount = DataUtil.manageInt(likes, COUNT);
            final JSONArray array = likes.optJSONArray(DATA);
            if (array != null) {
                for (int idx = 0; idx < array.length(); idx++) {
                    this.likes.add(new InstagramUser(array.optJSONObject(idx)));
                }
            }
        } else {
            this.likesCount = 0;
        }

        final JSONObject comments = json.optJSONObject(COMMENTS);
        if (comments != null) {
            final JSONArray array = comments.optJSONArray(DATA);
            // Same split as for likes: commentsCount comes from count, while comments holds only
            // the entries of the data array.
            this.commentsCount = DataUtil.manageInt(comments, COUNT);
            if (array != null) {
                for (int idx = 0; idx < array.length(); idx++) {
                    this.comments.add(new InstagramComment(array.optJSONObject(idx)));
                }
            }
        } else {
            this.commentsCount = 0;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the scalars, the location, the
     * three pictures, the author, then the lists, and the two counts last.
     */
    public InstagramFeed(final Parcel in) {
        this.link = in.readString();
        this.caption = in.readString();
        this.user_has_liked = in.readInt() == 1;
        this.type = in.readString();
        this.created_time = in.readLong();
        this.attribution = in.readString();
        this.filter = in.readString();
        this.id = in.readString();
        this.location = in.readParcelable(InstagramLocation.class.getClassLoader());
        this.thumbnail = in.readParcelable(InstagramPicture.class.getClassLoader());
        this.standard_resolution = in.readParcelable(InstagramPicture.class.getClassLoader());
        this.low_resolution = in.readParcelable(InstagramPicture.class.getClassLoader());
        this.user = in.readParcelable(InstagramUser.class.getClassLoader());

        // readList and readStringList append into the lists already created at declaration, which
        // is why the lists need no assignment here.
        in.readList(users_in_photo, InstagramUser.class.getClassLoader());
        in.readStringList(tags);
        in.readList(likes, InstagramUser.class.getClassLoader());
        in.readList(comments, InstagramComment.class.getClassLoader());
        this.likesCount = in.readInt();
        this.commentsCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.link);
        dest.writeString(this.caption);
        dest.writeInt(this.user_has_liked ? 1 : 0);
        dest.writeString(this.type);
        dest.writeLong(this.created_time);
        dest.writeString(this.attribution);
        dest.writeString(this.filter);
        dest.writeString(this.id);
        dest.writeParcelable(this.location, 0);
        dest.writeParcelable(this.thumbnail, 0);
        dest.writeParcelable(this.standard_resolution, 0);
        dest.writeParcelable(this.low_resolution, 0);
        dest.writeParcelable(this.user, 0);

        // writeList stores each element with its type, so readList can rebuild the InstagramUser
        // and InstagramComment items using the class loaders passed there.
        dest.writeList(users_in_photo);
        dest.writeStringList(tags);
        dest.writeList(likes);
        dest.writeList(comments);
        dest.writeInt(this.likesCount);
        dest.writeInt(this.commentsCount);
    }

    public static final Creator<InstagramFeed> CREATOR = new Creator<InstagramFeed>() {

        @Override
        public InstagramFeed createFromParcel(final Parcel in) {
            return new InstagramFeed(in);
        }

        @Override
        public InstagramFeed[] newArray(final int size) {
            return new InstagramFeed[size];
        }
    };

    /**
     * Joins the tags with a comma and a space, once, and keeps the result in mTagsStrings; for
     * tags a and b the builder holds "a, b, ", and trimming STRING's two characters leaves "a, b".
     * With no tags it returns mTagsStrings unchanged, which is null unless set from outside.
     */
    public String getTags() {
        if(TextUtils.isEmpty(mTagsStrings) && tags != null && tags.size() != 0) {
            final StringBuilder builder = new StringBuilder();
            for(final String tag : tags) {
                builder.append(tag).append(STRING);
            }
            // NEED TO REMOVE LAST BECAUSE OF LAST STRING
            builder.setLength(builder.length() - STRING.length());
            mTagsStrings = builder.toString();
        }
        return mTagsStrings;
    }

    public void setUserHasLiked(final boolean hasLiked) {
        this.user_has_liked = hasLiked;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof InstagramFeed) {
            // Two feeds are equal when their id strings match; TextUtils.equals also counts two
            // null ids as equal.
            return TextUtils.equals(this.id, ((InstagramFeed) o).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, so it agrees with equals for feeds that have an id.
        return id.hashCode();
    }
}
