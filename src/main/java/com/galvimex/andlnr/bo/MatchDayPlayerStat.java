/*
 * Holds one player's line from a match-day ranking: identity values (id, prenom, nom, club,
 * position) plus a nested PlayerStat with per-match counters. Each class is built one of two ways:
 * from a JSONObject, reading each value by a fixed key through DataUtil, or from a Parcel, reading
 * values back in exactly the order writeToParcel wrote them. The outer JSON constructor hands the
 * "stat" sub-object to PlayerStat. The outer Parcel methods nest PlayerStat as a Parcelable, so
 * the two objects always travel together.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Every field is public and final, so an instance cannot change once either constructor has run.
 */
public class MatchDayPlayerStat implements Parcelable {

    /**
     * JSON keys read by the JSON constructor; renaming a constant changes which incoming value is
     * read, not the Java field it fills.
     */
    private static final String ID = "id";
    private static final String POSITION = "position";
    private static final String PRENOM = "prenom";
    private static final String NOM = "nom";
    private static final String CLUB = "club";
    private static final String STAT = "stat";

    public final int position;
    public final String prenom;
    public final long id;
    public final String club;
    public final String nom;
    public final PlayerStat stat;

    /**
     * Each value is read through DataUtil. optJSONObject returns null when "stat" is absent or is
     * not an object, and that null is passed straight to the PlayerStat constructor.
     */
    public MatchDayPlayerStat(final JSONObject jsonObject) {
        this.position = DataUtil.manageInt(jsonObject, MatchDayPlayerStat.POSITION);
        this.prenom = DataUtil.manageString(jsonObject, MatchDayPlayerStat.PRENOM);
        this.id = DataUtil.manageLong(jsonObject, MatchDayPlayerStat.ID);
        this.club = DataUtil.manageString(jsonObject, MatchDayPlayerStat.CLUB);
        this.nom = DataUtil.manageString(jsonObject, MatchDayPlayerStat.NOM);
        this.stat = new PlayerStat(jsonObject.optJSONObject(MatchDayPlayerStat.STAT));
    }

    /**
     * Must read in the same order and with the same types that writeToParcel writes: position int,
     * prenom, id long, club, nom, then stat. Swapping any two reads shifts every value after them.
     */
    public MatchDayPlayerStat(final Parcel source) {
        this.position = source.readInt();
        this.prenom = source.readString();
        this.id = source.readLong();
        this.club = source.readString();
        this.nom = source.readString();
        // Uses PlayerStat's class loader so the nested Parcelable, written together with its class
        // name, can be resolved when it is read back.
        this.stat = source.readParcelable(PlayerStat.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.position);
        dest.writeString(this.prenom);
        dest.writeLong(this.id);
        dest.writeString(this.club);
        dest.writeString(this.nom);
        // Written last so the nested object's bytes follow the plain values, matching the read
        // order in the Parcel constructor.
        dest.writeParcelable(this.stat, flags);
    }

    /**
     * Returns 0 because no value here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: Android looks up this static field to rebuild instances, for example
     * from createTypedArrayList in MatchDayStats.Ranking.
     */
    public static final Creator<MatchDayPlayerStat> CREATOR = new Creator<MatchDayPlayerStat>() {

        @Override
        public MatchDayPlayerStat createFromParcel(final Parcel in) {
            return new MatchDayPlayerStat(in);
        }

        @Override
        public MatchDayPlayerStat[] newArray(final int size) {
            return new MatchDayPlayerStat[size];
        }
    };

    /**
     * Per-match counters for one player, nested inside MatchDayPlayerStat and parcelled as its
     * last value.
     */
    public static class PlayerStat implements Parcelable {

        private static final String PTS_BUTEUR = "pts_buteur";
        private static final String ID_PERSONNE = "id_personne";
        private static final String TITULAIRE = "titulaire";
        private static final String ID_CLUB = "id_club";
        private static final String CARTON_DOUBLE_JAUNE = "carton_double_jaune";
        private static final String CARTON_JAUNE = "carton_jaune";
        private static final String ID_RENCONTRE = "id_rencontre";
        private static final String ID_SAISON = "id_saison";
        private static final String PENALITES = "penalites";
        private static final String CARTON_BLANC = "carton_blanc";
        private static final String TEMPS_DE_JEU = "temps_de_jeu";
        private static final String DROPS = "drops";
        private static final String CARTON_ROUGE = "carton_rouge";
        private static final String ID_PERSONNES_RENCONTRES = "id_personnes_rencontres";
        private static final String TRANSFORMATIONS = "transformations";
        private static final String PTS = "pts";
        private static final String ESSAIS = "essais";
        /**
         * The constant is named POSTE, but the key it reads is "role", and the value fills the
         * poste field.
         */
        private static final String POSTE = "role";

        public final int pts_buteur;
        public final int id_personne;
        public final int titulaire;
        public final int id_club;
        public final int carton_double_jaune;
        public final int carton_jaune;
        public final int id_rencontre;
        public final int id_saison;
        public final int penalites;
        public final boolean carton_blanc;
        public final int temps_de_jeu;
        public final int drops;
        public final boolean carton_rouge;
        public final int id_personnes_rencontres;
        public final int transformations;
        public final int pts;
        public final int essais;
        public final int poste;

        /**
         * Two values are booleans read with a default of false (carton_blanc, carton_rouge); every
         * other value is read as an int, titulaire included.
         */
        public PlayerStat(final JSONObject jsonObject) {
            this.pts_buteur = DataUtil.manageInt(jsonObject, PlayerStat.PTS_BUTEUR);
            this.id_personne = DataUtil.manageInt(jsonObject, PlayerStat.ID_PERSONNE);
            this.titulaire = DataUtil.manageInt(jsonObject, PlayerStat.TITULAIRE);
            this.id_club = DataUtil.manageInt(jsonObject, PlayerStat.ID_CLUB);
            this.carton_double_jaune = DataUtil.manageInt(jsonObject, PlayerStat.CARTON_DOUBLE_JAUNE);
            this.carton_jaune = DataUtil.manageInt(jsonObject, PlayerStat.CARTON_JAUNE);
            this.id_rencontre = DataUtil.manageInt(jsonObject, PlayerStat.ID_RENCONTRE);
            this.id_saison = DataUtil.manageInt(jsonObject, PlayerStat.ID_SAISON);
            this.penalites = DataUtil.manageInt(jsonObject, PlayerStat.PENALITES);
            this.carton_blanc = DataUtil.manageBoolean(jsonObject, PlayerStat.CARTON_BLANC, false);
            this.temps_de_jeu = DataUtil.manageInt(jsonObject, PlayerStat.TEMPS_DE_JEU);
            this.drops = DataUtil.manageInt(jsonObject, PlayerStat.DROPS);
            this.carton_rouge = DataUtil.manageBoolean(jsonObject, PlayerStat.CARTON_ROUGE, false);
            this.id_personnes_rencontres = DataUtil.manageInt(jsonObject, PlayerStat.ID_PERSONNES_RENCONTRES);
            this.transformations = DataUtil.manageInt(jsonObject, PlayerStat.TRANSFORMATIONS);
            this.pts = DataUtil.manageInt(jsonObject, PlayerStat.PTS);
            this.essais = DataUtil.manageInt(jsonObject, PlayerStat.ESSAIS);
            this.poste = DataUtil.manageInt(jsonObject, PlayerStat.POSTE);
        }

        /**
         * Read order mirrors writeToParcel value by value; the two booleans come back as single
         * bytes, so a stored 1 gives true and any other byte gives false.
         */
        public PlayerStat(final Parcel source) {
            this.pts_buteur = source.readInt();
            this.id_personne = source.readInt();
            this.titulaire = source.readInt();
            this.id_club = source.readInt();
            this.carton_double_jaune = source.readInt();
            this.carton_jaune = source.readInt();
            this.id_rencontre = source.readInt();
            this.id_saison = source.readInt();
            this.penalites = source.readInt();
            this.carton_blanc = source.readByte() == 1;
            this.temps_de_jeu = source.readInt();
            this.drops = source.readInt();
            this.carton_rouge = source.readByte() == 1;
            this.id_personnes_rencontres = source.readInt();
            this.transformations = source.readInt();
            this.pts = source.readInt();
            this.essais = source.readInt();
            this.poste = source.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.pts_buteur);
            dest.writeInt(this.id_personne);
            dest.writeInt(this.titulaire);
            dest.writeInt(this.id_club);
            dest.writeInt(this.carton_double_jaune);
            dest.writeInt(this.carton_jaune);
            dest.writeInt(this.id_rencontre);
            dest.writeInt(this.id_saison);
            dest.writeInt(this.penalites);
            // True is stored as byte 1 and false as byte 0, which the Parcel constructor decodes
            // with == 1; carton_rouge below uses the same encoding.
            dest.writeByte((byte) (this.carton_blanc ? 1 : 0));
            dest.writeInt(this.temps_de_jeu);
            dest.writeInt(this.drops);
            dest.writeByte((byte) (this.carton_rouge ? 1 : 0));
            dest.writeInt(this.id_personnes_rencontres);
            dest.writeInt(this.transformations);
            dest.writeInt(this.pts);
            dest.writeInt(this.essais);
            dest.writeInt(this.poste);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same role as the outer CREATOR; MatchDayPlayerStat's Parcel constructor depends on it
         * when it calls readParcelable.
         */
        public static final Creator<PlayerStat> CREATOR = new Creator<PlayerStat>() {

            @Override
            public PlayerStat createFromParcel(final Parcel in) {
                return new PlayerStat(in);
            }

            @Override
            public PlayerStat[] newArray(final int size) {
                return new PlayerStat[size];
            }
        };
    }
}
