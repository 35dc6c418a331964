/*
 * Holds one player's lineup entry read from a JSON object and carries it across a Parcel. The JSON
 * constructor uses the org.json opt getters, so a missing numeric key becomes -1 and a missing
 * text key becomes an empty string instead of throwing. full_name is derived once from the names
 * at construction, then parcelled as a stored value rather than recomputed.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class LineupPlayer implements Parcelable {
    /**
     * Format giving the first name, one space, then the last name.
     */
    private final static String FULL_NAME = "%1$s %2$s";
    public final String picture;
    public final String field;
    public final int position;
    public final int statut;
    public final String lastname;
    public final String firstname;
    public final String comment;
    public final String note;
    public final long id;
    public final int numero;
    public final String full_name;
    private static final String POSITION = "position";
    private static final String PICTURE = "picture";
    private static final String FIELD = "field";
    private static final String ID = "id";
    private static final String STATUT = "statut";
    private static final String LASTNAME = "lastname";
    private static final String FIRSTNAME = "firstname";
    private static final String COMMENT = "comment";
    private static final String NOTE = "note";
    private static final String NUMERO = "numero";

    public LineupPlayer(JSONObject obj) {
        picture = obj.optString(PICTURE);
        position = obj.optInt(POSITION, -1);
        field = obj.optString(FIELD);

        id = obj.optLong(ID, -1);
        statut = obj.optInt(STATUT, -1);
        lastname = obj.optString(LASTNAME);
        firstname = obj.optString(FIRSTNAME);
        comment = obj.optString(COMMENT);
        note = obj.optString(NOTE);
        numero = obj.optInt(NUMERO, -1);
        // Must run after firstname and lastname are assigned, since getFullName reads those
        // fields.
        full_name = getFullName();
    }

    /**
     * Uses both names only when both are non-empty. Otherwise it takes the first name alone, and
     * failing that the last name, which may itself be empty. Example: firstname "" and lastname
     * "Dupont" gives "Dupont".
     */
    private String getFullName() {
        String full_name = "";
        if (!TextUtils.isEmpty(this.firstname) && !TextUtils.isEmpty(this.lastname))
            full_name = String.format(FULL_NAME, this.firstname, this.lastname);
        else if (!TextUtils.isEmpty(this.firstname)) full_name = this.firstname;
        else full_name = this.lastname;
        return full_name;
    }

    /**
     * Reads the eleven fields in the same order writeToParcel writes them; a change to one side
     * must be made to the other.
     */
    public LineupPlayer(Parcel in) {
        picture = in.readString();
        position = in.readInt();
        field = in.readString();
        id = in.readLong();
        statut = in.readInt();
        lastname = in.readString();
        firstname = in.readString();
        comment = in.readString();
        note = in.readString();
        numero = in.readInt();
        full_name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picture);
        dest.writeInt(position);
        dest.writeString(field);
        dest.writeLong(id);
        dest.writeInt(statut);
        dest.writeString(lastname);
        dest.writeString(firstname);
        dest.writeString(comment);
        dest.writeString(note);
        dest.writeInt(numero);
        dest.writeString(full_name);
    }

    public static final Parcelable.Creator<LineupPlayer> CREATOR = new Parcelable.Creator<LineupPlayer>() {
        public LineupPlayer createFromParcel(Parcel in) {
            return new LineupPlayer(in);
        }

        public LineupPlayer[] newArray(int size) {
            return new LineupPlayer[size];
        }
    };
}
