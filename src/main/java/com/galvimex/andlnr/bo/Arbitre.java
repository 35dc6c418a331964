/*
 * Holds one person parsed from a JSON object together with a string resource id for their role,
 * and passes it between Android components as a Parcelable.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Arbitre implements Parcelable {

    /**
     * The role resource id is the only non-final field and is supplied by the caller rather than
     * read from the JSON.
     */
    public int idResRole;
    public final long id;
    public final String firstname;
    public final String lastname;

    private static final String ID = "id";
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";

    /**
     * optLong and optString make missing keys yield 0 and an empty string instead of throwing.
     */
    public Arbitre(JSONObject json,int id_res) {
		this.id = json.optLong(ID);
		this.idResRole = id_res;
		this.firstname = json.optString(FIRSTNAME);
		this.lastname = json.optString(LASTNAME);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeInt(idResRole);
    }

    public static final Parcelable.Creator<Arbitre> CREATOR = new Parcelable.Creator<Arbitre>() {
        @Override
        public Arbitre createFromParcel(Parcel source) {
            return new Arbitre(source);
        }

        @Override
        public Arbitre[] newArray(int size) {
            return new Arbitre[size];
        }
    };

    /**
     * Reads id, firstname, lastname and idResRole in the same order writeToParcel writes them.
     */
    public Arbitre (Parcel in) {
        this.id = in.readLong();
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.idResRole = in.readInt();
    }
}
