/*
 * Holds one page of feed items parsed from a JSON response: every element of the data array
 * becomes an InstagramFeed, and next_url is read through DataUtil using the pagination and
 * next_url keys. The page is parcelled as a typed list followed by next_url. The private Parcel
 * constructor, reached only through CREATOR, reads them back in that order.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramFeeds implements Parcelable {

    private static final String DATA       = "data";
    private static final String PAGINATION = "pagination";
    private static final String URL        = "next_url";

    public final List<InstagramFeed> data;
    public final String              next_url;

    private InstagramFeeds(final Parcel in) {
        // createTypedArrayList pairs with writeTypedList and uses InstagramFeed.CREATOR for each
        // item, so no class name is stored per element.
        this.data = in.createTypedArrayList(InstagramFeed.CREATOR);
        this.next_url = in.readString();
    }

    public InstagramFeeds(final JSONObject json) {
        this.data = new ArrayList<InstagramFeed>();
        final JSONArray array = json.optJSONArray(DATA);
        // A missing data array leaves an empty list, not null.
        if (array != null) {
            for (int idx = 0; idx < array.length(); idx++) {
                this.data.add(new InstagramFeed(array.optJSONObject(idx)));
            }
        }
        next_url = DataUtil.manageString(json, PAGINATION, URL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(this.data);
        dest.writeString(this.next_url);
    }

    public static final Creator<InstagramFeeds> CREATOR = new Creator<InstagramFeeds>() {
        @Override
        public InstagramFeeds createFromParcel(final Parcel source) {
            return new InstagramFeeds(source);
        }

        @Override
        public InstagramFeeds[] newArray(final int size) {
            return new InstagramFeeds[size];
        }
    };
}
