/*
 * Holds one size of a feed image (URL, width, height), read from a JSON object and carried between
 * components as a Parcelable. The JSON constructor reads the three keys through DataUtil.
 * writeToParcel writes url, width and height in that order, and the Parcel constructor reads them
 * back in the same order; CREATOR uses that constructor to rebuild instances.
 */
package com.galvimex.andlnr.bo.instagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One size of a feed image: its URL and its dimensions.
 */
public class InstagramPicture implements Parcelable {

    private static final String URL = "url";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    public final String url;
    public final int width;
    public final int height;

    public InstagramPicture(final JSONObject json) {
        this.url = DataUtil.manageString(json, URL);
        this.width = DataUtil.manageInt(json, WIDTH);
        this.height = DataUtil.manageInt(json, HEIGHT);
    }

    /**
     * Reads in exactly the order writeToParcel writes: a string, then two ints. Reordering either
     * side shifts every field.
     */
    public InstagramPicture(final Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<InstagramPicture> CREATOR = new Parcelable.Creator<InstagramPicture>() {
        public InstagramPicture createFromParcel(Parcel in) {
            return new InstagramPicture(in);
        }

        public InstagramPicture[] newArray(int size) {
            return new InstagramPicture[size];
        }
    };
}
