/*
 * Holds one entry of a player ranking, built from JSON and passed around as a Parcelable: its
 * position, the player's names and id, a club value, a logo URL and a nested statistics object.
 * Names and id come from the nested player object, while the statistics are parsed by
 * RankingPlayersStats from the same top-level entry object.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class RankingPlayers implements Parcelable {

    public static final Parcelable.Creator<RankingPlayers> CREATOR = new Parcelable.Creator<RankingPlayers>() {
        @Override
        public RankingPlayers createFromParcel(Parcel in) {
            return new RankingPlayers(in);
        }

        @Override
        public RankingPlayers[] newArray(int size) {
            return new RankingPlayers[size];
        }
    };
    public static final String FULL_NAME = "%1$s %2$s";
    public static final String JSON_LOGO = "logo";
    public static final String LOGO_URL = "url";
    private static final String POSITION = "position";
    private static final String PRENOM = "firstname";
    private static final String NOM = "lastname";
    private static final String ID = "id";
    private static final String CLUB = "club";
    private static final String STATS = "stat";
    public final int position;
    public final String prenom;
    public final long id;
    public final String club;
    public final String nom;
    public final RankingPlayersStats stats;
    public final String full_name;
    public final String playerLogo;

    /**
     * full_name is assigned last because getFullName reads nom and prenom, which must already be
     * set at that point.
     */
    public RankingPlayers(JSONObject json) {
        position = DataUtil.manageInt(json, POSITION);
        JSONObject player = json.optJSONObject("player");
        prenom = DataUtil.manageString(player, PRENOM);
        nom = DataUtil.manageString(player, NOM);
        id = DataUtil.manageLong(player, ID);
        club = DataUtil.manageString(json, CLUB);
        // The whole entry object, not a nested one, is handed over, and RankingPlayersStats reads
        // its own keys from it.
        stats = new RankingPlayersStats(json);
        final JSONObject logo = json.optJSONObject(JSON_LOGO);
        if (logo != null) {
            playerLogo = DataUtil.manageString(logo, LOGO_URL);
        } else {
            playerLogo = null;
        }
        full_name = getFullName();
    }

    /**
     * With both names non-empty FULL_NAME gives "first last", e.g. prenom "Ann" and nom "Smith"
     * give "Ann Smith"; with only nom set, nom alone is returned; otherwise prenom is returned as
     * it is, which may itself be null or empty.
     */
    private String getFullName() {

        if (!TextUtils.isEmpty(nom) && !TextUtils.isEmpty(prenom)) {
            return String.format(FULL_NAME, prenom, nom);
        } else if (!TextUtils.isEmpty(nom)) {
            return nom;
        } else {
            return prenom;
        }
    }

    public RankingPlayers(Parcel in) {
        position = in.readInt();
        prenom = in.readString();
        id = in.readLong();
        club = in.readString();
        nom = in.readString();
        // writeParcelable stores the class name before the data, so readParcelable needs a class
        // loader that can find RankingPlayersStats; the nested block sits between nom and
        // full_name in both directions.
        stats = in.readParcelable(RankingPlayersStats.class.getClassLoader());
        full_name = in.readString();
        playerLogo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(prenom);
        dest.writeLong(id);
        dest.writeString(club);
        dest.writeString(nom);
        dest.writeParcelable(stats, 0);
        dest.writeString(full_name);
        dest.writeString(playerLogo);
    }
}
