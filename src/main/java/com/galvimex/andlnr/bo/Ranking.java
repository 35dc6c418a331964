/*
 * Holds one team's row of a competition standings table, built once from a JSON object and then
 * passed between Android components as a Parcelable. The JSON constructor reads each value by a
 * key constant, mostly from the top level of the object. It goes into the nested club object for
 * the short club name and the logo URL. It also derives a display string for the points
 * difference, which is then stored and parcelled like any other field rather than recomputed. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order with the same
 * types, since a Parcel carries no field names.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class Ranking implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it only delegates to the Parcel
     * constructor, so the parcel layout is defined by that constructor and writeToParcel alone.
     */
    public static final Parcelable.Creator<Ranking> CREATOR = new Parcelable.Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        @Override
        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };
    /**
     * JSON key strings of the feed; a constant name and its key string often differ
     * (NB_MATCHS_GAGNES maps to "won", POSITION to "ranking"), so go by the string when matching a
     * field to the feed.
     */
    private static final String ID_JOURNEE = "id_journee";
    private static final String NB_MATCHS_JOUES = "nbmatchsplayed";
    private static final String DIFF = "diff";
    private static final String EXTRA = "extra";
    private static final String NB_MATCHS_NULS_EXTERIEUR = "nb_matchs_nuls_exterieur";
    private static final String PTS_MARQUES = "pointsscored";
    private static final String PENALITES_ENCAISSEES = "penaltiesconceded";
    private static final String REGLE_CLASSEMENT = "regle_classement";
    private static final String ESSAIS = "tries";
    private static final String AFFLUENCE = "affluence";
    private static final String PENALITES = "penalties";
    private static final String ID_SAISON = "id_saison";
    private static final String NB_MATCHS_JOUES_EXTERIEUR = "nb_matchs_joues_exterieur";
    private static final String DROPS_ENCAISSES = "dropsconceded";
    private static final String AFFLUENCE_EXTERIEUR = "affluence_exterieur";
    private static final String CARTON_JAUNE = "carton_jaune";
    private static final String NB_MATCHS_GAGNES = "won";
    private static final String CARTON_ROUGE = "carton_rouge";
    private static final String NOM_JOURNEE = "nom_journee";
    private static final String ID_COMPETITION = "id_competition";
    private static final String ESSAIS_ENCAISSES = "triesconceded";
    private static final String PTS_SANS_BONUS = "pts_sans_bonus";
    private static final String NB_MATCHS_NULS = "draws";
    private static final String NB_MATCHS_PERDUS_EXTERIEUR = "nb_matchs_perdus_exterieur";
    private static final String NB_MATCHS_PERDUS_DOMICILE = "nb_matchs_perdus_domicile";
    private static final String CLASSEMENT = "classement";
    private static final String ID_CLUB = "id_club";
    private static final String NOM_CLUB = "clubname";
    private static final String TRANSFORMATIONS_ENCAISSEES = "conversionsconceded";
    private static final String CARTON_DOUBLE_JAUNE = "carton_double_jaune";
    private static final String NB_MATCHS_PERDUS = "lost";
    private static final String CARTON_BLANC = "carton_blanc";
    private static final String EVOLUTION = "evolution";
    private static final String AFFLUENCE_DOMICILE = "affluence_domicile";
    private static final String DATE_CLASSEMENT = "date_classement";
    private static final String NB_MATCHS_NULS_DOMICILE = "nb_matchs_nuls_domicile";
    private static final String BONUS = "bonus";
    private static final String TRANSFORMATIONS = "conversions";
    private static final String NB_MATCHS_JOUES_DOMICILE = "nb_matchs_joues_domicile";
    private static final String DROPS = "drops";
    private static final String NB_MATCHS_GAGNES_DOMICILE = "nb_matchs_gagnes_domicile";
    private static final String NB_MATCHS_GAGNES_EXTERIEUR = "nb_matchs_gagnes_exterieur";
    private static final String PTS = "points";
    private static final String PTS_ENCAISSES = "pointsconceded";
    private static final String POSITION = "ranking";
    private static final String CLUB = "cluborselection";
    private static final String STAT = "stat";
    /**
     * Applied to positive differences only, to add an explicit sign: 7 is shown as "+7", while
     * zero and negative values never go through this format.
     */
    private static final String DIFF_FORMAT = "+%1$d";
    private static final String SHORT_NOM_CLUB = "accr";

    /**
     * Keys along the nested path cluborselection, then extra, then logo, then url, which leads to
     * the team logo address.
     */
    private static final String LOGO = "logo";
    private static final String URL = "url";
    /**
     * All fields are public and final; each is assigned exactly once by one of the two
     * constructors and read directly by callers.
     */
    public final long id_journee;
    public final int nb_matchs_joues;
    public final int diff;
    /**
     * Signed display text of diff, derived from it in the JSON constructor and then carried
     * through the Parcel as written.
     */
    public final String diff_str;
    public final int nb_matchs_nuls_exterieur;
    public final int pts_marques;
    public final int penalites_encaissees;
    public final String regle_classement;
    public final int affluence;
    public final int penalites;
    public final long id_saison;
    public final int nb_matchs_joues_exterieur;
    public final int drops_encaisses;
    public final int affluence_exterieur;
    public final int nb_matchs_gagnes;
    public final int carton_rouge;
    public final String nom_journee;
    public final int pts_sans_bonus;
    public final int nb_matchs_nuls;
    public final int nb_matchs_perdus_exterieur;
    public final int nb_matchs_perdus_domicile;
    public final int classement;
    public final long id_club;
    public final String nom_club;
    public final int transformations_encaissees;
    public final int carton_double_jaune;
    public final int carton_jaune;
    public final int nb_matchs_perdus;
    public final int evolution;
    public final int carton_blanc;
    public final long id_competition;
    public final int essais_encaisses;
    public final int nb_matchs_nuls_domicile;
    public final String date_classement;
    public final int nb_matchs_joues_domicile;
    public final int drops;
    public final int bonus;
    public final int transformations;
    public final int nb_matchs_gagnes_domicile;
    public final int nb_matchs_gagnes_exterieur;
    public final int essais;
    public final int pts;
    public final int affluence_domicile;
    public final int pts_encaisses;
    public final int position;
    /**
     * Both come from the nested club object and stay null when that object, or for the logo any
     * level below it, is absent.
     */
    public final String short_name_club;
    public final String team_logo;

    /**
     * Each value is read independently by its key, so the order of these assignments only matters
     * where one field is derived from another.
     */
    public Ranking(JSONObject json) {
        id_journee = DataUtil.manageLong(json, ID_JOURNEE);
        nb_matchs_joues = DataUtil.manageInt(json, NB_MATCHS_JOUES);
        diff = DataUtil.manageInt(json, DIFF);
        // Must stay after the assignment of diff: getDiff reads the field, and if it ran earlier
        // it would see the not-yet-assigned default 0 and produce "0" for every row.
        diff_str = getDiff();
        nb_matchs_nuls_exterieur = DataUtil.manageInt(json, NB_MATCHS_NULS_EXTERIEUR);
        pts_marques = DataUtil.manageInt(json, PTS_MARQUES);
        penalites_encaissees = DataUtil.manageInt(json, PENALITES_ENCAISSEES);
        regle_classement = DataUtil.manageString(json, REGLE_CLASSEMENT);
        affluence = DataUtil.manageInt(json, AFFLUENCE);
        penalites = DataUtil.manageInt(json, PENALITES);
        id_saison = DataUtil.manageLong(json, ID_SAISON);
        nb_matchs_joues_exterieur = DataUtil.manageInt(json, NB_MATCHS_JOUES_EXTERIEUR);
        drops_encaisses = DataUtil.manageInt(json, DROPS_ENCAISSES);
        affluence_exterieur = DataUtil.manageInt(json, AFFLUENCE_EXTERIEUR);
        nb_matchs_gagnes = DataUtil.manageInt(json, NB_MATCHS_GAGNES);
        carton_rouge = DataUtil.manageInt(json, CARTON_ROUGE);
        nom_journee = DataUtil.manageString(json, NOM_JOURNEE);
        pts_sans_bonus = DataUtil.manageInt(json, PTS_SANS_BONUS);
        nb_matchs_nuls = DataUtil.manageInt(json, NB_MATCHS_NULS);
        nb_matchs_perdus_exterieur = DataUtil.manageInt(json, NB_MATCHS_PERDUS_EXTERIEUR);
        nb_matchs_perdus_domicile = DataUtil.manageInt(json, NB_MATCHS_PERDUS_DOMICILE);
        classement = DataUtil.manageInt(json, CLASSEMENT);
        id_club = DataUtil.manageLong(json, ID_CLUB);
        nom_club = DataUtil.manageString(json, NOM_CLUB);
        transformations_encaissees = DataUtil.manageInt(json, TRANSFORMATIONS_ENCAISSEES);
        carton_double_jaune = DataUtil.manageInt(json, CARTON_DOUBLE_JAUNE);
        carton_jaune = DataUtil.manageInt(json, CARTON_JAUNE);
        nb_matchs_perdus = DataUtil.manageInt(json, NB_MATCHS_PERDUS);
        evolution = DataUtil.manageInt(json, EVOLUTION);
        carton_blanc = DataUtil.manageInt(json, CARTON_BLANC);
        id_competition = DataUtil.manageLong(json, ID_COMPETITION);
        essais_encaisses = DataUtil.manageInt(json, ESSAIS_ENCAISSES);
        nb_matchs_nuls_domicile = DataUtil.manageInt(json, NB_MATCHS_NULS_DOMICILE);
        date_classement = DataUtil.manageString(json, DATE_CLASSEMENT);
        nb_matchs_joues_domicile = DataUtil.manageInt(json, NB_MATCHS_JOUES_DOMICILE);
        drops = DataUtil.manageInt(json, DROPS);
        bonus = DataUtil.manageInt(json, BONUS);
        transformations = DataUtil.manageInt(json, TRANSFORMATIONS);
        nb_matchs_gagnes_domicile = DataUtil.manageInt(json, NB_MATCHS_GAGNES_DOMICILE);
        nb_matchs_gagnes_exterieur = DataUtil.manageInt(json, NB_MATCHS_GAGNES_EXTERIEUR);
        essais = DataUtil.manageInt(json, ESSAIS);
        pts = DataUtil.manageInt(json, PTS);
        affluence_domicile = DataUtil.manageInt(json, AFFLUENCE_DOMICILE);
        pts_encaisses = DataUtil.manageInt(json, PTS_ENCAISSES);
        // optJSONObject returns null when a key is missing or not an object, so each level of the
        // club, extra and logo chain is checked before going deeper; a missing level makes
        // everything below it null.
        JSONObject club = json.optJSONObject(CLUB);
        JSONObject extra = club != null ? club.optJSONObject(EXTRA) : null;
        final JSONObject logo = extra != null ? extra.optJSONObject(LOGO) : null;
        team_logo = getTeamLogo(logo);
        // Read from the club object itself rather than the top level, and null when there is no
        // club object.
        short_name_club = club != null ? DataUtil.manageString(club, SHORT_NOM_CLUB) : null;
        position = DataUtil.manageInt(json, POSITION);
    }

    /**
     * Returns the url entry of the logo object, or null without calling DataUtil when there is no
     * logo object at all.
     */
    private String getTeamLogo(JSONObject logo) {
        if (logo == null) {
            return null;
        }
        return DataUtil.manageString(logo, URL);
    }

    /**
     * Values up to zero already carry their own sign or need none, so String.valueOf suffices,
     * giving "-3" for -3 and "0" for 0; positive values go through DIFF_FORMAT, so 12 becomes
     * "+12".
     */
    private String getDiff() {
        if (diff <= 0) {
            return String.valueOf(diff);
        } else {
            return String.format(DIFF_FORMAT, diff);
        }
    }

    /**
     * Reads fields in exactly the order and with exactly the types that writeToParcel writes them;
     * a Parcel is a flat stream, so one swapped, missing or wrongly sized read (readInt for a
     * long) shifts every later value.
     */
    public Ranking(Parcel in) {
        id_journee = in.readLong();
        nb_matchs_joues = in.readInt();
        diff = in.readInt();
        // Read back as text instead of recomputed from diff, so it holds exactly what was written.
        diff_str = in.readString();
        nb_matchs_nuls_exterieur = in.readInt();
        pts_marques = in.readInt();
        penalites_encaissees = in.readInt();
        regle_classement = in.readString();
        affluence = in.readInt();
        penalites = in.readInt();
        id_saison = in.readLong();
        nb_matchs_joues_exterieur = in.readInt();
        drops_encaisses = in.readInt();
        affluence_exterieur = in.readInt();
        nb_matchs_gagnes = in.readInt();
        carton_rouge = in.readInt();
        nom_journee = in.readString();
        pts_sans_bonus = in.readInt();
        nb_matchs_nuls = in.readInt();
        nb_matchs_perdus_exterieur = in.readInt();
        nb_matchs_perdus_domicile = in.readInt();
        classement = in.readInt();
        id_club = in.readLong();
        nom_club = in.readString();
        transformations_encaissees = in.readInt();
        carton_double_jaune = in.readInt();
        carton_jaune = in.readInt();
        nb_matchs_perdus = in.readInt();
        evolution = in.readInt();
        carton_blanc = in.readInt();
        id_competition = in.readLong();
        essais_encaisses = in.readInt();
        nb_matchs_nuls_domicile = in.readInt();
        date_classement = in.readString();
        nb_matchs_joues_domicile = in.readInt();
        drops = in.readInt();
        bonus = in.readInt();
        transformations = in.readInt();
        nb_matchs_gagnes_domicile = in.readInt();
        nb_matchs_gagnes_exterieur = in.readInt();
        essais = in.readInt();
        pts = in.readInt();
        affluence_domicile = in.readInt();
        pts_encaisses = in.readInt();
        // Read in the same position as written; readString gives back null for a null written by
        // writeString, so a missing logo or short name survives the round trip as null.
        team_logo = in.readString();
        short_name_club = in.readString();
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id_journee);
        dest.writeInt(nb_matchs_joues);
        dest.writeInt(diff);
        dest.writeString(diff_str);
        dest.writeInt(nb_matchs_nuls_exterieur);
        dest.writeInt(pts_marques);
        dest.writeInt(penalites_encaissees);
        dest.writeString(regle_classement);
        dest.writeInt(affluence);
        dest.writeInt(penalites);
        dest.writeLong(id_saison);
        dest.writeInt(nb_matchs_joues_exterieur);
        dest.writeInt(drops_encaisses);
        dest.writeInt(affluence_exterieur);
        dest.writeInt(nb_matchs_gagnes);
        dest.writeInt(carton_rouge);
        dest.writeString(nom_journee);
        dest.writeInt(pts_sans_bonus);
        dest.writeInt(nb_matchs_nuls);
        dest.writeInt(nb_matchs_perdus_exterieur);
        dest.writeInt(nb_matchs_perdus_domicile);
        dest.writeInt(classement);
        dest.writeLong(id_club);
        dest.writeString(nom_club);
        dest.writeInt(transformations_encaissees);
        dest.writeInt(carton_double_jaune);
        dest.writeInt(carton_jaune);
        dest.writeInt(nb_matchs_perdus);
        dest.writeInt(evolution);
        dest.writeInt(carton_blanc);
        dest.writeLong(id_competition);
        dest.writeInt(essais_encaisses);
        dest.writeInt(nb_matchs_nuls_domicile);
        dest.writeString(date_classement);
        dest.writeInt(nb_matchs_joues_domicile);
        dest.writeInt(drops);
        dest.writeInt(bonus);
        dest.writeInt(transformations);
        dest.writeInt(nb_matchs_gagnes_domicile);
        dest.writeInt(nb_matchs_gagnes_exterieur);
        dest.writeInt(essais);
        dest.writeInt(pts);
        dest.writeInt(affluence_domicile);
        dest.writeInt(pts_encaisses);
        dest.writeString(team_logo);
        dest.writeString(short_name_club);
        dest.writeInt(position);
    }
}
