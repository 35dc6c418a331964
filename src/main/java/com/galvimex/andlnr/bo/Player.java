/*
 * Builds a player record from a JSON object and passes it between Android components as a
 * Parcelable. The JSON object is either flat or keeps the person's fields under a nested "extra"
 * object. The person id, role and season id are always read from the outer object. Birthdates are
 * reformatted through two date formats stored in static fields that every instance shares.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.helpers.AppHelper;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Player implements Parcelable {

	private static final String HEIGHT = "height";
	private static final String COUNTRY_NAME = "country_name";
	private static final String EXTRA = "extra";
	private static final String BIRTHDATE = "birthdate";
	private static final String URL = "url";
	private static final String PHOTO = "photo";
	private static final String SEASON_ID = "seasonid";
	private static final String PERSON_ID = "personid";
	private static final String WEIGHT = "weight";
	private static final String NATIONALITE = "nationality";
	private static final String FIRSTNAME = "firstname";
	private static final String LASTNAME = "lastname";
	private static final String ID = "id";
	private static final String ROLE = "role";

	public final String firstname;
	public final String birthdate;	
	public final String nationality;
	public final int weight;
	public final int height;	
	public final String lastname;
	public final int idPersonne;
	public final String role;
	public final int season_id;
	public final String id;
	public final String country_name;
	public final String url;
	public final String birthdate_str;
	
	/**
	 * Parses timestamps such as 1985-03-12T00:00:00+0000, where Z reads an offset like +0000.
	 */
	public static final String INPUT_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
	private static SimpleDateFormat date_output_format;
	private static SimpleDateFormat date_input_format = new SimpleDateFormat(INPUT_DATE);
	
	/**
	 * Person fields come from the "extra" object when present, otherwise from the JSON object
	 * itself.
	 */
	public Player(JSONObject json) {
		JSONObject _extra = json.optJSONObject(EXTRA);
		if(null == _extra) {
			_extra = json;
		}
		firstname = DataUtil.manageString(_extra, FIRSTNAME);
		birthdate = DataUtil.manageString(_extra, BIRTHDATE);
		nationality = DataUtil.manageString(_extra, NATIONALITE);
		weight = DataUtil.manageInt(_extra, WEIGHT);
		height = DataUtil.manageInt(_extra, HEIGHT);
		lastname = DataUtil.manageString(_extra, LASTNAME);
		idPersonne =DataUtil.manageInt(json, PERSON_ID);
		role = DataUtil.manageString(json, ROLE);
		season_id = DataUtil.manageInt(json, SEASON_ID);
		id = DataUtil.manageString(_extra, ID);
		country_name = DataUtil.manageString(_extra, COUNTRY_NAME);
		// Only a flat JSON birthdate is converted to the dd-MM-yy display form; a birthdate from
		// "extra" is stored in birthdate_str exactly as given.
		birthdate_str = _extra == json?getDateString(birthdate):birthdate;
		// A nested "photo" object supplies the url when present; otherwise the url key is read
		// directly from the person fields.
		JSONObject photo = _extra.optJSONObject(PHOTO);
		url = DataUtil.manageString(null != photo?photo:_extra, URL);
	}
	
	/**
	 * Creates an empty player: every string is "" and every number is 0.
	 */
	public Player() {
		firstname = "";
		birthdate = "";
		nationality = "";
		weight = 0;
		height = 0;
		lastname = "";
		idPersonne = 0;
		role = "";
		season_id = 0;
		id = "";
		country_name = "";
		birthdate_str = "";
		url = "";
	}
	
	/**
	 * Both formats are created the first time they are needed if still null. The static fields are
	 * then reused by every instance. The input pattern and the dd-MM-yy output pattern are handed
	 * to AppHelper to do the conversion.
	 */
	public String getDateString(String date_str) {
		if (null == date_output_format) {
			date_output_format = new SimpleDateFormat("dd-MM-yy");
		}
		if (null == date_input_format) {
			date_input_format = new SimpleDateFormat(INPUT_DATE);
		}
		return  AppHelper.getDateString(date_str, date_input_format,
				date_output_format);
	}
	

	/* Parcelable */
	public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
		public Player createFromParcel(final Parcel in) {
			return new Player(in);
		}

		public Player[] newArray(final int size) {
			return new Player[size];
		}
	};

	/**
	 * Reads values in exactly the order writeToParcel writes them. Note that url comes before
	 * birthdate_str, unlike the field declarations.
	 */
	public Player(final Parcel in) {
		firstname = in.readString();
		birthdate = in.readString();
		nationality = in.readString();
		weight = in.readInt();
		height = in.readInt();
		lastname = in.readString();
		idPersonne = in.readInt();
		role = in.readString();
		season_id = in.readInt();
		id = in.readString();
		country_name = in.readString();
		url = in.readString();
		birthdate_str = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Any change to this order must be made in the Parcel constructor as well, or fields will be
	 * read into the wrong places.
	 */
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(firstname);
		dest.writeString(birthdate);
		dest.writeString(nationality);
		dest.writeInt(weight);
		dest.writeInt(height);
		dest.writeString(lastname);
		dest.writeInt(idPersonne);
		dest.writeString(role);
		dest.writeInt(season_id);
		dest.writeString(id);
		dest.writeString(country_name);
		dest.writeString(url);
		dest.writeString(birthdate_str);
	}
}
