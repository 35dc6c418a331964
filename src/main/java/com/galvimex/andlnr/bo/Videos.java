/*
 * Builds one video entry from a JSON object, precomputing a display date string and a signed
 * player URL, and carries it across a Parcel. The JSON constructor reads each key through DataUtil
 * and formats date with two SimpleDateFormat instances that are cached in static fields and shared
 * by every instance. It also appends sig to player. The Parcel path restores the already formatted
 * date_str and the already signed player, so neither step runs again after a round trip.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.AppHelper;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Videos implements Parcelable {

	private static final String TAGS                     = "tags";
	private static final String MOBILE                   = "mobile";
	private static final String STATUT                   = "statut";
	private static final String ID_JOURNEE               = "id_journee";
	private static final String PLAYER                   = "player";
	private static final String DATE                     = "date";
	private static final String ID_RENCONTRE             = "id_rencontre";
	private static final String TITRE                    = "titre";
	private static final String ID_SAISON                = "id_saison";
	private static final String ID_COMPETITION           = "id_competition";
	private static final String DESCRIPTION              = "description";
	private static final String ID_VIDEO                 = "id";
	private static final String DUREE                    = "duree";
	private static final String VUES                     = "vues";
	private static final String THUMB                    = "thumb";
	private static final String SIG                      = "sig";

	/**
	 * Z in this pattern expects a numeric zone offset such as +0100 at the end of the date value.
	 */
	private static final String INPUT_DATE               = "yyyy-MM-dd'T'HH:mm:ssZ";

	/**
	 * Created lazily by the first JSON construction and never replaced, so the output pattern
	 * comes from the resources of the first Context passed in.
	 */
	private static SimpleDateFormat date_output_format = null;
	private static SimpleDateFormat date_input_format = null;

	public final String tags;
	public final boolean mobile;
	public final String statut;
	public final long id_journee;
	public final String date;
	public final String date_str;
	public final long id_rencontre;
	public final String titre;
	public final long id_saison;
	public final long id_competition;
	public final String description;
	public final long id_kewego_video;
	public final int duree;
	public final int vues;
	public final String thumb;
	public final String sig;
	/**
	 * Not final because the constructor may append sig after the initial read.
	 */
	public String player;

	public Videos(Context context, JSONObject jsonRoot) {
		this.tags = DataUtil.manageString(jsonRoot, TAGS);
		this.mobile = DataUtil.manageBoolean(jsonRoot, MOBILE, false);
		this.statut = DataUtil.manageString(jsonRoot, STATUT);
		this.id_journee = DataUtil.manageLong(jsonRoot, ID_JOURNEE);
		this.date = DataUtil.manageString(jsonRoot, DATE);
		// Must follow the assignment of date, because getDateString formats this.date.
		this.date_str = getDateString(context);
		// Read as an int and widened to long for the field.
		this.id_rencontre = DataUtil.manageInt(jsonRoot, ID_RENCONTRE);
		this.titre = DataUtil.manageString(jsonRoot, TITRE);
		this.id_saison = DataUtil.manageLong(jsonRoot, ID_SAISON);
		this.id_competition = DataUtil.manageLong(jsonRoot, ID_COMPETITION);
		this.description = DataUtil.manageString(jsonRoot, DESCRIPTION);
		this.id_kewego_video = DataUtil.manageLong(jsonRoot, ID_VIDEO);
		this.duree = DataUtil.manageInt(jsonRoot, DUREE);
		this.vues = DataUtil.manageInt(jsonRoot, VUES);
		this.thumb = DataUtil.manageString(jsonRoot, THUMB);
		this.sig = DataUtil.manageString(jsonRoot, SIG);
		this.player = DataUtil.manageString(jsonRoot, PLAYER);
		// append the signature to the player URL unless it is already there
		if (!TextUtils.isEmpty(player) && !player.contains(sig)) {
			// Example: a player value ending in /v with sig s1 gives /vs1; sig is appended as is,
			// with no separator.
			player += sig;
		}
	}

	/**
	 * Builds each formatter on first use, then hands date and both formats to
	 * AppHelper.getDateString for the conversion.
	 */
	private String getDateString(final Context context) {
        if(date_output_format == null) {
            date_output_format = new SimpleDateFormat(context.getString(R.string.video_date_format));
        }
        if(date_input_format == null) {
            date_input_format = new SimpleDateFormat(INPUT_DATE);
        }
        return AppHelper.getDateString(date, date_input_format, date_output_format);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tags);
        dest.writeString(this.statut);
        dest.writeLong(this.id_journee);
        dest.writeString(this.player);
        dest.writeString(this.date);
        dest.writeString(this.date_str);
        dest.writeLong(this.id_rencontre);
        dest.writeString(this.titre);
        dest.writeLong(this.id_saison);
        dest.writeLong(this.id_competition);
        dest.writeString(this.description);
        dest.writeLong(this.id_kewego_video);
        dest.writeInt(this.duree);
        dest.writeInt(this.vues);
        dest.writeString(this.thumb);
        dest.writeString(this.sig);
        // The boolean goes out as 1 or 0 and is read back as true for any nonzero int.
        dest.writeInt(this.mobile ? 1 : 0);
    }

	/**
	 * Restores player as stored, so the signature already appended by the JSON constructor is kept
	 * and not appended twice.
	 */
	public Videos(final Parcel in) {
        this.tags = in.readString();
        this.statut = in.readString();
        this.id_journee = in.readLong();
        this.player = in.readString();
        this.date = in.readString();
        this.date_str = in.readString();
        this.id_rencontre = in.readLong();
        this.titre = in.readString();
        this.id_saison = in.readLong();
        this.id_competition = in.readLong();
        this.description = in.readString();
        this.id_kewego_video = in.readLong();
        this.duree = in.readInt();
        this.vues = in.readInt();
        this.thumb = in.readString();
        this.sig = in.readString();
        this.mobile = in.readInt() != 0;
    }

	public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
        public Videos createFromParcel(final Parcel in) {
            return new Videos(in);
        }

        public Videos[] newArray(final int size) {
            return new Videos[size];
        }
    };
}
