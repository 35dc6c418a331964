/*
 * Builds one news article from a JSON object and can pass it through an Android Parcel. The JSON
 * constructor reads plain fields, uppercases the title, takes the description from a nested
 * object, keeps only the first image URL, prefers the short URL, and builds a Videos when a "type"
 * array is present. The raw date is parsed once and formatted twice, through static
 * SimpleDateFormat objects that are created on first use and shared by all instances. A second
 * constructor adds a category, and the Parcel constructor restores every field in the order
 * writeToParcel writes it.
 */
package com.galvimex.andlnr.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.AppHelper;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class News implements Parcelable {

  public static final String VIDEO = "video";
  private static final String ID_ARTICLE = "id_article";
  private static final String DATE = "date";
  private static final String SOUSTITRE = "soustitre";
  private static final String TITRE = "titre";
  private static final String SURTITRE = "surtitre";
  private static final String ID_RUBRIQUE = "id_rubrique";
  private static final String DESCRIPTIF = "descriptif";
  private static final String STATUT = "statut";
  private static final String NOM_SITE = "nom_site";
  private static final String ID_SECTEUR = "id_secteur";
  private static final String PS = "ps";
  private static final String TEXTE = "texte";
  private static final String SHORT_TEXT = "chapo";
  private static final String VALUE = "value";
  private static final String IMAGES = "images";
  private static final String URL = "url";
  private static final String LANG = "lang";
  private static final String SHORT_URL = "short_url";
  /**
   * Input with a numeric zone offset, for example "2014-09-06T14:45:00+0200".
   */
  private static final String INPUT_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
  private static final String NEWS = "news";
  public static final String TYPE = "type";
  /**
   * Shared by all News instances. The output patterns come from the resources of the first Context
   * used and then stay fixed; date_input_format is shared by both date methods.
   */
  private static SimpleDateFormat date_output_format;
  private static SimpleDateFormat date_input_format;
  private static SimpleDateFormat date_output_short_format;

  public final int id_article;
  public final String date;
  public final String date_str;
  public final String soustitre;
  public final String titre;
  public final String surtitre;
  public final int id_rubrique;
  public final String descriptif;
  public final String statut;
  public final String nom_site;
  public final int id_secteur;
  public final String ps;
  public final String texte;
  public final String short_text;
  public final String news_image;
  /**
   * news_cat and news_url are not final: the category constructor assigns news_cat after
   * delegating to the main constructor.
   */
  public String news_cat;
  public String news_url;
  public final Videos video;
  public final String lang;
  public final String date_str_short;

  /**
   * Html.fromHtml turns the HTML description into styled text, and toString keeps only its
   * characters, dropping the tags. A null description gives null.
   */
  public String getDescriptionFromHtml() {
    if (descriptif != null) {
      return Html.fromHtml(descriptif).toString();
    } else {
      return null;
    }
  }

  /**
   * Only checks that "type" is a JSON array; the Videos object is then built from the whole
   * article object, not from that array.
   */
  private Videos getVideo(final Context context, JSONObject data) {
    JSONArray dataArray = data.optJSONArray(TYPE);
    if (dataArray == null) {
      return null;
    } else {
      return new Videos(context, data);
    }
  }

  /**
   * date must be assigned before getDateString and getDateShortString run, because both read that
   * field. Moved below them, they would format a null date.
   */
  public News(final Context context, JSONObject data) {
    id_article = DataUtil.manageInt(data, ID_ARTICLE);
    date = DataUtil.manageString(data, DATE);
    date_str = getDateString(context);
    date_str_short = getDateShortString(context);
    soustitre = DataUtil.manageString(data, SOUSTITRE);
    // The title is stored already uppercased by AppHelper, and the parcel carries it in that form.
    titre = AppHelper.toUpperCase(DataUtil.manageString(data, TITRE));
    surtitre = DataUtil.manageString(data, SURTITRE);
    id_rubrique = DataUtil.manageInt(data, ID_RUBRIQUE);
    // The description sits one level down, as in {"descriptif":{"value":"..."}}. optJSONObject
    // returns null when the key is missing or its value is not an object.
    descriptif = DataUtil.manageString(data.optJSONObject(DESCRIPTIF), VALUE);
    statut = DataUtil.manageString(data, STATUT);
    nom_site = DataUtil.manageString(data, NOM_SITE);
    id_secteur = DataUtil.manageInt(data, ID_SECTEUR);
    ps = DataUtil.manageString(data, PS);
    texte = DataUtil.manageString(data, TEXTE);
    short_text = DataUtil.manageString(data, SHORT_TEXT);
    news_image = getNewsImage(data);
    // Always null here; only the three-argument constructor fills it in.
    news_cat = null;
    news_url = getNewUrl(data);
    video = getVideo(context, data);
    lang = DataUtil.manageString(data, LANG);
  }

  /**
   * Same as the main constructor, then records the category given by the caller.
   */
  public News(final Context context, JSONObject data, final String cat) {
    this(context, data);
    news_cat = cat;
  }

  /**
   * Parses date with INPUT_DATE and reformats it with the news_detail_date_format resource
   * pattern. What comes back for a missing or unparseable date is up to AppHelper.getDateString.
   */
  private String getDateString(final Context context) {
    if (date_output_format == null) {
      date_output_format = new SimpleDateFormat(context.getString(R.string.news_detail_date_format));
    }
    if (date_input_format == null) {
      date_input_format = new SimpleDateFormat(INPUT_DATE);
    }
    return AppHelper.getDateString(date, date_input_format, date_output_format);
  }

  /**
   * Same parse as getDateString, but the output uses news_detail_date_short_format; the input
   * format is shared, so whichever method runs first creates it.
   */
  private String getDateShortString(final Context context) {
    if (date_output_short_format == null) {
      date_output_short_format = new SimpleDateFormat(context.getString(R.string.news_detail_date_short_format));
    }
    if (date_input_format == null) {
      date_input_format = new SimpleDateFormat(INPUT_DATE);
    }
    return AppHelper.getDateString(date, date_input_format, date_output_short_format);
  }

  private String getNewUrl(JSONObject data) {
    String url = DataUtil.manageString(data, SHORT_URL);
    if (TextUtils.isEmpty(url)) {
      return DataUtil.manageString(data, URL);
    } else {
      return url;
    }
  }

  /**
   * Returns the url of the first entry of "images" only. It returns null when the array is
   * missing, when it is empty, or when its first entry is not an object.
   */
  private String getNewsImage(JSONObject data) {
    JSONArray images = data.optJSONArray(IMAGES);
    if (images != null) {
      if (images.length() > 0) {
        JSONObject details = images.optJSONObject(0);
        if (details != null) {
          return DataUtil.manageString(details, URL);
        } else {
          return null;
        }

      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Order must match writeToParcel. lang is fifth here, not in declaration order, so both methods
   * have to change together. The Videos class loader is used to rebuild the nested video.
   */
  public News(final Parcel in) {
    id_article = in.readInt();
    date = in.readString();
    date_str = in.readString();
    date_str_short = in.readString();
    soustitre = in.readString();
    lang = in.readString();
    titre = in.readString();
    surtitre = in.readString();
    id_rubrique = in.readInt();
    descriptif = in.readString();
    statut = in.readString();
    nom_site = in.readString();
    id_secteur = in.readInt();
    ps = in.readString();
    texte = in.readString();
    short_text = in.readString();
    news_image = in.readString();
    news_cat = in.readString();
    news_url = in.readString();
    video = in.readParcelable(Videos.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id_article);
    dest.writeString(date);
    dest.writeString(date_str);
    dest.writeString(date_str_short);
    dest.writeString(soustitre);
    dest.writeString(lang);
    dest.writeString(titre);
    dest.writeString(surtitre);
    dest.writeInt(id_rubrique);
    dest.writeString(descriptif);
    dest.writeString(statut);
    dest.writeString(nom_site);
    dest.writeInt(id_secteur);
    dest.writeString(ps);
    dest.writeString(texte);
    dest.writeString(short_text);
    dest.writeString(news_image);
    dest.writeString(news_cat);
    dest.writeString(news_url);
    // writeParcelable records null as null, so an article without a video reads back with video
    // null.
    dest.writeParcelable(video, 0);
  }

  /**
   * Android looks up this static field by the name CREATOR when unparcelling.
   */
  @SuppressWarnings("unused")
  public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
    @Override
    public News createFromParcel(Parcel in) {
      return new News(in);
    }

    @Override
    public News[] newArray(int size) {
      return new News[size];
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
