/*
 * Turns one JSON match event into player names, a formatted minute, a nature string, a type code
 * and a derived EVENT_TYPE, and carries it across a Parcel. The two JSON constructors run the same
 * steps and differ only in where the names come from: the first passes an extra "player" key to
 * DataUtil.manageString, and the second reads the names from the event object itself. getTypeEvent
 * runs last in each, because it reads the type and name fields already assigned. Objects built
 * from JSON always have id -1.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;

import org.json.JSONObject;

public class HighlightsItem implements Parcelable {

    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";
    private static final String TYPE = "type";
    private static final String TIME = "time";
    private static final String MINUTE = "minute";

    public final long id;
    public final String firstname;
    public final String lastname;
    public final String time;
    public final String type;
    public final String name;

    /**
     * Categories derived by getTypeEvent. The parcel stores a constant's ordinal, so reordering
     * these changes what a parcel reads back.
     */
    public enum EVENT_TYPE {PENALITE, ESSAI, TRANSFORMATION, CARTON_JAUNE, CARTON_RED, OTHER}

    ;

    public final EVENT_TYPE type_event;

    public HighlightsItem(Context c, JSONObject item) {
        this.lastname = DataUtil.manageString(item, "player", LASTNAME);
        this.firstname = DataUtil.manageString(item, "player", FIRSTNAME);
        this.time = getTime(c, DataUtil.manageString(item, MINUTE));
        this.name = DataUtil.manageString(item, "nature");
        id = -1;
        type = DataUtil.manageString(item, TYPE);
        type_event = getTypeEvent();
    }

    public HighlightsItem(Context c, JSONObject item, boolean red) {
        this.lastname = DataUtil.manageString(item, LASTNAME);
        this.firstname = DataUtil.manageString(item, FIRSTNAME);
        this.time = getTime(c, DataUtil.manageString(item, MINUTE));
        this.name = DataUtil.manageString(item, "nature");
        id = -1;
        type = DataUtil.manageString(item, TYPE);
        type_event = getTypeEvent();
    }

    /**
     * Matched against name, which comes from the JSON "nature" key. The two card codes are also
     * matched against type.
     */
    private static final String PENALTY = "But de pénalité";
    private static final String ESSAI = "Essai";
    private static final String ESSAI_PENALTY = "Essai de penalite";
    private static final String TRANSFORMATION = "Transformation";
    private static final String YELLOW_CARD = "J";
    private static final String RED_CARD = "R";

    /**
     * Card type codes win over the nature: type "R" gives CARTON_RED whatever name holds. An empty
     * name stops here with OTHER, which also keeps a null name out of the String switch, where it
     * would throw NullPointerException.
     */
    private EVENT_TYPE getTypeEvent() {
        if (TextUtils.equals(type, YELLOW_CARD))
            return EVENT_TYPE.CARTON_JAUNE;
        else if (TextUtils.equals(type, RED_CARD))
            return EVENT_TYPE.CARTON_RED;
        else if (TextUtils.isEmpty(name)) return EVENT_TYPE.OTHER;
        switch (name) {
            case PENALTY:
                return EVENT_TYPE.PENALITE;
            // For this nature the type decides: "TPEN" gives TRANSFORMATION and "PEN" gives ESSAI.
            // Any other type breaks out of the switch and falls through to OTHER.
            case ESSAI_PENALTY:
                if (TextUtils.equals(type, "TPEN"))
                    return EVENT_TYPE.TRANSFORMATION;
                else if (TextUtils.equals(type, "PEN"))
                    return EVENT_TYPE.ESSAI;
                break;
            case ESSAI:
                return EVENT_TYPE.ESSAI;
            case TRANSFORMATION:
                return EVENT_TYPE.TRANSFORMATION;
            case YELLOW_CARD:
                return EVENT_TYPE.CARTON_JAUNE;
            case RED_CARD:
                return EVENT_TYPE.CARTON_RED;
        }
        return EVENT_TYPE.OTHER;
    }

    /**
     * Null or empty minutes pass through unchanged. Otherwise the raw minute is substituted into
     * the calendar_minute_format string resource.
     */
    private String getTime(Context c, String minute) {
        if (TextUtils.isEmpty(minute)) return minute;
        return c.getString(R.string.calendar_minute_format, minute);
    }

    /**
     * Reads in writeToParcel's order: id, lastname, firstname, time, type, name, then the event
     * type's ordinal.
     */
    public HighlightsItem(Parcel in) {
        id = in.readLong();
        lastname = in.readString();
        firstname = in.readString();
        time = in.readString();
        type = in.readString();
        name = in.readString();
        type_event = EVENT_TYPE.values()[in.readInt()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(lastname);
        dest.writeString(firstname);
        dest.writeString(time);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(type_event.ordinal());
    }

    public static final Creator<HighlightsItem> CREATOR = new Creator<HighlightsItem>() {

        @Override
        public HighlightsItem createFromParcel(Parcel source) {
            return new HighlightsItem(source);
        }

        @Override
        public HighlightsItem[] newArray(int size) {
            return new HighlightsItem[size];
        }
    };
}
