/*
 * Turns the home and away JSON objects of a match into two lists of substitution events, each
 * sorted by minute, and carries them across a Parcel. Each side's substitutions array goes through
 * parseTeams, which builds one Substitution per element and sorts the result with TIME_COMPARATOR.
 * A Substitution holds the outgoing player's details and the minute, and nests a Susbitute for the
 * incoming player. Each of the three levels writes and reads its own Parcel fields in one fixed
 * order, and the outer class writes home before away.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Substitutions implements Parcelable {
    private static final String HOME          = "HOME";
    private static final String AWAY          = "AWAY";
    private static final String LOC           = "LOC";
    /**
     * Key of the array of substitution events inside each side's object.
     */
    private static final String SUBSTITUTIONS = "substitutions";

    /**
     * Both lists are sorted by minute when built from JSON and keep that order through a Parcel
     * round trip, since writeTypedList and readTypedList preserve element order.
     */
    public final List<Substitution> home;
    public final List<Substitution> away;

    public Substitutions(JSONObject home, JSONObject away) {
        // Start from empty lists so that a missing side leaves an empty list instead of null.
        List<Substitution> h = new ArrayList<Substitution>();
        List<Substitution> a = new ArrayList<Substitution>();
        if (home != null) {
            JSONArray homes = home.optJSONArray(SUBSTITUTIONS);
            h = parseTeams(homes);
        }
        if (away != null) {
            JSONArray aways = away.optJSONArray(SUBSTITUTIONS);
            a = parseTeams(aways);
        }
        this.home = h;
        this.away = a;
    }

    public Substitutions(Parcel in) {
        // Home is read before away because writeToParcel writes them in that order; readTypedList
        // fills the fresh lists in place.
        home = new ArrayList<Substitutions.Substitution>();
        in.readTypedList(home, Substitution.CREATOR);

        away = new ArrayList<Substitutions.Substitution>();
        in.readTypedList(away, Substitution.CREATOR);

    }

    /**
     * Builds one Substitution per array element in array order, then sorts by minute; a null array
     * gives an empty list. Example: elements with minutes 62, 40, 62 come out as 40, 62, 62, and
     * the two 62s keep their array order because Collections.sort is stable.
     */
    private List<Substitution> parseTeams(JSONArray lineup) {
        List<Substitution> teams = new ArrayList<Substitutions.Substitution>();
        if (lineup != null) {
            for (int i = 0; i < lineup.length(); i++) {
                final JSONObject player = lineup.optJSONObject(i);
                teams.add(new Substitution(player));
            }
        }
        Collections.sort(teams, Substitution.TIME_COMPARATOR);
        return teams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.home);
        dest.writeTypedList(this.away);
    }

    /**
     * One substitution event: the outgoing player's fields plus minute and statut, with the
     * incoming player held in susbitute.
     */
    public static class Substitution implements Parcelable {
        private static final String COMMENT     = "comment";
        private static final String NOTE        = "note";
        private static final String PICTURE     = "picture";
        private static final String LASTNAME    = "lastname";
        private static final String FIRSTNAME   = "firstname";
        private static final String NUMERO      = "numero";
        private static final String ID          = "id";
        private static final String POSITION    = "position";
        private static final String FIELD       = "field";
        private static final String MINUTE      = "minute";
        private static final String SUSBITUTE   = "susbitute";
        private static final String STATUT      = "statut";

        public final String         comment;
        public final String         note;
        public final String         lastname;
        public final String         firstname;
        public final String         picture;
        public final int            numero;
        public final int            id;
        public final int            position;
        public final String         field;
        public final int            minute;
        public final Susbitute      susbitute;
        public final int            statut;

        /**
         * statut is read with optInt, which gives 0 when the key is absent. The player fields are
         * looked up by passing playerout together with each key. minute is read from the event
         * object itself, and the incoming player comes from the playerin object.
         */
        public Substitution(JSONObject obj) {
            statut = obj.optInt(STATUT);
            id = DataUtil.manageInt(obj, new String[] { "playerout", ID });
            lastname = DataUtil.manageString(obj, "playerout", LASTNAME);
            firstname = DataUtil.manageString(obj, "playerout", FIRSTNAME);
            field = DataUtil.manageString(obj, "playerout", FIELD);
            position = DataUtil.manageInt(obj, new String[] { "playerout", POSITION });
            numero = DataUtil.manageInt(obj, new String[] { "playerout", NUMERO });
            note = DataUtil.manageString(obj, "playerout", NOTE);
            comment = DataUtil.manageString(obj, "playerout", COMMENT);
            picture = DataUtil.manageString(obj, "playerout", PICTURE);
            minute = DataUtil.manageInt(obj, MINUTE);
            susbitute = new Susbitute(obj.optJSONObject("playerin"));
        }

        /**
         * Mirrors writeToParcel field by field: statut, id, three strings, position, numero, three
         * strings, minute, then the nested Susbitute.
         */
        public Substitution(Parcel in) {
            statut = in.readInt();
            id = in.readInt();
            lastname = in.readString();
            firstname = in.readString();
            field = in.readString();
            position = in.readInt();
            numero = in.readInt();
            note = in.readString();
            comment = in.readString();
            picture = in.readString();
            minute = in.readInt();
            // readParcelable needs a class loader that can find Susbitute, because writeParcelable
            // records the concrete class name before the object's fields.
            susbitute = in.readParcelable(Susbitute.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statut);
            dest.writeInt(id);
            dest.writeString(lastname);
            dest.writeString(firstname);
            dest.writeString(field);
            dest.writeInt(position);
            dest.writeInt(numero);
            dest.writeString(note);
            dest.writeString(comment);
            dest.writeString(picture);
            dest.writeInt(minute);
            // Written last so that the reading constructor finds it after minute; flags are passed
            // through to the nested object.
            dest.writeParcelable(susbitute, flags);
        }

        /**
         * Lets typed-list reads such as readTypedList in the outer class rebuild each Substitution
         * from the Parcel.
         */
        public static final Parcelable.Creator<Substitution> CREATOR   = new Parcelable.Creator<Substitution>() {
                                                                           public Substitution createFromParcel(Parcel source) {
                                                                               return new Substitution(source);
                                                                           }

                                                                           public Substitution[] newArray(int size) {
                                                                               return new Substitution[size];
                                                                           }
                                                                       };

        /**
         * Orders by ascending minute by subtracting the two minutes: lhs 45 and rhs 60 gives -15,
         * so the 45th-minute event comes first; equal minutes give 0.
         */
        public static final Comparator<Substitution>   TIME_COMPARATOR = new Comparator<Substitutions.Substitution>() {

                                                                           public int compare(Substitution lhs,
                                                                                              Substitution rhs) {
                                                                               return lhs.minute - rhs.minute;
                                                                           }
                                                                       };

        /**
         * Incoming player of a substitution, read directly with org.json opt methods from the
         * playerin object.
         */
        public static class Susbitute implements Parcelable {
            private static final String ID        = "id";
            private static final String TIME      = "time";
            private static final String LASTNAME  = "lastname";
            private static final String FIRSTNAME = "firstname";
            private static final String FIELD     = "field";
            private static final String POSITION  = "position";
            private static final String NUMERO    = "numero";

            public final int            id;
            public final int            time;
            public final String         lastname;
            public final String         firstname;
            public final String         field;
            public final int            position;
            public final int            numero;

            public Susbitute(JSONObject obj) {
                // Missing int keys become 0 and missing string keys become an empty string, which
                // are the org.json opt defaults.
                id = obj.optInt(ID);
                time = obj.optInt(TIME);
                lastname = obj.optString(LASTNAME);
                firstname = obj.optString(FIRSTNAME);
                field = obj.optString(FIELD);
                position = obj.optInt(POSITION);
                numero = obj.optInt(NUMERO);
            }

            /**
             * Reads id, time, three strings, position and numero in the same order writeToParcel
             * writes them.
             */
            public Susbitute(Parcel in) {
                id = in.readInt();
                time = in.readInt();
                lastname = in.readString();
                firstname = in.readString();
                field = in.readString();
                position = in.readInt();
                numero = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeInt(time);
                dest.writeString(lastname);
                dest.writeString(firstname);
                dest.writeString(field);
                dest.writeInt(position);
                dest.writeInt(numero);
            }

            public static final Parcelable.Creator<Susbitute> CREATOR = new Parcelable.Creator<Susbitute>() {
                                                                          public Susbitute createFromParcel(Parcel source) {
                                                                              return new Susbitute(source);
                                                                          }

                                                                          public Susbitute[] newArray(int size) {
                                                                              return new Susbitute[size];
                                                                          }
                                                                      };
        }
    }

    /**
     * Creator used to rebuild the outer object; it delegates to the Parcel constructor, which
     * reads home and then away.
     */
    public static final Parcelable.Creator<Substitutions> CREATOR = new Parcelable.Creator<Substitutions>() {
                                                                      public Substitutions createFromParcel(Parcel source) {
                                                                          return new Substitutions(source);
                                                                      }

                                                                      public Substitutions[] newArray(int size) {
                                                                          return new Substitutions[size];
                                                                      }
                                                                  };
}
