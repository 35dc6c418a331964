/*
 * Holds one club's details, built from a server JSON object or from a Parcel, and exposes them as
 * public final fields. The JSON constructor reads identity fields and several others from the top
 * level. It reads most contact, shop and history fields from the "club" object nested in "extra",
 * and each link from a small object holding a "url" key. Stadium fields come from the first entry
 * of the "stadiums" array. writeToParcel and the Parcel constructor move every field in one fixed
 * order, getAddr and getStoreAddr join non-empty address parts into display text, and compareTo
 * orders clubs by name with null names first.
 */
package com.galvimex.andlnr.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so a Club can be placed in an Intent or Bundle and rebuilt on the other
 * side, and Comparable so collections of clubs can be sorted by name.
 */
public class Club implements Parcelable, Comparable<Club> {

    /**
     * Keys for nested JSON values: OBJ_CLUB, OBJ_SITE_WEB and LOGO are looked up inside the
     * "extra" object, while OBJ_EXTRA, OBJ_STADIUMS, OBJ_GEOLOCALISATION and
     * OBJ_BOUTIQUESITEINTERNET are looked up on the top-level club object.
     */
    private static final String OBJ_CLUB = "club";

    private static final String OBJ_SITE_WEB = "site_web";

    private static final String OBJ_BOUTIQUESITEINTERNET = "boutique_site_internet";

    private static final String OBJ_STADIUMS = "stadiums";

    private static final String OBJ_GEOLOCALISATION = "geolocalisation";

    private static final String OBJ_EXTRA = "extra";

    /**
     * Keys read from the first stadium entry only; VILLE, declared further down, is also read from
     * that entry.
     */
    private static final String STADIUM_GEOLOCAL = "geolocation";

    private static final String STADIUM_ADRESSE1 = "adr1";

    private static final String STADIUM_CODE_POSTAL = "postalcode";

    private static final String STADIUM_NAME = "name";

    /**
     * Top-level identity keys; NOM has the same value as STADIUM_NAME, but the two are read from
     * different objects, so they yield different fields.
     */
    private static final String IDCLUB = "id";

    private static final String TYPE = "type";

    private static final String ACCR = "accr";

    private static final String NOM = "name";

    private static final String NOMLONG = "longname";

    private static final String BOUTIQUEPLANINSTRUCTIONS = "boutique_plan_instructions";

    private static final String BOUTIQUENOM = "boutique_nom";

    private static final String BOUTIQUEADRESSE1 = "boutique_adresse1";

    private static final String BOUTIQUETELEPHONE = "boutique_telephone";

    private static final String PAYS = "pays";

    private static final String VILLE = "ville";

    /**
     * The key contains a space, as SIEGECODEPOSTAL does, and JSON lookups match key strings
     * exactly, so it must stay as the server sends it.
     */
    private static final String BOUTIQUECODEPOSTAL = "boutique_code postal";

    private static final String BOUTIQUEVILLE = "boutique_ville";

    private static final String HISTOIRECLUB = "histoire_club";

    private static final String COULEURS = "couleurs";

    private static final String BOUTIQUEEMAIL = "boutique_email";

    private static final String FLUXRSS = "fluxRss";

    private static final String BOUTIQUEADRESSE2 = "boutique_adresse2";

    private static final String BOUTIQUEHORAIRES = "boutique_horaires";

    private static final String BILLETERIELIEN = "billeterie_lien";

    private static final String SIEGEADRESSE1 = "siege_adresse1";

    private static final String SIEGEADRESSE2 = "siege_adresse2";

    private static final String SIEGECODEPOSTAL = "siege_code postal";

    private static final String SIEGEEMAIL = "siege_email";

    private static final String SIEGEFAX = "siege_fax";

    private static final String SIEGEHORAIRES = "siege_horaire";

    private static final String SIEGEPAYS = "siege_pays";

    private static final String SIEGESITEINTERNET = "siege_site_internet";

    private static final String SIEGETELEPHONE = "siege_telephone";

    private static final String SIEGEVILLE = "siege_ville";

    private static final String SIEGEPLANINSTRUCTIONS = "siege_plan_instructions";

    private static final String MAGAZINEDISTRIBUTION = "magazine_distribution";

    private static final String MAGAZINENOM = "magazine_nom";

    private static final String BOUTIQUEREGION = "boutiqueRegion";

    private static final String DATEFONDATION = "date_fondation";

    private static final String INFOSPRATIQUES = "infos_pratiques";

    private static final String NOMCLUB = "nom_club";

    private static final String MAGAZINETIRAGE = "magazine_tirage";

    private static final String MAGAZINEPRIX = "magazine_prix";

    private static final String PALMARESCLUB = "palmaresClub";

    private static final String SIEGEREGION = "siegeRegion";

    private static final String IDSTADE = "idStade";

    private static final String BOUTIQUEFAX = "boutiqueFax";

    private static final String BOUTIQUEJDM = "boutiqueJdm";

    private static final String COULEURSWEB = "couleursWeb";

    private static final String STATUTJURIDIQUE = "statutJuridique";

    private static final String MAGAZINEREDACHEF = "magazineRedachef";

    private static final String BOUTIQUEPAYS = "boutique_pays";

    /**
     * The one key read from each link object: the site web, logo, geolocalisation and shop website
     * objects all hold their value under "url".
     */
    private static final String URL = "url";

    private static final String LOGO = "logo";

    /**
     * Separators placed before a part when concat appends it: STRING_SEP before the postal code,
     * NEW_LINE before each further address line.
     */
    private static final String STRING_SEP = " - ";

    private static final String NEW_LINE = "\n";

    /**
     * Every field is final and assigned exactly once by whichever constructor runs, so a new field
     * needs a line in both constructors and in writeToParcel.
     */
    public final String siegePlanInstructions;

    public final String siegeAdresse1;

    public final String siegeRegion;

    public final String histoireClub;

    public final String couleurs;

    public final String siteWeb;

    public final String type;

    public final String boutiquePays;

    public final String siegeHoraires;

    public final String boutiqueAdresse1;

    /**
     * The int and long fields here and below fix which Parcel call moves them: readInt/writeInt
     * for magazineTirage and both postal codes, readLong/writeLong for dateFondation, idClub,
     * idStade and fluxRss.
     */
    public final int magazineTirage;

    public final String boutiqueAdresse2;

    public final int boutiqueCodePostal;

    public final long dateFondation;

    public final String siegeAdresse2;

    public final String boutiqueTelephone;

    public final String magazinePrix;

    public final String boutiquePlanInstructions;

    public final long idClub;

    public final String boutiqueEmail;

    public final String couleursWeb;

    public final String boutiqueVille;

    public final String geolocalisation;

    public final String pays;

    public final String name;

    public final String nomLong;

    public final String boutiqueRegion;

    public final String siegeEmail;

    public final String siegeVille;

    public final String accr;

    public final String billeterieLien;

    public final int siegeCodePostal;

    public final String magazineRedachef;

    public final String nomClub;

    public final String boutiqueSiteInternet;

    public final String magazineNom;

    public final String boutiqueNom;

    public final long idStade;

    public final long fluxRss;

    public final String siegeSiteInternet;

    public final String statutJuridique;

    public final String boutiqueFax;

    public final String palmaresClub;

    public final String boutiqueJdm;

    public final String magazineDistribution;

    public final String siegeFax;

    public final String siegePays;

    public final String boutiqueHoraires;

    public final String siegeTelephone;

    public final String infosPratiques;

    public final String logo;

    /**
     * The stade fields, code_postal and ville describe the first stadium in the "stadiums" array,
     * not the headquarters held in the siege fields.
     */
    public final String stadeAdresse1;

    public final String stadeGeoLocal;

    public final String stadeName;

    public final String code_postal;

    public final String ville;

    /**
     * Builds a club from one JSON object; JSON lookups are spread over the top level, extra.club,
     * extra.site_web, extra.logo, the link objects and the first stadium.
     */
    public Club(final JSONObject jsonObject) {
        this.idClub = DataUtil.manageLong(jsonObject, IDCLUB);
        this.type = DataUtil.manageString(jsonObject, TYPE);

        this.accr = DataUtil.manageString(jsonObject, ACCR);
        this.name = DataUtil.manageString(jsonObject, NOM);

        this.nomLong = DataUtil.manageString(jsonObject, NOMLONG);
        JSONObject extra;
        JSONObject objSiteWeb = null;
        JSONObject objClub = null;
        // getJSONObject throws JSONException when "extra" is missing or is not an object. The
        // catch then sets extra to null, so the logo lookup is skipped, and objClub and objSiteWeb
        // stay null. When "extra" exists but lacks "club" or "site_web", optJSONObject returns
        // null without throwing.
        try {
            extra = jsonObject.getJSONObject(OBJ_EXTRA);
            objClub = extra.optJSONObject(OBJ_CLUB);
            objSiteWeb = extra.optJSONObject(OBJ_SITE_WEB);
        } catch (final JSONException e) {
            e.printStackTrace();
            extra = null;
        }

        // Every field from here through nomClub is read from objClub, which may be null as
        // described above; it is handed to DataUtil as is.
        this.couleurs = DataUtil.manageString(objClub, COULEURS);

        this.siegePlanInstructions = DataUtil.manageString(objClub,
                SIEGEPLANINSTRUCTIONS);

        this.siegeAdresse1 = DataUtil.manageString(objClub, SIEGEADRESSE1);

        this.histoireClub = DataUtil.manageString(objClub, HISTOIRECLUB);

        this.siegeEmail = DataUtil.manageString(objClub, SIEGEEMAIL);

        this.siegeVille = DataUtil.manageString(objClub, SIEGEVILLE);

        this.boutiqueAdresse1 = DataUtil
                .manageString(objClub, BOUTIQUEADRESSE1);

        this.boutiquePays = DataUtil.manageString(objClub, BOUTIQUEPAYS);

        this.boutiqueTelephone = DataUtil.manageString(objClub,
                BOUTIQUETELEPHONE);

        this.boutiquePlanInstructions = DataUtil.manageString(objClub,
                BOUTIQUEPLANINSTRUCTIONS);

        this.boutiqueVille = DataUtil.manageString(objClub, BOUTIQUEVILLE);

        this.boutiqueCodePostal = DataUtil.manageInt(objClub,
                BOUTIQUECODEPOSTAL);

        this.boutiqueEmail = DataUtil.manageString(objClub, BOUTIQUEEMAIL);

        this.boutiqueAdresse2 = DataUtil
                .manageString(objClub, BOUTIQUEADRESSE2);

        this.boutiqueFax = DataUtil.manageString(objClub, BOUTIQUEFAX);

        this.boutiqueHoraires = DataUtil.manageString(objClub,
                BOUTIQUEHORAIRES);

        this.pays = DataUtil.manageString(objClub, PAYS);

        this.billeterieLien = DataUtil.manageString(objClub, BILLETERIELIEN);

        this.siegeHoraires = DataUtil.manageString(objClub, SIEGEHORAIRES);

        this.siegeFax = DataUtil.manageString(objClub, SIEGEFAX);

        this.siegePays = DataUtil.manageString(objClub, SIEGEPAYS);

        this.siegeTelephone = DataUtil.manageString(objClub, SIEGETELEPHONE);

        this.siegeCodePostal = DataUtil.manageInt(objClub, SIEGECODEPOSTAL);

        this.siegeSiteInternet = DataUtil.manageString(objClub,
                SIEGESITEINTERNET);

        this.magazineNom = DataUtil.manageString(objClub, MAGAZINENOM);

        this.dateFondation = DataUtil.manageLong(objClub, DATEFONDATION);

        this.siegeAdresse2 = DataUtil.manageString(objClub, SIEGEADRESSE2);

        this.magazineTirage = DataUtil.manageInt(objClub, MAGAZINETIRAGE);

        this.infosPratiques = DataUtil.manageString(objClub, INFOSPRATIQUES);

        this.nomClub = DataUtil.manageString(objClub, NOMCLUB);

        // siteWeb comes from extra.site_web.url, a different object from the shop website read
        // below.
        this.siteWeb = DataUtil.manageString(objSiteWeb, URL);

        // From here on, fields are read from the top-level object rather than from extra.club,
        // even those that share the boutique, magazine or siege prefixes.
        this.magazineDistribution = DataUtil.manageString(jsonObject,
                MAGAZINEDISTRIBUTION);

        JSONObject objLogo = null;

        // extra is null when the try block above failed, so this guard keeps the optJSONObject
        // call off a null reference; objLogo then stays null.
        if (extra != null) {
            objLogo = extra.optJSONObject(LOGO);
        }

        this.logo = getTeamLogo(objLogo);

        // optJSONObject returns null when the key is absent or its value is not an object.
        JSONObject objGeoloc = jsonObject
                .optJSONObject(OBJ_GEOLOCALISATION);

        this.geolocalisation = DataUtil.manageString(objGeoloc, URL);

        final JSONObject objBoutiqueSiteInternet = jsonObject
                .optJSONObject(OBJ_BOUTIQUESITEINTERNET);
        this.boutiqueSiteInternet = DataUtil.manageString(
                objBoutiqueSiteInternet, URL);

        // Only index 0 is used. optJSONObject(0) returns null for an empty array or a non-object
        // first entry, and a missing array also gives null, so all five stadium fields are read
        // from a null object in those cases.
        final JSONArray stadiums = jsonObject.optJSONArray(OBJ_STADIUMS);
        final JSONObject stadiumObject = stadiums == null ? null : stadiums.optJSONObject(0);
        this.stadeAdresse1 = DataUtil.manageString(stadiumObject,
                STADIUM_ADRESSE1);
        this.stadeGeoLocal = DataUtil.manageString(stadiumObject,
                STADIUM_GEOLOCAL);
        this.stadeName = DataUtil.manageString(stadiumObject, STADIUM_NAME);
        this.code_postal = DataUtil.manageString(stadiumObject,
                STADIUM_CODE_POSTAL);
        this.ville = DataUtil.manageString(stadiumObject, VILLE);

        this.boutiqueNom = DataUtil.manageString(jsonObject, BOUTIQUENOM);

        this.magazinePrix = DataUtil.manageString(jsonObject, MAGAZINEPRIX);

        this.couleursWeb = DataUtil.manageString(jsonObject, COULEURSWEB);

        this.boutiqueRegion = DataUtil
                .manageString(jsonObject, BOUTIQUEREGION);

        this.magazineRedachef = DataUtil.manageString(jsonObject,
                MAGAZINEREDACHEF);

        this.idStade = DataUtil.manageLong(jsonObject, IDSTADE);

        this.fluxRss = DataUtil.manageLong(jsonObject, FLUXRSS);

        this.statutJuridique = DataUtil
                .manageString(jsonObject, STATUTJURIDIQUE);

        this.palmaresClub = DataUtil.manageString(jsonObject, PALMARESCLUB);

        this.boutiqueJdm = DataUtil.manageString(jsonObject, BOUTIQUEJDM);

        this.siegeRegion = DataUtil.manageString(jsonObject, SIEGEREGION);

    }

    /**
     * Returns null straight away when there is no logo object, without calling DataUtil; otherwise
     * returns the "url" string of that object.
     */
    private String getTeamLogo(JSONObject objLogo) {
        if (objLogo == null) {
            return null;
        }
        return DataUtil.manageString(objLogo, URL);
    }

    /**
     * Builds the headquarters address by feeding each part through concat, which skips empty
     * parts. Example: adresse1 "1 rue A", adresse2 null, code 75001 and ville "Paris" give "1 rue
     * A", then stay unchanged, then "1 rue A - 75001", then "1 rue A - 75001 Paris". With both
     * address lines empty the result starts at the code: "75001 Paris".
     */
    public String getAddr() {
        String addr = null;

        addr = concat(addr, siegeAdresse1, NEW_LINE);

        addr = concat(addr, siegeAdresse2, NEW_LINE);

        // String.valueOf on an int never yields an empty string, so the postal code always
        // appears; a value of 0 prints as "0".
        addr = concat(addr, String.valueOf(siegeCodePostal), STRING_SEP);

        addr = concat(addr, siegeVille, " ");

        return addr;
    }

    /**
     * Same joining as getAddr, for the shop: name and two address lines separated by new lines,
     * then " - " and the postal code, then a space and the city. Example: nom "Store", adresse1 "2
     * av B", adresse2 empty, code 29200 and ville "Brest" give "Store\n2 av B - 29200 Brest".
     */
    public String getStoreAddr() {
        String addr = null;

        addr = concat(addr, boutiqueNom, NEW_LINE);

        addr = concat(addr, boutiqueAdresse1, NEW_LINE);

        addr = concat(addr, boutiqueAdresse2, NEW_LINE);

        addr = concat(addr, String.valueOf(boutiqueCodePostal), STRING_SEP);

        addr = concat(addr, boutiqueVille, " ");

        return addr;
    }

    /**
     * While the text so far is null or empty, the part replaces it, even when the part itself is
     * null, so a result can remain null until a non-empty part arrives. Once the text is
     * non-empty, a null or empty part leaves it unchanged, and a non-empty part is appended after
     * the separator. Example: concat("A", "B", " - ") returns "A - B".
     */
    private String concat(String addr, final String part,
                          final String separator) {
        if (TextUtils.isEmpty(addr)) {
            addr = part;
        } else if (!TextUtils.isEmpty(part)) {
            addr = addr + separator + part;
        }
        return addr;
    }

    /**
     * Rebuilds a club from a Parcel. Each read must match writeToParcel in position and type,
     * because a Parcel holds values without names; one field out of place shifts every later value
     * into the wrong field.
     */
    public Club(final Parcel source) {
        siegePlanInstructions = source.readString();
        siegeAdresse1 = source.readString();
        siegeRegion = source.readString();
        histoireClub = source.readString();
        couleurs = source.readString();
        siteWeb = source.readString();
        type = source.readString();
        boutiquePays = source.readString();
        siegeHoraires = source.readString();
        boutiqueAdresse1 = source.readString();
        magazineTirage = source.readInt();
        boutiqueAdresse2 = source.readString();
        boutiqueCodePostal = source.readInt();
        dateFondation = source.readLong();
        siegeAdresse2 = source.readString();
        boutiqueTelephone = source.readString();
        magazinePrix = source.readString();
        boutiquePlanInstructions = source.readString();
        idClub = source.readLong();
        boutiqueEmail = source.readString();
        couleursWeb = source.readString();
        boutiqueVille = source.readString();
        geolocalisation = source.readString();
        pays = source.readString();
        name = source.readString();
        nomLong = source.readString();
        boutiqueRegion = source.readString();
        siegeEmail = source.readString();
        siegeVille = source.readString();
        accr = source.readString();
        billeterieLien = source.readString();
        siegeCodePostal = source.readInt();
        magazineRedachef = source.readString();
        nomClub = source.readString();
        boutiqueSiteInternet = source.readString();
        magazineNom = source.readString();
        boutiqueNom = source.readString();
        idStade = source.readLong();
        fluxRss = source.readLong();
        siegeSiteInternet = source.readString();
        statutJuridique = source.readString();
        boutiqueFax = source.readString();
        palmaresClub = source.readString();
        boutiqueJdm = source.readString();
        magazineDistribution = source.readString();
        siegeFax = source.readString();
        siegePays = source.readString();
        boutiqueHoraires = source.readString();
        siegeTelephone = source.readString();
        infosPratiques = source.readString();
        logo = source.readString();
        stadeAdresse1 = source.readString();
        stadeGeoLocal = source.readString();
        stadeName = source.readString();
        code_postal = source.readString();
        ville = source.readString();
    }

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.siegePlanInstructions);
        dest.writeString(this.siegeAdresse1);
        dest.writeString(this.siegeRegion);
        dest.writeString(this.histoireClub);
        dest.writeString(this.couleurs);
        dest.writeString(this.siteWeb);
        dest.writeString(this.type);
        dest.writeString(this.boutiquePays);
        dest.writeString(this.siegeHoraires);
        dest.writeString(this.boutiqueAdresse1);
        dest.writeInt(this.magazineTirage);
        dest.writeString(this.boutiqueAdresse2);
        dest.writeInt(this.boutiqueCodePostal);
        dest.writeLong(this.dateFondation);
        dest.writeString(this.siegeAdresse2);
        dest.writeString(this.boutiqueTelephone);
        dest.writeString(this.magazinePrix);
        dest.writeString(this.boutiquePlanInstructions);
        dest.writeLong(this.idClub);
        dest.writeString(this.boutiqueEmail);
        dest.writeString(this.couleursWeb);
        dest.writeString(this.boutiqueVille);
        dest.writeString(this.geolocalisation);
        dest.writeString(this.pays);
        dest.writeString(this.name);
        dest.writeString(this.nomLong);
        dest.writeString(this.boutiqueRegion);
        dest.writeString(this.siegeEmail);
        dest.writeString(this.siegeVille);
        dest.writeString(this.accr);
        dest.writeString(this.billeterieLien);
        dest.writeInt(this.siegeCodePostal);
        dest.writeString(this.magazineRedachef);
        dest.writeString(this.nomClub);
        dest.writeString(this.boutiqueSiteInternet);
        dest.writeString(this.magazineNom);
        dest.writeString(this.boutiqueNom);
        dest.writeLong(this.idStade);
        dest.writeLong(this.fluxRss);
        dest.writeString(this.siegeSiteInternet);
        dest.writeString(this.statutJuridique);
        dest.writeString(this.boutiqueFax);
        dest.writeString(this.palmaresClub);
        dest.writeString(this.boutiqueJdm);
        dest.writeString(this.magazineDistribution);
        dest.writeString(this.siegeFax);
        dest.writeString(this.siegePays);
        dest.writeString(this.boutiqueHoraires);
        dest.writeString(this.siegeTelephone);
        dest.writeString(this.infosPratiques);
        dest.writeString(this.logo);
        dest.writeString(this.stadeAdresse1);
        dest.writeString(this.stadeGeoLocal);
        dest.writeString(this.stadeName);
        dest.writeString(this.code_postal);
        dest.writeString(this.ville);
    }

    /**
     * Android finds this public static CREATOR field by name when unmarshalling. createFromParcel
     * delegates to the Parcel constructor, and newArray supplies a typed array of the requested
     * size.
     */
    public static final Parcelable.Creator<Club> CREATOR = new Parcelable.Creator<Club>() {

        @Override
        public Club createFromParcel(final Parcel source) {
            return new Club(source);
        }

        @Override
        public Club[] newArray(final int size) {
            return new Club[size];
        }

    };

    /**
     * Null names sort before any non-null name, and two null names compare as equal. Otherwise
     * String.compareTo compares UTF-16 code units and is case-sensitive, so "Brest" sorts before
     * "angers" because 'B' (66) is less than 'a' (97).
     */
    @Override
    public int compareTo(Club another) {
        if (this.name == null || another.name == null)
            return this.name == null ? (another.name == null ? 0 : -1) : 1;
        return this.name.compareTo(another.name);
    }

}
