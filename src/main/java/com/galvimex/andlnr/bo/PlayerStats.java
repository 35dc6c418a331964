/*
 * Models statistics parsed from JSON server responses as immutable objects that Android can pass
 * between components through a Parcel. Each class has two ways in: a constructor reading a
 * JSONObject through DataUtil, and a constructor reading a Parcel, reached through its static
 * CREATOR. PlayerStats pairs a Player with a Stats, both built from the same flat JSON object.
 * PlayerMatch is nested here but no PlayerStats field holds one; it splits a match entry into four
 * sub-objects, each read from its own nested JSON object. In every class, writeToParcel must write
 * values in exactly the order that the Parcel constructor reads them back.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Holds two final Parcelable parts that are parcelled one after the other, player first and then
 * stats, so the read and write orders must stay in step.
 */
public class PlayerStats implements Parcelable {

    /**
     * Built from the same JSONObject as stats; it must implement Parcelable because writeToParcel
     * hands it to Parcel.writeParcelable.
     */
    public final Player player;
    /**
     * Carries the sixteen numeric totals parsed from the same top-level JSON object as player, not
     * from a nested one.
     */
    public final Stats stats;

    /**
     * Sixteen int totals with no nesting; each JSON key constant below feeds exactly one field in
     * the JSON constructor.
     */
    public static class Stats implements Parcelable {

        /**
         * JSON keys are English while several field names differ from them, so the pairing is only
         * visible in the JSON constructor; for example, TENURE fills titularisations and TRIES
         * fills essais.
         */
        private static final String PTS_BUTEUR = "pts_buteur";
        private static final String NB_MATCHS_PLAYED = "nb_matchs_played";
        private static final String DOUBLE_YELLOW_CARDS = "double_yellow_cards";
        private static final String YELLOW_CARDS = "yellow_cards";
        private static final String MOST_PLAYED_POSITION = "most_played_position";
        private static final String PENALITES = "penalites";
        private static final String WHITE_CARDS = "white_cards";
        private static final String TIME_PLAYED = "time_played";
        private static final String TENURE = "tenure";
        private static final String DROPS = "drops";
        private static final String RED_CARDS = "red_cards";
        private static final String TRANSFORMATIONS = "transformations";
        private static final String MOST_PLAYED_POSITION2 = "most_played_position2";
        private static final String ENTRIES_INTO_PLAY = "entries_into_play";
        private static final String POINTS = "points";
        private static final String TRIES = "tries";

        /**
         * Field declaration order matches the Parcel order used by the Parcel constructor and
         * writeToParcel, which keeps the three lists easy to compare line by line.
         */
        public final int pts_buteur;
        public final int nb_matchs_played;
        public final int carton_double_jaune;
        public final int carton_jaune;
        public final int poste_le_plus_joue;
        public final int penalites;
        public final int carton_blanc;
        public final int temps_de_jeu;
        public final int titularisations;
        public final int drops;
        public final int carton_rouge;
        public final int transformations;
        public final int poste_le_plus_joue2;
        public final int entrees_en_jeu;
        public final int pts;
        public final int essais;

        /**
         * Reads the sixteen ints in the same order writeToParcel wrote them; a Parcel holds no
         * field names, so any mismatch in order shifts every later value into the wrong field
         * without an error.
         */
        public Stats(Parcel in) {
            pts_buteur = in.readInt();
            nb_matchs_played = in.readInt();
            carton_double_jaune = in.readInt();
            carton_jaune = in.readInt();
            poste_le_plus_joue = in.readInt();
            penalites = in.readInt();
            carton_blanc = in.readInt();
            temps_de_jeu = in.readInt();
            titularisations = in.readInt();
            drops = in.readInt();
            carton_rouge = in.readInt();
            transformations = in.readInt();
            poste_le_plus_joue2 = in.readInt();
            entrees_en_jeu = in.readInt();
            pts = in.readInt();
            essais = in.readInt();
        }

        /**
         * Each field is filled by DataUtil.manageInt with its matching key constant; what a
         * missing or non-numeric key yields is decided by DataUtil, not here.
         */
        public Stats(JSONObject object) {
            pts_buteur = DataUtil.manageInt(object, PTS_BUTEUR);
            nb_matchs_played = DataUtil.manageInt(object, NB_MATCHS_PLAYED);
            carton_double_jaune = DataUtil.manageInt(object, DOUBLE_YELLOW_CARDS);
            carton_jaune = DataUtil.manageInt(object, YELLOW_CARDS);
            poste_le_plus_joue = DataUtil.manageInt(object, MOST_PLAYED_POSITION);
            penalites = DataUtil.manageInt(object, PENALITES);
            carton_blanc = DataUtil.manageInt(object, WHITE_CARDS);
            temps_de_jeu = DataUtil.manageInt(object, TIME_PLAYED);
            // The key names do not match the field names here: TENURE fills titularisations, and
            // ENTRIES_INTO_PLAY further down fills entrees_en_jeu.
            titularisations = DataUtil.manageInt(object, TENURE);
            drops = DataUtil.manageInt(object, DROPS);
            carton_rouge = DataUtil.manageInt(object, RED_CARDS);
            transformations = DataUtil.manageInt(object, TRANSFORMATIONS);
            poste_le_plus_joue2 = DataUtil.manageInt(object, MOST_PLAYED_POSITION2);
            entrees_en_jeu = DataUtil.manageInt(object, ENTRIES_INTO_PLAY);
            pts = DataUtil.manageInt(object, POINTS);
            essais = DataUtil.manageInt(object, TRIES);
        }

        /**
         * Returning 0 tells Android the parcelled form contains no file descriptors, which holds
         * because only ints are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields as sixteen consecutive ints; to add a field, add it at the same
         * position here and in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pts_buteur);
            dest.writeInt(nb_matchs_played);
            dest.writeInt(carton_double_jaune);
            dest.writeInt(carton_jaune);
            dest.writeInt(poste_le_plus_joue);
            dest.writeInt(penalites);
            dest.writeInt(carton_blanc);
            dest.writeInt(temps_de_jeu);
            dest.writeInt(titularisations);
            dest.writeInt(drops);
            dest.writeInt(carton_rouge);
            dest.writeInt(transformations);
            dest.writeInt(poste_le_plus_joue2);
            dest.writeInt(entrees_en_jeu);
            dest.writeInt(pts);
            dest.writeInt(essais);
        }

        /**
         * Android uses this static field, found by its required name CREATOR, to rebuild Stats
         * from a Parcel, for example when PlayerStats reads it with readParcelable.
         */
        public static final Parcelable.Creator<Stats> CREATOR = new Parcelable.Creator<Stats>() {
            @Override
            public Stats createFromParcel(final Parcel in) {
                return new Stats(in);
            }

            @Override
            public Stats[] newArray(final int size) {
                return new Stats[size];
            }
        };
    }

    /**
     * Kept private because outside code rebuilds instances through CREATOR; it reads player before
     * stats to mirror writeToParcel.
     */
    private PlayerStats(Parcel in) {
        // readParcelable needs a class loader that can find the concrete class named in the
        // Parcel, so each call passes the loader of the class it expects back.
        player = in.readParcelable(Player.class.getClassLoader());
        stats = in.readParcelable(Stats.class.getClassLoader());
    }

    /**
     * Both parts read the same JSONObject, so the player fields and the stats keys must sit side
     * by side at the top level of one response object.
     */
    public PlayerStats(final JSONObject object) {
        player = new Player(object);
        stats = new Stats(object);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to each part's own writeToParcel through writeParcelable, which also records the
     * class name so that readParcelable can pick the right CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(player, flags);
        dest.writeParcelable(stats, flags);
    }

    /**
     * The entry point Android uses to unparcel a PlayerStats, for example from an Intent extra or
     * a Bundle; newArray lets it build typed arrays.
     */
    public static final Parcelable.Creator<PlayerStats> CREATOR = new Parcelable.Creator<PlayerStats>() {
        @Override
        public PlayerStats createFromParcel(final Parcel in) {
            return new PlayerStats(in);
        }

        @Override
        public PlayerStats[] newArray(final int size) {
            return new PlayerStats[size];
        }
    };

    /**
     * Groups one match entry into four parts read from the keys stat, match, hostingclub and
     * visitingclub; both clubs share the PlayerMatchClub type and differ only by key.
     */
    public static final class PlayerMatch implements Parcelable {
        public final PlayerMatchStat stat;
        public final PlayerMatchInfo match;
        public final PlayerMatchClub hostingclub;
        public final PlayerMatchClub visitingclub;

        /**
         * Names of the nested JSON objects inside one match entry; each is read with optJSONObject
         * rather than getJSONObject.
         */
        private static final String STAT = "stat";
        private static final String MATCH = "match";
        private static final String HOSTINGCLUB = "hostingclub";
        private static final String VISITINGCLUB = "visitingclub";

        /**
         * optJSONObject returns null when a key is absent or not a JSON object, so in that case
         * the sub-constructor receives null instead of this constructor throwing.
         */
        public PlayerMatch(JSONObject object) {
            // The stat object supplies the per-match player figures, parsed by PlayerMatchStat
            // with its own set of keys.
            stat = new PlayerMatchStat(object.optJSONObject(STAT));
            match = new PlayerMatchInfo(object.optJSONObject(MATCH));
            hostingclub = new PlayerMatchClub(object.optJSONObject(HOSTINGCLUB));
            visitingclub = new PlayerMatchClub(object.optJSONObject(VISITINGCLUB));
        }

        /**
         * The Parcel order is stat, match, hostingclub, visitingclub, the same order writeToParcel
         * uses; the two clubs share a loader because they share a class.
         */
        public PlayerMatch(Parcel in) {
            stat = in.readParcelable(PlayerMatchStat.class.getClassLoader());
            match = in.readParcelable(PlayerMatchInfo.class.getClassLoader());
            hostingclub = in.readParcelable(PlayerMatchClub.class.getClassLoader());
            visitingclub = in.readParcelable(PlayerMatchClub.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each sub-object is written through writeParcelable, which stores its class name ahead of
         * its fields so the matching readParcelable calls can restore it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(stat, flags);
            dest.writeParcelable(match, flags);
            dest.writeParcelable(hostingclub, flags);
            dest.writeParcelable(visitingclub, flags);
        }

        /**
         * Rebuilds a PlayerMatch from a Parcel by calling the public Parcel constructor; newArray
         * supports typed arrays of matches.
         */
        public static final Parcelable.Creator<PlayerMatch> CREATOR = new Parcelable.Creator<PlayerMatch>() {
            @Override
            public PlayerMatch createFromParcel(final Parcel in) {
                return new PlayerMatch(in);
            }

            @Override
            public PlayerMatch[] newArray(final int size) {
                return new PlayerMatch[size];
            }
        };

        /**
         * Per-match figures for one player; every value is an int except cartonBlanc, which is a
         * boolean in memory and a single byte in the Parcel.
         */
        public static class PlayerMatchStat implements Parcelable {
            public final int idClub;
            public final int ptsButeur;
            public final int idRencontre;
            public final int tempsDeJeu;
            public final int titulaire;
            public final int idSaison;
            public final int cartonRouge;
            /**
             * The only boolean field in this class, which is why it alone is parcelled with
             * writeByte instead of writeInt.
             */
            public final boolean cartonBlanc;
            public final int cartonDoubleJaune;
            public final int penalites;
            public final int idPersonnesRencontres;
            public final int drops;
            public final int cartonJaune;
            public final int transformations;
            public final int idPersonne;
            public final int pts;
            public final int essais;
            public final int poste;

            private static final String IDCLUB = "idClub";
            private static final String PTSBUTEUR = "ptsButeur";
            private static final String IDRENCONTRE = "idRencontre";
            private static final String TEMPSDEJEU = "tempsDeJeu";
            private static final String TITULAIRE = "titulaire";
            private static final String IDSAISON = "idSaison";
            private static final String CARTONROUGE = "cartonRouge";
            private static final String CARTONBLANC = "cartonBlanc";
            private static final String CARTONDOUBLEJAUNE = "cartonDoubleJaune";
            private static final String PENALITES = "penalites";
            private static final String IDPERSONNESRENCONTRES = "idPersonnesRencontres";
            private static final String DROPS = "drops";
            private static final String CARTONJAUNE = "cartonJaune";
            private static final String TRANSFORMATIONS = "transformations";
            private static final String IDPERSONNE = "idPersonne";
            private static final String PTS = "pts";
            private static final String ESSAIS = "essais";
            /**
             * The field is named poste but its JSON key is role, so renaming the constant or the
             * field needs care to keep the mapping.
             */
            private static final String POSTE = "role";

            /**
             * Most keys here match the camelCase field names; the exceptions are cartonRouge and
             * cartonBlanc, read as booleans, and poste, read from role.
             */
            public PlayerMatchStat(JSONObject object) {
                idClub = DataUtil.manageInt(object, IDCLUB);
                ptsButeur = DataUtil.manageInt(object, PTSBUTEUR);
                idRencontre = DataUtil.manageInt(object, IDRENCONTRE);
                tempsDeJeu = DataUtil.manageInt(object, TEMPSDEJEU);
                titulaire = DataUtil.manageInt(object, TITULAIRE);
                idSaison = DataUtil.manageInt(object, IDSAISON);
                // The JSON value is read as a boolean with default false and stored as an int:
                // true becomes 1 and false becomes 0, so it parcels like the other ints.
                cartonRouge = (DataUtil.manageBoolean(object, CARTONROUGE, false)) ? 1 : 0;
                // Kept as a boolean, with false as the default passed to DataUtil.manageBoolean.
                cartonBlanc = DataUtil.manageBoolean(object, CARTONBLANC, false);
                cartonDoubleJaune = DataUtil.manageInt(object, CARTONDOUBLEJAUNE);
                penalites = DataUtil.manageInt(object, PENALITES);
                idPersonnesRencontres = DataUtil.manageInt(object, IDPERSONNESRENCONTRES);
                drops = DataUtil.manageInt(object, DROPS);
                cartonJaune = DataUtil.manageInt(object, CARTONJAUNE);
                transformations = DataUtil.manageInt(object, TRANSFORMATIONS);
                idPersonne = DataUtil.manageInt(object, IDPERSONNE);
                pts = DataUtil.manageInt(object, PTS);
                essais = DataUtil.manageInt(object, ESSAIS);
                poste = DataUtil.manageInt(object, POSTE);
            }

            /**
             * Restores the fields in the written order: seven ints, the cartonBlanc byte as the
             * eighth value, then ten more ints.
             */
            public PlayerMatchStat(Parcel in) {
                idClub = in.readInt();
                ptsButeur = in.readInt();
                idRencontre = in.readInt();
                tempsDeJeu = in.readInt();
                titulaire = in.readInt();
                idSaison = in.readInt();
                cartonRouge = in.readInt();
                // A byte equal to 1 gives true; any other value, including 0, gives false.
                cartonBlanc = (in.readByte() == 1);
                cartonDoubleJaune = in.readInt();
                penalites = in.readInt();
                idPersonnesRencontres = in.readInt();
                drops = in.readInt();
                cartonJaune = in.readInt();
                transformations = in.readInt();
                idPersonne = in.readInt();
                pts = in.readInt();
                essais = in.readInt();
                poste = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Mirrors the Parcel constructor order, including the single byte for cartonBlanc
             * between cartonRouge and cartonDoubleJaune.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(idClub);
                dest.writeInt(ptsButeur);
                dest.writeInt(idRencontre);
                dest.writeInt(tempsDeJeu);
                dest.writeInt(titulaire);
                dest.writeInt(idSaison);
                dest.writeInt(cartonRouge);
                // Parcel has no plain boolean writer in this code, so true is written as byte 1
                // and false as byte 0, matching the comparison with 1 on read.
                dest.writeByte((byte) (cartonBlanc ? 1 : 0));
                dest.writeInt(cartonDoubleJaune);
                dest.writeInt(penalites);
                dest.writeInt(idPersonnesRencontres);
                dest.writeInt(drops);
                dest.writeInt(cartonJaune);
                dest.writeInt(transformations);
                dest.writeInt(idPersonne);
                dest.writeInt(pts);
                dest.writeInt(essais);
                dest.writeInt(poste);
            }
            /**
             * Lets readParcelable in PlayerMatch rebuild this class from its Parcel constructor.
             */
            public static final Parcelable.Creator<PlayerMatchStat> CREATOR = new Parcelable.Creator<PlayerMatchStat>() {
                @Override
                public PlayerMatchStat createFromParcel(final Parcel in) {
                    return new PlayerMatchStat(in);
                }

                @Override
                public PlayerMatchStat[] newArray(final int size) {
                    return new PlayerMatchStat[size];
                }
            };
        }

        /**
         * Match details stored as four strings, three booleans, one long id and ints for the rest;
         * field names and JSON keys are identical lowercase words.
         */
        public static class PlayerMatchInfo implements Parcelable {
            public final int visitingcluborselectionid;
            public final int sportivesupervisor;
            public final int hostingdelegate;
            public final int goalarbitrator2id;
            /**
             * One of three boolean fields, together with exportmode and isdelayed; each is
             * parcelled as a single byte.
             */
            public final boolean isvalidated;
            public final int spectators;
            public final int n5tharbitratorid;
            public final String info;
            public final int visitingscore;
            /**
             * The only long field in this class, read with manageLong and parcelled with writeLong
             * and readLong, so those three must change together.
             */
            public final long id;
            public final int hostingbonus;
            public final int dayposition;
            public final int sportivedelegate;
            public final int visitingdelegate;
            public final int weatherconditionid;
            public final int medicaldelegate;
            public final boolean exportmode;
            public final String number;
            public final int dayid;
            public final int videoarbitratorid;
            public final int hostingcluborselectionid;
            public final int arbitratorid;
            public final int hostinghtscore;
            public final int forfeitcluborselectionid;
            public final int hostingscore;
            public final int sportivedelegate2;
            public final boolean isdelayed;
            public final int n4tharbitratorid;
            public final int stadiumid;
            public final String dayandtime;
            public final int toucharbitrator2id;
            public final int goalarbitratorid;
            public final int toucharbitrator1id;
            public final int visitinghtscore;
            public final int visitingbonus;
            public final String season;

            private static final String VISITINGCLUBORSELECTIONID = "visitingcluborselectionid";
            private static final String SPORTIVESUPERVISOR = "sportivesupervisor";
            private static final String HOSTINGDELEGATE = "hostingdelegate";
            private static final String GOALARBITRATOR2ID = "goalarbitrator2id";
            private static final String ISVALIDATED = "isvalidated";
            private static final String SPECTATORS = "spectators";
            private static final String N5THARBITRATORID = "n5tharbitratorid";
            private static final String INFO = "info";
            private static final String VISITINGSCORE = "visitingscore";
            private static final String ID = "id";
            private static final String HOSTINGBONUS = "hostingbonus";
            private static final String DAYPOSITION = "dayposition";
            private static final String SPORTIVEDELEGATE = "sportivedelegate";
            private static final String VISITINGDELEGATE = "visitingdelegate";
            private static final String WEATHERCONDITIONID = "weatherconditionid";
            private static final String MEDICALDELEGATE = "medicaldelegate";
            private static final String EXPORTMODE = "exportmode";
            private static final String NUMBER = "number";
            private static final String DAYID = "dayid";
            private static final String VIDEOARBITRATORID = "videoarbitratorid";
            private static final String HOSTINGCLUBORSELECTIONID = "hostingcluborselectionid";
            private static final String ARBITRATORID = "arbitratorid";
            private static final String HOSTINGHTSCORE = "hostinghtscore";
            private static final String FORFEITCLUBORSELECTIONID = "forfeitcluborselectionid";
            private static final String HOSTINGSCORE = "hostingscore";
            private static final String SPORTIVEDELEGATE2 = "sportivedelegate2";
            private static final String ISDELAYED = "isdelayed";
            private static final String N4THARBITRATORID = "n4tharbitratorid";
            private static final String STADIUMID = "stadiumid";
            private static final String DAYANDTIME = "dayandtime";
            private static final String TOUCHARBITRATOR2ID = "toucharbitrator2id";
            private static final String GOALARBITRATORID = "goalarbitratorid";
            private static final String TOUCHARBITRATOR1ID = "toucharbitrator1id";
            private static final String VISITINGHTSCORE = "visitinghtscore";
            private static final String VISITINGBONUS = "visitingbonus";
            private static final String SEASON = "season";

            /**
             * Chooses the DataUtil reader by field type: manageInt for ints, manageBoolean with
             * default false for the three flags, manageLong for id, and manageString for the four
             * text fields.
             */
            public PlayerMatchInfo(JSONObject object) {
                visitingcluborselectionid = DataUtil.manageInt(object, VISITINGCLUBORSELECTIONID);
                sportivesupervisor = DataUtil.manageInt(object, SPORTIVESUPERVISOR);
                hostingdelegate = DataUtil.manageInt(object, HOSTINGDELEGATE);
                goalarbitrator2id = DataUtil.manageInt(object, GOALARBITRATOR2ID);
                // The default false is passed explicitly, as it is for exportmode and isdelayed
                // below.
                isvalidated = DataUtil.manageBoolean(object, ISVALIDATED, false);
                spectators = DataUtil.manageInt(object, SPECTATORS);
                n5tharbitratorid = DataUtil.manageInt(object, N5THARBITRATORID);
                // info, number, dayandtime and season are the text fields; number and dayandtime
                // are kept as raw strings and not converted to numbers or dates here.
                info = DataUtil.manageString(object, INFO);
                visitingscore = DataUtil.manageInt(object, VISITINGSCORE);
                // Read as a long, unlike the many int ids around it.
                id = DataUtil.manageLong(object, ID);
                hostingbonus = DataUtil.manageInt(object, HOSTINGBONUS);
                dayposition = DataUtil.manageInt(object, DAYPOSITION);
                sportivedelegate = DataUtil.manageInt(object, SPORTIVEDELEGATE);
                visitingdelegate = DataUtil.manageInt(object, VISITINGDELEGATE);
                weatherconditionid = DataUtil.manageInt(object, WEATHERCONDITIONID);
                medicaldelegate = DataUtil.manageInt(object, MEDICALDELEGATE);
                exportmode = DataUtil.manageBoolean(object, EXPORTMODE, false);
                number = DataUtil.manageString(object, NUMBER);
                dayid = DataUtil.manageInt(object, DAYID);
                videoarbitratorid = DataUtil.manageInt(object, VIDEOARBITRATORID);
                hostingcluborselectionid = DataUtil.manageInt(object, HOSTINGCLUBORSELECTIONID);
                arbitratorid = DataUtil.manageInt(object, ARBITRATORID);
                hostinghtscore = DataUtil.manageInt(object, HOSTINGHTSCORE);
                forfeitcluborselectionid = DataUtil.manageInt(object, FORFEITCLUBORSELECTIONID);
                hostingscore = DataUtil.manageInt(object, HOSTINGSCORE);
                sportivedelegate2 = DataUtil.manageInt(object, SPORTIVEDELEGATE2);
                isdelayed = DataUtil.manageBoolean(object, ISDELAYED, false);
                n4tharbitratorid = DataUtil.manageInt(object, N4THARBITRATORID);
                stadiumid = DataUtil.manageInt(object, STADIUMID);
                dayandtime = DataUtil.manageString(object, DAYANDTIME);
                toucharbitrator2id = DataUtil.manageInt(object, TOUCHARBITRATOR2ID);
                goalarbitratorid = DataUtil.manageInt(object, GOALARBITRATORID);
                toucharbitrator1id = DataUtil.manageInt(object, TOUCHARBITRATOR1ID);
                visitinghtscore = DataUtil.manageInt(object, VISITINGHTSCORE);
                visitingbonus = DataUtil.manageInt(object, VISITINGBONUS);
                season = DataUtil.manageString(object, SEASON);
            }

            /**
             * Restores the fields in the order writeToParcel used; the readByte calls come at
             * positions five, seventeen and twenty-seven and must match the writeByte calls there.
             */
            public PlayerMatchInfo(final Parcel in) {
                visitingcluborselectionid = in.readInt();
                sportivesupervisor = in.readInt();
                hostingdelegate = in.readInt();
                goalarbitrator2id = in.readInt();
                // A stored byte of 1 gives true; any other value gives false, the same rule used
                // for exportmode and isdelayed.
                isvalidated = in.readByte() == 1;
                spectators = in.readInt();
                n5tharbitratorid = in.readInt();
                // Parcel.writeString and readString accept null, so a null string survives the
                // round trip as null.
                info = in.readString();
                visitingscore = in.readInt();
                // Must be readLong because writeToParcel uses writeLong here; reading an int
                // instead would shift every later value.
                id = in.readLong();
                hostingbonus = in.readInt();
                dayposition = in.readInt();
                sportivedelegate = in.readInt();
                visitingdelegate = in.readInt();
                weatherconditionid = in.readInt();
                medicaldelegate = in.readInt();
                exportmode = in.readByte() == 1;
                number = in.readString();
                dayid = in.readInt();
                videoarbitratorid = in.readInt();
                hostingcluborselectionid = in.readInt();
                arbitratorid = in.readInt();
                hostinghtscore = in.readInt();
                forfeitcluborselectionid = in.readInt();
                hostingscore = in.readInt();
                sportivedelegate2 = in.readInt();
                isdelayed = in.readByte() == 1;
                n4tharbitratorid = in.readInt();
                stadiumid = in.readInt();
                dayandtime = in.readString();
                toucharbitrator2id = in.readInt();
                goalarbitratorid = in.readInt();
                toucharbitrator1id = in.readInt();
                visitinghtscore = in.readInt();
                visitingbonus = in.readInt();
                season = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fields in the same order as the Parcel constructor reads them; the
             * booleans become bytes 1 or 0, the strings may be null.
             */
            @Override
            public void writeToParcel(final Parcel dest, final int flags) {
                dest.writeInt(visitingcluborselectionid);
                dest.writeInt(sportivesupervisor);
                dest.writeInt(hostingdelegate);
                dest.writeInt(goalarbitrator2id);
                // true is written as byte 1 and false as byte 0, to match the comparison with 1 on
                // read.
                dest.writeByte((byte) (isvalidated ? 1 : 0));
                dest.writeInt(spectators);
                dest.writeInt(n5tharbitratorid);
                dest.writeString(info);
                dest.writeInt(visitingscore);
                dest.writeLong(id);
                dest.writeInt(hostingbonus);
                dest.writeInt(dayposition);
                dest.writeInt(sportivedelegate);
                dest.writeInt(visitingdelegate);
                dest.writeInt(weatherconditionid);
                dest.writeInt(medicaldelegate);
                dest.writeByte((byte) (exportmode ? 1 : 0));
                dest.writeString(number);
                dest.writeInt(dayid);
                dest.writeInt(videoarbitratorid);
                dest.writeInt(hostingcluborselectionid);
                dest.writeInt(arbitratorid);
                dest.writeInt(hostinghtscore);
                dest.writeInt(forfeitcluborselectionid);
                dest.writeInt(hostingscore);
                dest.writeInt(sportivedelegate2);
                dest.writeByte((byte) (isdelayed ? 1 : 0));
                dest.writeInt(n4tharbitratorid);
                dest.writeInt(stadiumid);
                dest.writeString(dayandtime);
                dest.writeInt(toucharbitrator2id);
                dest.writeInt(goalarbitratorid);
                dest.writeInt(toucharbitrator1id);
                dest.writeInt(visitinghtscore);
                dest.writeInt(visitingbonus);
                dest.writeString(season);
            }

            /**
             * Lets PlayerMatch rebuild its match part through readParcelable.
             */
            public static final Parcelable.Creator<PlayerMatchInfo> CREATOR = new Parcelable.Creator<PlayerMatchInfo>() {
                @Override
                public PlayerMatchInfo createFromParcel(final Parcel in) {
                    return new PlayerMatchInfo(in);
                }

                @Override
                public PlayerMatchInfo[] newArray(final int size) {
                    return new PlayerMatchInfo[size];
                }
            };
        }

        /**
         * Club details for either side of a match: a long id, four strings and two ints.
         */
        public static class PlayerMatchClub implements Parcelable {
            public final long id;
            public final String logo;
            public final String accr;
            public final String longname;
            public final int exportcode;
            public final String name;
            public final int countryid;

            private static final String ID = "id";
            private static final String LOGO = "logo";
            /**
             * Used only as the second key passed with LOGO when reading logo, not as a field of
             * its own.
             */
            private static final String URL = "url";
            private static final String ACCR = "accr";
            private static final String LONGNAME = "longname";
            private static final String EXPORTCODE = "exportcode";
            private static final String NAME = "name";
            private static final String COUNTRYID = "countryid";

            /**
             * Field assignment order here does not matter, because final fields may be set in any
             * order; only the Parcel order matters, and there logo comes second.
             */
            public PlayerMatchClub(JSONObject object) {
                id = DataUtil.manageLong(object, ID);
                accr = DataUtil.manageString(object, ACCR);
                longname = DataUtil.manageString(object, LONGNAME);
                exportcode = DataUtil.manageInt(object, EXPORTCODE);
                name = DataUtil.manageString(object, NAME);
                countryid = DataUtil.manageInt(object, COUNTRYID);
                // Unlike the other string reads, this call passes two keys, LOGO and URL, to
                // DataUtil.manageString.
                logo = DataUtil.manageString(object, LOGO, URL);
            }

            /**
             * Reads id as a long first, then logo, accr and longname, the int exportcode, name,
             * and the int countryid, matching writeToParcel.
             */
            public PlayerMatchClub(Parcel in) {
                id = in.readLong();
                logo = in.readString();
                accr = in.readString();
                longname = in.readString();
                exportcode = in.readInt();
                name = in.readString();
                countryid = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes in the same sequence the Parcel constructor reads: id, logo, accr, longname,
             * exportcode, name, countryid.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(logo);
                dest.writeString(accr);
                dest.writeString(longname);
                dest.writeInt(exportcode);
                dest.writeString(name);
                dest.writeInt(countryid);
            }

            /**
             * Rebuilds either club of a PlayerMatch, since hostingclub and visitingclub both use
             * this CREATOR.
             */
            public static final Parcelable.Creator<PlayerMatchClub> CREATOR = new Parcelable.Creator<PlayerMatchClub>() {
                @Override
                public PlayerMatchClub createFromParcel(final Parcel in) {
                    return new PlayerMatchClub(in);
                }

                @Override
                public PlayerMatchClub[] newArray(final int size) {
                    return new PlayerMatchClub[size];
                }
            };
        }
    }
}
