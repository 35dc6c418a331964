/*
 * Holds a club's detail record, with a website, founding text, colours, history and two blocks of
 * address and contact fields under siege_ and boutique_ keys, read from JSON by Gson. addr and
 * storeAddr turn the two address blocks into display text, and the Parcelable pair writes and
 * reads every field in one fixed order.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Two keys, for the siege and boutique postal codes, contain a space; Gson matches the key text
 * exactly, so the JSON must use that spelling.
 */
class ClubData(
    @SerializedName("site_web")
    val siteWeb: SiteWeb?,

    @SerializedName("date_fondation")
    val dateFondation: String?,

    @SerializedName("couleurs")
    val couleurs: String?,

    @SerializedName("nom_club")
    val nomClub: String?,

    @SerializedName("histoire_club")
    val histoireClub: String?,

    @SerializedName("siege_adresse1")
    val siegeAdresse1: String?,

    @SerializedName("siege_adresse2")
    val siegeAdresse2: String?,

    @SerializedName("siege_code postal")
    val siegeCodePostal: String?,

    @SerializedName("siege_ville")
    val siegeVille: String?,

    @SerializedName("siege_telephone")
    val siegeTelephone: String?,

    @SerializedName("siege_fax")
    val siegeFax: String?,

    @SerializedName("siege_email")
    val siegeEmail: String?,

    @SerializedName("boutique_adresse1")
    val boutiqueAdresse1: String?,

    @SerializedName("boutique_adresse2")
    val boutiqueAdresse2: String?,

    @SerializedName("boutique_code postal")
    val boutiqueCodePostal: String?,

    @SerializedName("boutique_ville")
    val boutiqueVille: String?,

    @SerializedName("boutique_telephone")
    val boutiqueTelephone: String?,

    @SerializedName("boutique_horaires")
    val boutiqueHoraires: String?
) : Parcelable {

    /**
     * A line break joins the parts. With "1 rue A", "Bat B", "75000" and "Ville", this gives
     * "1 rue A\nBat B\n75000 - Ville " with a trailing space. Any null part appears as the text
     * "null".
     */
    val addr: String
        get() = siegeAdresse1.toString() + "\n" + siegeAdresse2 + "\n" + siegeCodePostal + " - " + siegeVille + " "

    /**
     * Same layout as addr but built from the boutique fields, so it also ends in a trailing space,
     * and any null part prints as "null".
     */
    val storeAddr: String
        get() = boutiqueAdresse1.toString() + "\n" + boutiqueAdresse2 + "\n" + boutiqueCodePostal + " - " +
                boutiqueVille + " "

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0/1 presence int guards the nullable SiteWeb; the seventeen strings after it carry no
        // markers, since writeString records null by itself.
        if (siteWeb == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            siteWeb.writeToParcel(dest, flags)
        }
        dest.writeString(dateFondation)
        dest.writeString(couleurs)
        dest.writeString(nomClub)
        dest.writeString(histoireClub)
        dest.writeString(siegeAdresse1)
        dest.writeString(siegeAdresse2)
        dest.writeString(siegeCodePostal)
        dest.writeString(siegeVille)
        dest.writeString(siegeTelephone)
        dest.writeString(siegeFax)
        dest.writeString(siegeEmail)
        dest.writeString(boutiqueAdresse1)
        dest.writeString(boutiqueAdresse2)
        dest.writeString(boutiqueCodePostal)
        dest.writeString(boutiqueVille)
        dest.writeString(boutiqueTelephone)
        dest.writeString(boutiqueHoraires)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClubData> = object : Parcelable.Creator<ClubData> {
            override fun createFromParcel(`in`: Parcel): ClubData {
                // Kotlin evaluates the arguments left to right, so the marker and SiteWeb are read
                // first and the seventeen readString calls fill the string parameters in the order
                // writeToParcel used; a new field must go in at the same position on both sides.
                return ClubData(
                    if (`in`.readInt() == 0) null else SiteWeb.CREATOR.createFromParcel(`in`),
                    `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(),
                    `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(),
                    `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(),
                    `in`.readString(), `in`.readString(), `in`.readString(), `in`.readString(),
                    `in`.readString()
                )
            }

            override fun newArray(size: Int): Array<ClubData?> {
                return arrayOfNulls<ClubData>(size)
            }
        }
    }
}
