/*
 * Holds one match record read from a JSON object. It precomputes a score string and localized date
 * and hour strings, and can be passed through an Android Parcel. The JSON constructor reads each
 * field by its key through DataUtil, then derives score, match_date_str and match_hour_str from
 * fields it has already assigned. The Parcel constructor reads the same fields back, in the order
 * writeToParcel writes them. The three SimpleDateFormat objects are static and created on first
 * use, so every instance shares them.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.AppHelper;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class MatchLNR implements Parcelable {

  /**
   * Returns false for every instance; no field of this class records whether a match is in
   * progress.
   */
  public boolean isLive() {
    return false;
  }

  /**
   * Keys looked up in the match JSON object by the JSON constructor, one per field read there.
   */
  private static final String ID_RENCONTRE = "id_rencontre";
  private static final String ID_COMPETITION = "id_competition";
  private static final String NOM_COMPETITION = "nom_competition";
  private static final String ID_JOURNEE = "id_journee";
  private static final String NOM_JOURNEE = "nom_journee";
  private static final String ACCR_JOURNEE = "accr_journee";
  private static final String ID_CLUB_DOMICILE = "id_club_domicile";
  private static final String NOM_DOMICILE = "nom_domicile";
  private static final String SCORE_DOMICILE = "score_domicile";
  private static final String SCORE_DOMICILE_MT = "score_domicile_mt";
  private static final String ID_CLUB_EXTERIEUR = "id_club_exterieur";
  private static final String NOM_EXTERIEUR = "nom_exterieur";
  private static final String SCORE_EXTERIEUR = "score_exterieur";
  private static final String SCORE_EXTERIEUR_MT = "score_exterieur_mt";
  private static final String ID_STADE = "id_stade";
  private static final String DATE_RENCONTRE = "date_rencontre";
  private static final String AFFLUENCE = "affluence";
  private static final String URL = "url";
  private static final String CONDITIONMETEO = "conditionmeteo";
  private static final String ID_CONDITIONMETEO = "id_conditionmeteo";
  private static final String ID_ARBITRE = "id_arbitre";
  private static final String CORPS_ARBITRAL = "corps_arbitral";
  private static final String CHAINE_TV = "chaine_tv";
  /**
   * Pattern the raw date_rencontre string is parsed with, for example "2014-09-06 14:45:00".
   */
  private static final String INPUT_DATE = "yyyy-MM-dd HH:mm:ss";
  /**
   * Home score first, then away score: score_domicile 24 and score_exterieur 17 give "24 - 17".
   */
  private static final String SCORE_FORMAT = "%1$d - %2$d";

  public final String nom_competition;
  public final int score_domicile_mt;
  public final int score_domicile;
  public final long id_journee;
  public final long id_club_exterieur;
  public final long id_stade;
  public final String accr_journee;
  public final String nom_domicile;
  public final String date_rencontre;
  public final long id_rencontre;
  public final String url;
  public final int affluence;
  public final String chaine_tv;
  public final long id_competition;
  public final String nom_exterieur;
  public final int score_exterieur_mt;
  public final String conditionmeteo;
  public final long id_club_domicile;
  public final int score_exterieur;
  public final String nom_journee;
  /**
   * These three strings are computed once in the JSON constructor and then carried through the
   * parcel as they are, never recomputed from the raw fields.
   */
  public final String score;
  public final String match_date_str;
  public final String match_hour_str;

  /**
   * Static and created lazily, so the output patterns come from the resources of the first Context
   * passed in, and they stay fixed for the life of the process.
   */
  private static SimpleDateFormat date_output_format;
  private static SimpleDateFormat hour_output_format;
  private static SimpleDateFormat date_input_format;

  /**
   * Fields are assigned first and the derived strings last, because getScore, getDateString and
   * getHourString read fields of this object. Calling them earlier would see the defaults 0 and
   * null, giving "0 - 0" and no date.
   */
  public MatchLNR(final Context context, JSONObject data) {
    nom_competition = DataUtil.manageString(data, NOM_COMPETITION);
    score_domicile_mt = DataUtil.manageInt(data, SCORE_DOMICILE_MT);
    score_domicile = DataUtil.manageInt(data, SCORE_DOMICILE);
    id_journee = DataUtil.manageLong(data, ID_JOURNEE);
    id_club_exterieur = DataUtil.manageLong(data, ID_CLUB_EXTERIEUR);
    id_stade = DataUtil.manageLong(data, ID_STADE);
    accr_journee = DataUtil.manageString(data, ACCR_JOURNEE);
    nom_domicile = DataUtil.manageString(data, NOM_DOMICILE);
    date_rencontre = DataUtil.manageString(data, DATE_RENCONTRE);
    id_rencontre = DataUtil.manageLong(data, ID_RENCONTRE);
    url = DataUtil.manageString(data, URL);
    affluence = DataUtil.manageInt(data, AFFLUENCE);
    chaine_tv = DataUtil.manageString(data, CHAINE_TV);
    id_competition = DataUtil.manageLong(data, ID_COMPETITION);
    nom_exterieur = DataUtil.manageString(data, NOM_EXTERIEUR);
    score_exterieur_mt = DataUtil.manageInt(data, SCORE_EXTERIEUR_MT);
    conditionmeteo = DataUtil.manageString(data, CONDITIONMETEO);
    id_club_domicile = DataUtil.manageLong(data, ID_CLUB_DOMICILE);
    score_exterieur = DataUtil.manageInt(data, SCORE_EXTERIEUR);
    nom_journee = DataUtil.manageString(data, NOM_JOURNEE);
    // Uses score_domicile and score_exterieur, which the lines above have already assigned.
    score = getScore();
    match_date_str = getDateString(context);
    match_hour_str = getHourString(context);
  }

  /**
   * Parses date_rencontre with INPUT_DATE and reformats it with the calendar_date_format resource
   * pattern. What comes back for a missing or unparseable date is up to AppHelper.getDateString.
   */
  private String getDateString(final Context context) {
    if (date_output_format == null) {
      date_output_format = new SimpleDateFormat(context.getString(R.string.calendar_date_format));
    }
    // The input format is shared with getHourString, so both methods check it and whichever runs
    // first creates it.
    if (date_input_format == null) {
      date_input_format = new SimpleDateFormat(INPUT_DATE);
    }
    return AppHelper.getDateString(date_rencontre, date_input_format, date_output_format);
  }

  /**
   * Same parse of date_rencontre as getDateString, but the output uses the calendar_hour_format
   * resource pattern, so only the time of day is kept.
   */
  private String getHourString(final Context context) {
    if (hour_output_format == null) {
      hour_output_format = new SimpleDateFormat(context.getString(R.string.calendar_hour_format));
    }
    if (date_input_format == null) {
      date_input_format = new SimpleDateFormat(INPUT_DATE);
    }
    return AppHelper.getDateString(date_rencontre, date_input_format, hour_output_format);
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, types included. Reordering,
   * adding or dropping a field on one side only would shift every later read.
   */
  public MatchLNR(final Parcel in) {
    nom_competition = in.readString();
    score_domicile_mt = in.readInt();
    score_domicile = in.readInt();
    id_journee = in.readLong();
    id_club_exterieur = in.readLong();
    id_stade = in.readLong();
    accr_journee = in.readString();
    nom_domicile = in.readString();
    date_rencontre = in.readString();
    id_rencontre = in.readLong();
    url = in.readString();
    affluence = in.readInt();
    chaine_tv = in.readString();
    id_competition = in.readLong();
    nom_exterieur = in.readString();
    score_exterieur_mt = in.readInt();
    conditionmeteo = in.readString();
    id_club_domicile = in.readLong();
    score_exterieur = in.readInt();
    nom_journee = in.readString();
    score = in.readString();
    match_date_str = in.readString();
    match_hour_str = in.readString();
  }

  /**
   * String.format applies the default locale, so the digits follow that locale's formatting.
   */
  private String getScore() {
    return String.format(SCORE_FORMAT, score_domicile, score_exterieur);
  }

  /**
   * Writes every field, including the half-time scores and the derived strings. The flags are not
   * used.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(nom_competition);
    dest.writeInt(score_domicile_mt);
    dest.writeInt(score_domicile);
    dest.writeLong(id_journee);
    dest.writeLong(id_club_exterieur);
    dest.writeLong(id_stade);
    dest.writeString(accr_journee);
    dest.writeString(nom_domicile);
    dest.writeString(date_rencontre);
    dest.writeLong(id_rencontre);
    dest.writeString(url);
    dest.writeInt(affluence);
    dest.writeString(chaine_tv);
    dest.writeLong(id_competition);
    dest.writeString(nom_exterieur);
    dest.writeInt(score_exterieur_mt);
    dest.writeString(conditionmeteo);
    dest.writeLong(id_club_domicile);
    dest.writeInt(score_exterieur);
    dest.writeString(nom_journee);
    dest.writeString(score);
    dest.writeString(match_date_str);
    dest.writeString(match_hour_str);
  }

  /**
   * Android looks up this static field by the name CREATOR to rebuild instances and arrays from a
   * parcel.
   */
  @SuppressWarnings("unused")
  public static final Parcelable.Creator<MatchLNR> CREATOR = new Parcelable.Creator<MatchLNR>() {
    @Override
    public MatchLNR createFromParcel(Parcel in) {
      return new MatchLNR(in);
    }

    @Override
    public MatchLNR[] newArray(int size) {
      return new MatchLNR[size];
    }
  };

  /**
   * 0 declares that the parcel holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }
}
