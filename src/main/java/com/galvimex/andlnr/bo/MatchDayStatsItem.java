/*
 * Represents one club's row for one match in a match-day ranking: identifiers, the day and club
 * names, a date string, a domicile flag, a valide value, and counters such as pts, essais and
 * their Encaisses counterparts. Instances are built from a JSONObject, reading each value by a
 * fixed key through DataUtil, or rebuilt from a Parcel. The Parcel constructor and writeToParcel
 * must list the fields in the same order with the same types, because a Parcel stores values by
 * position, with no keys.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Used as the element type of the club lists in MatchDayStats.Ranking; the nomJournee of the first
 * attaque entry becomes the day name of MatchDayStats.
 */
public class MatchDayStatsItem implements Parcelable {

    /**
     * Keys here are camelCase, unlike the snake_case keys of MatchDayPlayerStat.PlayerStat, so the
     * two classes read different key sets even for counters with the same meaning.
     */
    private static final String IDRENCONTRE = "idRencontre";
    private static final String ESSAISENCAISSES = "essaisEncaisses";
    private static final String DROPSENCAISSES = "dropsEncaisses";
    private static final String DATE = "date";
    private static final String AFFLUENCE = "affluence";
    private static final String PENALITES = "penalites";
    private static final String NOMJOURNEE = "nomJournee";
    private static final String CARTONJAUNE = "cartonJaune";
    private static final String NOMCLUB = "nomClub";
    private static final String PENALITESENCAISSEES = "penalitesEncaissees";
    private static final String VALIDE = "valide";
    private static final String IDCLUB = "idClub";
    private static final String DOMICILE = "domicile";
    private static final String PTSENCAISSES = "ptsEncaisses";
    private static final String IDSAISON = "idSaison";
    private static final String CARTONROUGE = "cartonRouge";
    private static final String IDCOMPETITION = "idCompetition";
    private static final String TRANSFORMATIONSENCAISSEES = "transformationsEncaissees";
    private static final String CARTONBLANC = "cartonBlanc";
    private static final String CARTONDOUBLEJAUNE = "cartonDoubleJaune";
    private static final String DROPS = "drops";
    private static final String IDCLUBSJOURNEES = "idClubsJournees";
    private static final String BONUS = "bonus";
    private static final String TRANSFORMATIONS = "transformations";
    private static final String PTS = "pts";
    private static final String ESSAIS = "essais";
    private static final String IDJOURNEE = "idJournee";

    public final int idRencontre;
    public final int essaisEncaisses;
    public final int dropsEncaisses;
    /**
     * Kept as the raw date text from JSON; no format is parsed or checked.
     */
    public final String date;
    public final int affluence;
    public final int penalites;
    public final String nomJournee;
    public final int cartonJaune;
    public final String nomClub;
    public final int penalitesEncaissees;
    /**
     * Kept as the raw int read from JSON, not turned into a boolean.
     */
    public final int valide;
    public final int idClub;
    public final boolean domicile;
    public final int ptsEncaisses;
    public final int idSaison;
    public final int cartonRouge;
    public final int idCompetition;
    public final int transformationsEncaissees;
    public final int cartonBlanc;
    public final int cartonDoubleJaune;
    public final int drops;
    public final int idClubsJournees;
    public final int bonus;
    public final int transformations;
    public final int pts;
    public final int essais;
    public final int idJournee;

    /**
     * Three values are strings (date, nomJournee, nomClub), one is a boolean with a default of
     * false (domicile), and the rest are ints, all read through DataUtil.
     */
    public MatchDayStatsItem(final JSONObject jsonObject) {
        this.idRencontre = DataUtil.manageInt(jsonObject, IDRENCONTRE);
        this.essaisEncaisses = DataUtil.manageInt(jsonObject, ESSAISENCAISSES);
        this.dropsEncaisses = DataUtil.manageInt(jsonObject, DROPSENCAISSES);
        this.date = DataUtil.manageString(jsonObject, DATE);
        this.affluence = DataUtil.manageInt(jsonObject, AFFLUENCE);
        this.penalites = DataUtil.manageInt(jsonObject, PENALITES);
        this.nomJournee = DataUtil.manageString(jsonObject, NOMJOURNEE);
        this.cartonJaune = DataUtil.manageInt(jsonObject, CARTONJAUNE);
        this.nomClub = DataUtil.manageString(jsonObject, NOMCLUB);
        this.penalitesEncaissees = DataUtil.manageInt(jsonObject, PENALITESENCAISSEES);
        this.valide = DataUtil.manageInt(jsonObject, VALIDE);
        this.idClub = DataUtil.manageInt(jsonObject, IDCLUB);
        this.domicile = DataUtil.manageBoolean(jsonObject, DOMICILE, false);
        this.ptsEncaisses = DataUtil.manageInt(jsonObject, PTSENCAISSES);
        this.idSaison = DataUtil.manageInt(jsonObject, IDSAISON);
        this.cartonRouge = DataUtil.manageInt(jsonObject, CARTONROUGE);
        this.idCompetition = DataUtil.manageInt(jsonObject, IDCOMPETITION);
        this.transformationsEncaissees = DataUtil.manageInt(jsonObject, TRANSFORMATIONSENCAISSEES);
        // cartonBlanc is read as an int here, whereas PlayerStat stores carton_blanc as a boolean.
        this.cartonBlanc = DataUtil.manageInt(jsonObject, CARTONBLANC);
        this.cartonDoubleJaune = DataUtil.manageInt(jsonObject, CARTONDOUBLEJAUNE);
        this.drops = DataUtil.manageInt(jsonObject, DROPS);
        this.idClubsJournees = DataUtil.manageInt(jsonObject, IDCLUBSJOURNEES);
        this.bonus = DataUtil.manageInt(jsonObject, BONUS);
        this.transformations = DataUtil.manageInt(jsonObject, TRANSFORMATIONS);
        this.pts = DataUtil.manageInt(jsonObject, PTS);
        this.essais = DataUtil.manageInt(jsonObject, ESSAIS);
        this.idJournee = DataUtil.manageInt(jsonObject, IDJOURNEE);
    }

    /**
     * Each read mirrors the matching write in writeToParcel; a new field has to be inserted at the
     * same position in both methods, or every later value is read out of place.
     */
    public MatchDayStatsItem(final Parcel source) {
        this.idRencontre = source.readInt();
        this.essaisEncaisses = source.readInt();
        this.dropsEncaisses = source.readInt();
        this.date = source.readString();
        this.affluence = source.readInt();
        this.penalites = source.readInt();
        this.nomJournee = source.readString();
        this.cartonJaune = source.readInt();
        this.nomClub = source.readString();
        this.penalitesEncaissees = source.readInt();
        this.valide = source.readInt();
        this.idClub = source.readInt();
        // domicile is carried as one byte: 1 means true, and any other value means false.
        this.domicile = source.readByte() == 1;
        this.ptsEncaisses = source.readInt();
        this.idSaison = source.readInt();
        this.cartonRouge = source.readInt();
        this.idCompetition = source.readInt();
        this.transformationsEncaissees = source.readInt();
        this.cartonBlanc = source.readInt();
        this.cartonDoubleJaune = source.readInt();
        this.drops = source.readInt();
        this.idClubsJournees = source.readInt();
        this.bonus = source.readInt();
        this.transformations = source.readInt();
        this.pts = source.readInt();
        this.essais = source.readInt();
        this.idJournee = source.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.idRencontre);
        dest.writeInt(this.essaisEncaisses);
        dest.writeInt(this.dropsEncaisses);
        dest.writeString(this.date);
        dest.writeInt(this.affluence);
        dest.writeInt(this.penalites);
        dest.writeString(this.nomJournee);
        dest.writeInt(this.cartonJaune);
        dest.writeString(this.nomClub);
        dest.writeInt(this.penalitesEncaissees);
        dest.writeInt(this.valide);
        dest.writeInt(this.idClub);
        // Writes 1 or 0 so that the constructor's == 1 test restores the flag.
        dest.writeByte((byte) (this.domicile ? 1 : 0));
        dest.writeInt(this.ptsEncaisses);
        dest.writeInt(this.idSaison);
        dest.writeInt(this.cartonRouge);
        dest.writeInt(this.idCompetition);
        dest.writeInt(this.transformationsEncaissees);
        dest.writeInt(this.cartonBlanc);
        dest.writeInt(this.cartonDoubleJaune);
        dest.writeInt(this.drops);
        dest.writeInt(this.idClubsJournees);
        dest.writeInt(this.bonus);
        dest.writeInt(this.transformations);
        dest.writeInt(this.pts);
        dest.writeInt(this.essais);
        dest.writeInt(this.idJournee);
    }

    /**
     * Returns 0 because no value here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by createTypedArrayList in MatchDayStats.Ranking to rebuild each club row of the
     * attaque, defense and discipline lists.
     */
    public static final Creator<MatchDayStatsItem> CREATOR = new Creator<MatchDayStatsItem>() {

        @Override
        public MatchDayStatsItem createFromParcel(final Parcel in) {
            return new MatchDayStatsItem(in);
        }

        @Override
        public MatchDayStatsItem[] newArray(final int size) {
            return new MatchDayStatsItem[size];
        }
    };

}
