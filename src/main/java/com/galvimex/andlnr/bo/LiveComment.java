/*
 * Parses one live commentary entry from JSON: a formatted minute, added time, a side code, title,
 * image name, an icon level derived from the image, and a comment cleaned against the title. The
 * entry is carried across a Parcel with the derived values stored, so icon_level and the cleaned
 * comment are not recomputed when it is read back. isHome and isAway interpret the side code.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;

import org.json.JSONObject;

public class LiveComment implements Parcelable {

    private static final String MINUTE = "minute";
    private static final String ADD_TIME = "add_time";
    private static final String SIDE = "side";
    public static final String COMMENT = "comment";
    private static final String TITRE = "titre";
    private static final String IMAGE = "image";
    public final String minute;
    public final String add_time;
    public final int side;
    public final String comment;
    public final String image;
    public final String titre;
    private final static String REMPLACEMENT_GIF = "remplacement.gif";
    private final static String CARTONJAUNE_GIF = "cartonjaune.gif";
    private final static String POTEAU_GIF = "poteau.gif";
    private final static String ESSAI_GIF = "essai.gif";
    private final static String SIFFLET_GIF = "sifflet.gif";
    /**
     * -1 means no icon. getIconLevel gives 0 for the yellow card image, 1 for the try image and 2
     * for the post image.
     */
    public final int icon_level;

    public LiveComment(Context c, JSONObject element) {
        this.minute = getMinutes(c, DataUtil.manageString(element, MINUTE));
        this.add_time = DataUtil.manageString(element, ADD_TIME);
        this.side = DataUtil.manageInt(element, SIDE);
        this.titre = DataUtil.manageString(element, TITRE);
        this.image = DataUtil.manageString(element, IMAGE);
        // Runs after image is assigned, since getIconLevel reads that field.
        this.icon_level = getIconLevel();
        // The raw JSON minute and title are passed here, not the formatted this.minute, so the
        // match against the title uses the values as received.
        this.comment = getChangedComments(DataUtil.manageString(element, COMMENT), DataUtil.manageString(element, TITRE), DataUtil.manageString(element, MINUTE));
    }

    private int getIconLevel() {
        // Names are compared ignoring case. An empty image, the substitution image and any
        // unlisted name all give -1.
        if (TextUtils.isEmpty(image)) return -1;
        if (image.equalsIgnoreCase(CARTONJAUNE_GIF)) return 0;
        else if (image.equalsIgnoreCase(ESSAI_GIF)) return 1;
        else if (image.equalsIgnoreCase(REMPLACEMENT_GIF)) return -1;
        else if (image.equalsIgnoreCase(POTEAU_GIF)) return 2;
       image.equalsIgnoreCase(SIFFLET_GIF);
        return -1;
    }

    private String getMinutes(Context c, String minute) {
        if (TextUtils.isEmpty(minute)) return minute;
        return c.getString(R.string.calendar_minute_format, minute);
    }

    // Strips the leading non-letter prefix when the title already carries the minute
    private String getChangedComments(String comment, String titre, String minute) {
        // When titre is null, the prefix is always stripped. Otherwise apostrophes are removed
        // from the minute before the contains test: comment "12' Essai" with minute "12'" and
        // titre "Essai 12" becomes "Essai". Only ASCII letters end the stripped run, so a leading
        // accented letter is removed too.
        if (comment == null) return null;
        if (titre != null) {
            if (minute == null || !titre.contains(minute.replace("'", ""))) return comment;
        }
        return comment.replaceFirst("^[^A-Za-z]*", "");
    }

    public LiveComment(Parcel in) {
        minute = in.readString();
        add_time = in.readString();
        side = in.readInt();
        comment = in.readString();
        titre = in.readString();
        image = in.readString();
        icon_level = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(minute);
        dest.writeString(add_time);
        dest.writeInt(side);
        dest.writeString(comment);
        dest.writeString(titre);
        dest.writeString(image);
        dest.writeInt(icon_level);
    }

    public static final Creator<LiveComment> CREATOR = new Creator<LiveComment>() {
        @Override
        public LiveComment createFromParcel(Parcel source) {
            return new LiveComment(source);
        }

        @Override
        public LiveComment[] newArray(int size) {
            return new LiveComment[size];
        }
    };

    /**
     * Side 1 is home and side 2 is away; any other code is neither.
     */
    public boolean isHome() {
        return this.side == 1;
    }

    public boolean isAway() {
        return this.side == 2;
    }
}
