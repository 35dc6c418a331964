/*
 * Holds one club's standings and match statistics. An instance is built either from a JSON object
 * or rebuilt from an Android Parcel. The JSON constructor reads each public final field under the
 * key held in its matching private constant. The Parcel path writes and reads the same fields as
 * one fixed sequence. Since every field is final, an instance never changes after construction.
 * Four field lists must stay aligned: the constants, the JSON constructor, the Parcel constructor
 * and writeToParcel, with every field appearing once in each and in the same order in the two
 * Parcel methods.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ClubStats implements Parcelable {
    /**
     * JSON keys, one per field. The constant names are French while the key strings are English,
     * so a field is tied to its key only through the constant, not through its own name. Changing
     * a string here changes which JSON entry feeds the field.
     */
    private static final String ID_JOURNEE = "dayid";

    private static final String NB_MATCHS_JOUES = "nbmatchsplayed";
    private static final String DIFF = "diff";
    private static final String NB_MATCHS_NULS_EXTERIEUR = "drawsaway";
    private static final String PTS_MARQUES = "pointsscored";
    private static final String PENALITES_ENCAISSEES = "penaltiesconceded";
    private static final String REGLE_CLASSEMENT = "regle_classement";
    private static final String AFFLUENCE = "attendance";
    private static final String PENALITES = "penalites";
    private static final String ID_SAISON = "id_saison";
    private static final String NB_MATCHS_JOUES_EXTERIEUR = "nbmatchsplayedaway";
    private static final String DROPS_ENCAISSES = "dropsconceded";
    private static final String AFFLUENCE_EXTERIEUR = "attendancevisitor";
    private static final String NB_MATCHS_GAGNES = "won";
    private static final String CARTON_ROUGE = "redcard";
    private static final String NOM_JOURNEE = "dayname";
    private static final String PT_SANS_BONUS = "pointswithoutbonus";
    private static final String NB_MATCHS_NULS = "draws";
    private static final String NB_MATCHS_PERDUS_EXTERIEUR = "lostaway";
    private static final String NB_MATCHS_PERDUS_DOMICILE = "losthome";
    private static final String CLASSEMENT = "ranking";
    private static final String ID_CLUB = "id_club";
    private static final String NOM_CLUB = "clubname";
    private static final String TRANSFORMATIONS_ENCAISSEES = "conversionsconceded";
    private static final String CARTON_DOUBLE_JAUNE = "doubleyellowcard";
    private static final String CARTON_JAUNE = "yellowcard";
    private static final String NB_MATCHS_PERDUS = "lost";
    private static final String EVOLUTION = "evolution";
    private static final String ID_SOMME_CLUBS_JOURNEES = "id_somme_clubs_journees";
    private static final String CARTON_BLANC = "whitecard";
    private static final String ID_COMPETITION = "id_competition";
    private static final String ESSAIS_ENCAISSES = "triesconceded";
    private static final String NB_MATCHS_NULS_DOMICILE = "drawshome";
    private static final String DATE_CLASSEMENT = "date_classement";
    private static final String NB_MATCHS_JOUES_DOMICILE = "nbmatchsplayedhome";
    private static final String DROPS = "drops";
    private static final String BONUS = "bonus";
    private static final String TRANSFORMATIONS = "conversions";
    private static final String NB_MATCHS_GAGNES_DOMICILE = "wonhome";
    private static final String NB_MATCHS_GAGNES_EXTERIEUR = "wonaway";
    private static final String ESSAIS = "tries";
    private static final String PTS = "pts";
    private static final String AFFLUENCE_DOMICILE = "attendancehome";
    private static final String PTS_ENCAISSES = "pointsconceded";

    /**
     * The declarations follow the order in which the fields are read and written. That is why an
     * int group is broken wherever one of the four String fields falls in that sequence.
     */
    public final int id_journee,
            nb_matchs_joues,
            diff,
            nb_matchs_nuls_exterieur,
            pts_marques,
            penalites_encaissees;

    /**
     * One of only four text fields, along with nom_journee, nom_club and date_classement. These
     * are the only fields that go through manageString, writeString and readString; all the other
     * values are ints.
     */
    public final String regle_classement;

    public final int affluence,
            penalites,
            id_saison,
            nb_matchs_joues_exterieur,
            drops_encaisses,
            affluence_exterieur,
            nb_matchs_gagnes,
            carton_rouge;

    public final String nom_journee;

    public final int pts_sans_bonus,
            nb_matchs_nuls,
            nb_matchs_perdus_exterieur,
            nb_matchs_perdus_domicile,
            classement,
            id_club;

    public final String nom_club;

    public final int transformations_encaissees,
            carton_double_jaune,
            carton_jaune,
            nb_matchs_perdus,
            evolution,
            id_somme_clubs_journees,
            carton_blanc,
            id_competition,
            essais_encaisses,
            nb_matchs_nuls_domicile;

    public final String date_classement;

    public final int nb_matchs_joues_domicile,
            drops,
            bonus,
            transformations,
            nb_matchs_gagnes_domicile,
            nb_matchs_gagnes_exterieur,
            essais,
            pts,
            affluence_domicile,
            pts_encaisses;

    /**
     * Fills every field from obj with one DataUtil call per key constant: manageInt for the 40
     * numeric fields and manageString for the 4 text fields. Nothing is checked or derived here.
     * What a field holds for an absent or malformed key is whatever DataUtil returns for it.
     */
    public ClubStats(JSONObject obj) {
        this.id_journee = DataUtil.manageInt(obj, ID_JOURNEE);

        this.nb_matchs_joues = DataUtil.manageInt(obj, NB_MATCHS_JOUES);
        this.diff = DataUtil.manageInt(obj, DIFF);
        this.nb_matchs_nuls_exterieur = DataUtil.manageInt(obj, NB_MATCHS_NULS_EXTERIEUR);
        this.pts_marques = DataUtil.manageInt(obj, PTS_MARQUES);
        this.penalites_encaissees = DataUtil.manageInt(obj, PENALITES_ENCAISSEES);
        this.regle_classement = DataUtil.manageString(obj, REGLE_CLASSEMENT);
        this.affluence = DataUtil.manageInt(obj, AFFLUENCE);
        this.penalites = DataUtil.manageInt(obj, PENALITES);
        this.id_saison = DataUtil.manageInt(obj, ID_SAISON);
        this.nb_matchs_joues_exterieur = DataUtil.manageInt(obj, NB_MATCHS_JOUES_EXTERIEUR);
        this.drops_encaisses = DataUtil.manageInt(obj, DROPS_ENCAISSES);
        this.affluence_exterieur = DataUtil.manageInt(obj, AFFLUENCE_EXTERIEUR);
        this.nb_matchs_gagnes = DataUtil.manageInt(obj, NB_MATCHS_GAGNES);
        this.carton_rouge = DataUtil.manageInt(obj, CARTON_ROUGE);
        this.nom_journee = DataUtil.manageString(obj, NOM_JOURNEE);
        this.pts_sans_bonus = DataUtil.manageInt(obj, PT_SANS_BONUS);
        this.nb_matchs_nuls = DataUtil.manageInt(obj, NB_MATCHS_NULS);
        this.nb_matchs_perdus_exterieur = DataUtil.manageInt(obj, NB_MATCHS_PERDUS_EXTERIEUR);
        this.nb_matchs_perdus_domicile = DataUtil.manageInt(obj, NB_MATCHS_PERDUS_DOMICILE);
        this.classement = DataUtil.manageInt(obj, CLASSEMENT);
        this.id_club = DataUtil.manageInt(obj, ID_CLUB);
        this.nom_club = DataUtil.manageString(obj, NOM_CLUB);
        this.transformations_encaissees = DataUtil.manageInt(obj, TRANSFORMATIONS_ENCAISSEES);
        this.carton_double_jaune = DataUtil.manageInt(obj, CARTON_DOUBLE_JAUNE);
        this.carton_jaune = DataUtil.manageInt(obj, CARTON_JAUNE);
        this.nb_matchs_perdus = DataUtil.manageInt(obj, NB_MATCHS_PERDUS);
        this.evolution = DataUtil.manageInt(obj, EVOLUTION);
        this.id_somme_clubs_journees = DataUtil.manageInt(obj, ID_SOMME_CLUBS_JOURNEES);
        this.carton_blanc = DataUtil.manageInt(obj, CARTON_BLANC);
        this.id_competition = DataUtil.manageInt(obj, ID_COMPETITION);
        this.essais_encaisses = DataUtil.manageInt(obj, ESSAIS_ENCAISSES);
        this.nb_matchs_nuls_domicile = DataUtil.manageInt(obj, NB_MATCHS_NULS_DOMICILE);
        this.date_classement = DataUtil.manageString(obj, DATE_CLASSEMENT);
        this.nb_matchs_joues_domicile = DataUtil.manageInt(obj, NB_MATCHS_JOUES_DOMICILE);
        this.drops = DataUtil.manageInt(obj, DROPS);
        this.bonus = DataUtil.manageInt(obj, BONUS);
        this.transformations = DataUtil.manageInt(obj, TRANSFORMATIONS);
        this.nb_matchs_gagnes_domicile = DataUtil.manageInt(obj, NB_MATCHS_GAGNES_DOMICILE);
        this.nb_matchs_gagnes_exterieur = DataUtil.manageInt(obj, NB_MATCHS_GAGNES_EXTERIEUR);
        this.essais = DataUtil.manageInt(obj, ESSAIS);
        this.pts = DataUtil.manageInt(obj, PTS);
        this.affluence_domicile = DataUtil.manageInt(obj, AFFLUENCE_DOMICILE);
        this.pts_encaisses = DataUtil.manageInt(obj, PTS_ENCAISSES);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. Parcel values carry no names,
     * so each read simply takes the next value in the stream. The readInt and readString calls
     * must therefore match the writes one for one. Swapping two int lines would silently put diff
     * into nb_matchs_joues. A misplaced readString would shift every value that follows it.
     */
    public ClubStats(Parcel in) {
        id_journee = in.readInt();
        nb_matchs_joues = in.readInt();
        diff = in.readInt();
        nb_matchs_nuls_exterieur = in.readInt();
        pts_marques = in.readInt();
        penalites_encaissees = in.readInt();
        // First String in the stream. It sits between penalites_encaissees and affluence, exactly
        // as in writeToParcel.
        regle_classement = in.readString();
        affluence = in.readInt();
        penalites = in.readInt();
        id_saison = in.readInt();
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
        id_club = in.readInt();
        nom_club = in.readString();
        transformations_encaissees = in.readInt();
        carton_double_jaune = in.readInt();
        carton_jaune = in.readInt();
        nb_matchs_perdus = in.readInt();
        evolution = in.readInt();
        id_somme_clubs_journees = in.readInt();
        carton_blanc = in.readInt();
        id_competition = in.readInt();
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
        // Last value read, so it must remain the last value writeToParcel writes.
        pts_encaisses = in.readInt();
    }

    /**
     * Writes the 44 values (40 ints and 4 Strings) in exactly the order the Parcel constructor
     * reads them. flags is unused because no field is itself a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id_journee);
        dest.writeInt(this.nb_matchs_joues);
        dest.writeInt(this.diff);
        dest.writeInt(this.nb_matchs_nuls_exterieur);
        dest.writeInt(this.pts_marques);
        dest.writeInt(this.penalites_encaissees);
        dest.writeString(this.regle_classement);
        dest.writeInt(this.affluence);
        dest.writeInt(this.penalites);
        dest.writeInt(this.id_saison);
        dest.writeInt(this.nb_matchs_joues_exterieur);
        dest.writeInt(this.drops_encaisses);
        dest.writeInt(this.affluence_exterieur);
        dest.writeInt(this.nb_matchs_gagnes);
        dest.writeInt(this.carton_rouge);
        dest.writeString(this.nom_journee);
        dest.writeInt(this.pts_sans_bonus);
        dest.writeInt(this.nb_matchs_nuls);
        dest.writeInt(this.nb_matchs_perdus_exterieur);
        dest.writeInt(this.nb_matchs_perdus_domicile);
        dest.writeInt(this.classement);
        dest.writeInt(this.id_club);
        dest.writeString(this.nom_club);
        dest.writeInt(this.transformations_encaissees);
        dest.writeInt(this.carton_double_jaune);
        dest.writeInt(this.carton_jaune);
        dest.writeInt(this.nb_matchs_perdus);
        dest.writeInt(this.evolution);
        dest.writeInt(this.id_somme_clubs_journees);
        dest.writeInt(this.carton_blanc);
        dest.writeInt(this.id_competition);
        dest.writeInt(this.essais_encaisses);
        dest.writeInt(this.nb_matchs_nuls_domicile);
        dest.writeString(this.date_classement);
        dest.writeInt(this.nb_matchs_joues_domicile);
        dest.writeInt(this.drops);
        dest.writeInt(this.bonus);
        dest.writeInt(this.transformations);
        dest.writeInt(this.nb_matchs_gagnes_domicile);
        dest.writeInt(this.nb_matchs_gagnes_exterieur);
        dest.writeInt(this.essais);
        dest.writeInt(this.pts);
        dest.writeInt(this.affluence_domicile);
        // Anything appended after this write must also be read last in the Parcel constructor.
        dest.writeInt(this.pts_encaisses);
    }

    /**
     * The object carries only ints and Strings and no file descriptors, so there are no special
     * contents to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. Android calls createFromParcel whenever a ClubStats is
     * unparceled, including as a nested element through Confrantations' readParcelable calls, and
     * calls newArray when it needs a typed array.
     */
    public static final Parcelable.Creator<ClubStats> CREATOR = new Parcelable.Creator<ClubStats>() {
        @Override
        public ClubStats createFromParcel(final Parcel in) {
            return new ClubStats(in);
        }

        @Override
        public ClubStats[] newArray(final int size) {
            return new ClubStats[size];
        }
    };
}
