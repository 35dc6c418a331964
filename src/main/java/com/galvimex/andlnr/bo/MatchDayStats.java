/*
 * Models the statistics for one match day: overall totals, a Ranking made of club lists and player
 * lists, and a day name. The top-level JSON constructor gives the "totaux" object to Total and the
 * "classement" object to Ranking, which in turn builds MatchDayStatsItem and MatchDayPlayerStat
 * entries. The day name is not read from JSON directly; it is copied from the first club entry in
 * the attaque list, so Ranking must be built before it. All three classes implement Parcelable,
 * and each Parcel constructor reads values in the exact order its writeToParcel writes them.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDayStats implements Parcelable {

    private static final String ID = "id";
    private static final String TOTAUX = "totaux";
    private static final String CLASSEMENT = "classement";

    public final long id;
    public final Total totaux;
    public final Ranking classement;
    public final String nomJournee;

    /**
     * id comes from org.json's optLong, which yields 0 when the key is missing, rather than from
     * DataUtil.
     */
    public MatchDayStats(final JSONObject jsonObject) {
        this.id = jsonObject.optLong(MatchDayStats.ID);
        this.totaux = new Total(jsonObject.optJSONObject(MatchDayStats.TOTAUX));
        this.classement = new Ranking(jsonObject.optJSONObject(MatchDayStats.CLASSEMENT));
        // Defaults to an empty string. For example, with an attaque list of two entries whose
        // first carries nomJournee "Round 5", the field becomes "Round 5"; with an empty list it
        // stays "".
        String nomJournee = "";
        if (this.classement.attaque != null
                && this.classement.attaque.size() > 0) {
            nomJournee = this.classement.attaque.get(0).nomJournee;
        }
        this.nomJournee = nomJournee;
    }

    /**
     * Reads id, totaux, classement and nomJournee in the order writeToParcel writes them; each
     * nested object is resolved with its own class loader.
     */
    public MatchDayStats(Parcel in) {
        this.id = in.readLong();
        this.totaux = in.readParcelable(Total.class.getClassLoader());
        this.classement = in.readParcelable(Ranking.class.getClassLoader());
        this.nomJournee = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.id);
        dest.writeParcelable(this.totaux, flags);
        dest.writeParcelable(this.classement, flags);
        // nomJournee is parcelled as a stored value rather than recomputed, so the Parcel
        // constructor does not depend on the contents of the Ranking.
        dest.writeString(nomJournee);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchDayStats> CREATOR = new Creator<MatchDayStats>() {

        @Override
        public MatchDayStats createFromParcel(final Parcel source) {
            return new MatchDayStats(source);
        }

        @Override
        public MatchDayStats[] newArray(final int size) {
            return new MatchDayStats[size];
        }
    };

    /**
     * Six ranking lists: three of club rows and three of player rows. The fields are public and
     * not final, so callers can replace a list after construction.
     */
    public static class Ranking implements Parcelable {

        private static final String ATTAQUE = "attaque";
        private static final String DEFENSE = "defense";
        private static final String DISCIPLINE = "discipline";
        private static final String REALISATEURS = "realisateurs";
        private static final String BUTEURS = "buteurs";
        private static final String MARQUEURS = "marqueurs";

        public List<MatchDayStatsItem> attaque;
        public List<MatchDayStatsItem> defense;
        public List<MatchDayStatsItem> discipline;
        public List<MatchDayPlayerStat> realisateurs;
        public List<MatchDayPlayerStat> buteurs;
        public List<MatchDayPlayerStat> marqueurs;

        /**
         * After this constructor every list is non-null: a null jsonObject, a missing key or a
         * value that is not an array each yield an empty list.
         */
        public Ranking(final JSONObject jsonObject) {
            this.attaque = this.readClubList(jsonObject, Ranking.ATTAQUE);
            this.defense = this.readClubList(jsonObject, Ranking.DEFENSE);
            this.discipline = this.readClubList(jsonObject, Ranking.DISCIPLINE);
            this.realisateurs = this.readPlayerList(jsonObject, Ranking.REALISATEURS);
            this.buteurs = this.readPlayerList(jsonObject, Ranking.BUTEURS);
            this.marqueurs = this.readPlayerList(jsonObject, Ranking.MARQUEURS);
        }

        /**
         * Builds one MatchDayStatsItem per array element, in array order; an array of three
         * objects gives a list of size 3. optJSONObject(i) returns null for an element that is not
         * an object, and that null goes to the item constructor.
         */
        private List<MatchDayStatsItem> readClubList(final JSONObject jsonObject, final String key) {
            final List<MatchDayStatsItem> result = new ArrayList<MatchDayStatsItem>();

            final JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(new MatchDayStatsItem(jsonArray.optJSONObject(i)));
                }
            }

            return result;
        }

        /**
         * Same walk as readClubList, producing MatchDayPlayerStat entries, with the same handling
         * of null and empty input.
         */
        private List<MatchDayPlayerStat> readPlayerList(final JSONObject jsonObject, final String key) {
            final List<MatchDayPlayerStat> result = new ArrayList<MatchDayPlayerStat>();

            final JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray(key);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(new MatchDayPlayerStat(jsonArray.optJSONObject(i)));
                }
            }

            return result;
        }

        /**
         * Reads the six lists in the order writeToParcel writes them; each createTypedArrayList
         * call uses the CREATOR of the matching element type, so club lists and player lists must
         * not be swapped.
         */
        public Ranking(Parcel in) {
            this.attaque = in.createTypedArrayList(MatchDayStatsItem.CREATOR);
            this.defense = in.createTypedArrayList(MatchDayStatsItem.CREATOR);
            this.discipline = in.createTypedArrayList(MatchDayStatsItem.CREATOR);
            this.realisateurs = in.createTypedArrayList(MatchDayPlayerStat.CREATOR);
            this.buteurs = in.createTypedArrayList(MatchDayPlayerStat.CREATOR);
            this.marqueurs = in.createTypedArrayList(MatchDayPlayerStat.CREATOR);
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // writeTypedList writes the size followed by each element; a null list is written as a
            // marker that createTypedArrayList reads back as null.
            dest.writeTypedList(this.attaque);
            dest.writeTypedList(this.defense);
            dest.writeTypedList(this.discipline);
            dest.writeTypedList(this.realisateurs);
            dest.writeTypedList(this.buteurs);
            dest.writeTypedList(this.marqueurs);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {

            @Override
            public Ranking createFromParcel(final Parcel source) {
                return new Ranking(source);
            }

            @Override
            public Ranking[] newArray(final int size) {
                return new Ranking[size];
            }
        };
    }

    /**
     * Overall counters for the match day, plus the int array found under repartition.essais.
     */
    public static class Total implements Parcelable {

        private static final String CARTONROUGE = "cartonRouge";
        private static final String DROPS = "drops";
        private static final String CARTONJAUNE = "cartonJaune";
        private static final String BONUS = "bonus";
        private static final String CARTONDOUBLEJAUNE = "cartonDoubleJaune";
        private static final String TRANSFORMATIONS = "transformations";
        private static final String CARTONS = "cartons";
        private static final String ESSAIS = "essais";
        private static final String PTS = "pts";
        private static final String PENALITES = "penalites";
        private static final String REPARTITION = "repartition";
        /**
         * Shared zero-length array used when no distribution is present; having no elements, it
         * cannot be altered through any instance that holds it.
         */
        private static final int[] EMPTY = new int[0];

        public final int cartonRouge;
        public final int drops;
        public final int cartonJaune;
        public final int bonus;
        public final int cartonDoubleJaune;
        public final int transformations;
        public final int cartons;
        public final int essais;
        public final int pts;
        public final int penalites;
        public final int[] repartition;

        /**
         * Scalar counters are read by key through DataUtil, and repartition is filled afterwards
         * behind its own null check on jsonObject.
         */
        public Total(final JSONObject jsonObject) {
            this.cartonRouge = DataUtil.manageInt(jsonObject, Total.CARTONROUGE);
            this.drops = DataUtil.manageInt(jsonObject, Total.DROPS);
            this.cartonJaune = DataUtil.manageInt(jsonObject, Total.CARTONJAUNE);
            this.bonus = DataUtil.manageInt(jsonObject, Total.BONUS);
            this.cartonDoubleJaune = DataUtil.manageInt(jsonObject, Total.CARTONDOUBLEJAUNE);
            this.transformations = DataUtil.manageInt(jsonObject, Total.TRANSFORMATIONS);
            this.cartons = DataUtil.manageInt(jsonObject, Total.CARTONS);
            this.essais = DataUtil.manageInt(jsonObject, Total.ESSAIS);
            this.pts = DataUtil.manageInt(jsonObject, Total.PTS);
            this.penalites = DataUtil.manageInt(jsonObject, Total.PENALITES);
            // Example: {"repartition":{"essais":[3,0,2]}} gives {3, 0, 2}. A missing repartition
            // object or essais array leaves EMPTY, and optInt turns an element that is not numeric
            // into 0.
            int[] rep = Total.EMPTY;
            final JSONObject repartition = jsonObject == null ? null
                    : jsonObject.optJSONObject(Total.REPARTITION);
            if (repartition != null) {
                final JSONArray array = repartition.optJSONArray(Total.ESSAIS);
                if (array != null) {
                    rep = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        rep[i] = array.optInt(i);
                    }
                }
            }
            this.repartition = rep;
        }

        public Total(final Parcel source) {
            this.cartonRouge = source.readInt();
            this.drops = source.readInt();
            this.cartonJaune = source.readInt();
            this.bonus = source.readInt();
            this.cartonDoubleJaune = source.readInt();
            this.transformations = source.readInt();
            this.cartons = source.readInt();
            this.essais = source.readInt();
            this.pts = source.readInt();
            this.penalites = source.readInt();
            // createIntArray reads the length and elements written by writeIntArray, so a
            // parcelled EMPTY comes back as a new zero-length array rather than the shared
            // constant.
            this.repartition = source.createIntArray();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.cartonRouge);
            dest.writeInt(this.drops);
            dest.writeInt(this.cartonJaune);
            dest.writeInt(this.bonus);
            dest.writeInt(this.cartonDoubleJaune);
            dest.writeInt(this.transformations);
            dest.writeInt(this.cartons);
            dest.writeInt(this.essais);
            dest.writeInt(this.pts);
            dest.writeInt(this.penalites);
            dest.writeIntArray(this.repartition);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Total> CREATOR = new Creator<Total>() {

            @Override
            public Total createFromParcel(final Parcel in) {
                return new Total(in);
            }

            @Override
            public Total[] newArray(final int size) {
                return new Total[size];
            }
        };
    }
}
