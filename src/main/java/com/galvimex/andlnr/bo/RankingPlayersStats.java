/*
 * Holds the statistics block of one player ranking entry, read key by key from a JSON object and
 * carried between components as a Parcelable. Fields whose names start with id_ are long; the
 * others are int, apart from date, which keeps the raw string from the feed. The JSON constructor,
 * the Parcel constructor and writeToParcel each list the same fields, and the last two must agree
 * exactly in order and type.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class RankingPlayersStats implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor; RankingPlayers reaches it when it calls
     * readParcelable for its stats field.
     */
    public static final Parcelable.Creator<RankingPlayersStats> CREATOR = new Parcelable.Creator<RankingPlayersStats>() {
        @Override
        public RankingPlayersStats createFromParcel(Parcel in) {
            return new RankingPlayersStats(in);
        }

        @Override
        public RankingPlayersStats[] newArray(int size) {
            return new RankingPlayersStats[size];
        }
    };
    /**
     * JSON key strings; several differ from their constant names, for example PTS_BUTEUR reads
     * "player_points" and TEMPS_DE_JEU reads "time_played", so a change in the feed must be
     * matched against the string.
     */
    private static final String PTS_BUTEUR = "player_points";
    private static final String ID_PERSONNE = "id_personne";
    private static final String ID_JOURNEE = "id_journee";
    private static final String NB_MATCHS_JOUES = "nb_matchs_played";
    private static final String CARTON_DOUBLE_JAUNE = "carton_double_jaune";
    private static final String CARTON_JAUNE = "carton_jaune";
    private static final String POSTE_LE_PLUS_JOUE = "poste_le_plus_joue";
    private static final String DATE = "date";
    private static final String ID_RENCONTRE = "id_rencontre";
    private static final String PENALITES = "penalites";
    private static final String CARTON_BLANC = "carton_blanc";
    private static final String ID_COMPETITION = "id_competition";
    private static final String TEMPS_DE_JEU = "time_played";
    private static final String TITULARISATIONS = "titularisations";
    private static final String ID_SOMME_PERSONNES_RENCONTRES = "id_somme_personnes_rencontres";
    private static final String DROPS = "drops";
    private static final String CARTON_ROUGE = "carton_rouge";
    private static final String TRANSFORMATIONS = "transformations";
    private static final String POSTE_LE_PLUS_JOUE2 = "poste_le_plus_joue2";
    private static final String ENTREES_EN_JEU = "entrees_en_jeu";
    private static final String PTS = "points";
    private static final String ESSAIS = "tries";
    /**
     * Public final values set once by a constructor; there are no setters, so an updated statistic
     * means building a new object.
     */
    public final int pts_buteur;
    public final long id_personne;
    public final long id_journee;
    public final int nb_matchs_joues;
    public final int carton_double_jaune;
    public final int carton_jaune;
    public final int poste_le_plus_joue;
    public final String date;
    public final long id_rencontre;
    public final int penalites;
    public final int carton_blanc;
    public final long id_competition;
    public final int temps_de_jeu;
    public final int titularisations;
    public final long id_somme_personnes_rencontres;
    public final int drops;
    public final int carton_rouge;
    public final int transformations;
    public final int poste_le_plus_joue2;
    public final int entrees_en_jeu;
    public final int pts;
    public final int essais;

    /**
     * Reads every key from the object it is given, which for ranking entries is the entry itself
     * rather than a nested object; each value is read independently, so the order of these
     * assignments does not matter.
     */
    public RankingPlayersStats(JSONObject json) {
        pts_buteur = DataUtil.manageInt(json, PTS_BUTEUR);
        id_personne = DataUtil.manageLong(json, ID_PERSONNE);
        id_journee = DataUtil.manageLong(json, ID_JOURNEE);
        nb_matchs_joues = DataUtil.manageInt(json, NB_MATCHS_JOUES);
        carton_double_jaune = DataUtil.manageInt(json, CARTON_DOUBLE_JAUNE);
        carton_jaune = DataUtil.manageInt(json, CARTON_JAUNE);
        poste_le_plus_joue = DataUtil.manageInt(json, POSTE_LE_PLUS_JOUE);
        // Kept as text; any parsing into a date is left to the caller.
        date = DataUtil.manageString(json, DATE);
        id_rencontre = DataUtil.manageLong(json, ID_RENCONTRE);
        penalites = DataUtil.manageInt(json, PENALITES);
        carton_blanc = DataUtil.manageInt(json, CARTON_BLANC);
        id_competition = DataUtil.manageLong(json, ID_COMPETITION);
        temps_de_jeu = DataUtil.manageInt(json, TEMPS_DE_JEU);
        titularisations = DataUtil.manageInt(json, TITULARISATIONS);
        id_somme_personnes_rencontres = DataUtil.manageLong(json, ID_SOMME_PERSONNES_RENCONTRES);
        drops = DataUtil.manageInt(json, DROPS);
        carton_rouge = DataUtil.manageInt(json, CARTON_ROUGE);
        transformations = DataUtil.manageInt(json, TRANSFORMATIONS);
        poste_le_plus_joue2 = DataUtil.manageInt(json, POSTE_LE_PLUS_JOUE2);
        entrees_en_jeu = DataUtil.manageInt(json, ENTREES_EN_JEU);
        pts = DataUtil.manageInt(json, PTS);
        essais = DataUtil.manageInt(json, ESSAIS);
    }

    /**
     * Must mirror writeToParcel: the five long fields (id_personne, id_journee, id_rencontre,
     * id_competition, id_somme_personnes_rencontres) are read with readLong at their written
     * positions, and reading one with readInt would misalign every later value.
     */
    public RankingPlayersStats(Parcel in) {
        pts_buteur = in.readInt();
        id_personne = in.readLong();
        id_journee = in.readLong();
        nb_matchs_joues = in.readInt();
        carton_double_jaune = in.readInt();
        carton_jaune = in.readInt();
        poste_le_plus_joue = in.readInt();
        date = in.readString();
        id_rencontre = in.readLong();
        penalites = in.readInt();
        carton_blanc = in.readInt();
        id_competition = in.readLong();
        temps_de_jeu = in.readInt();
        titularisations = in.readInt();
        id_somme_personnes_rencontres = in.readLong();
        drops = in.readInt();
        carton_rouge = in.readInt();
        transformations = in.readInt();
        poste_le_plus_joue2 = in.readInt();
        entrees_en_jeu = in.readInt();
        pts = in.readInt();
        essais = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pts_buteur);
        dest.writeLong(id_personne);
        dest.writeLong(id_journee);
        dest.writeInt(nb_matchs_joues);
        dest.writeInt(carton_double_jaune);
        dest.writeInt(carton_jaune);
        dest.writeInt(poste_le_plus_joue);
        dest.writeString(date);
        dest.writeLong(id_rencontre);
        dest.writeInt(penalites);
        dest.writeInt(carton_blanc);
        dest.writeLong(id_competition);
        dest.writeInt(temps_de_jeu);
        dest.writeInt(titularisations);
        dest.writeLong(id_somme_personnes_rencontres);
        dest.writeInt(drops);
        dest.writeInt(carton_rouge);
        dest.writeInt(transformations);
        dest.writeInt(poste_le_plus_joue2);
        dest.writeInt(entrees_en_jeu);
        dest.writeInt(pts);
        dest.writeInt(essais);
    }
}
