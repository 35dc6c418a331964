/*
 * Represents a news article parsed by Gson: images, title, date, id, summary text, body text and
 * short URL, plus a mutable cat field that has no SerializedName. It is passed through a Parcel by
 * writeToParcel and by the Parcel constructor, and both must keep the same field order.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

class News(@field:SerializedName("images") val images: ArrayList<Image>, @field:SerializedName("titre") val titre: String?, @field:SerializedName("date") val date: Date?, @field:SerializedName("id_article") val id_article: String?, @field:SerializedName("descriptif") val descriptif: String?, @field:SerializedName("chapo") val chapo: String?, @field:SerializedName("short_url") val short_url: String?, @field:SerializedName("texte") val texte: String?, var cat: String?) : Parcelable {

    /**
     * Reads the fields in writeToParcel's order: the image list, the title, the date as epoch
     * milliseconds, then six strings. The date always comes back as a non-null Date.
     */
    constructor(source: Parcel) : this(
            ArrayList<Image>().apply { source.readTypedList(this, Image.CREATOR) },
            source.readString(),
            Date(source.readLong()),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The typed list is read back with Image.CREATOR, so Image's own parcel format is nested
        // inside this one.
        dest.writeTypedList(images)
        dest.writeString(titre)
        // A null date throws NullPointerException here, so only an article that has a date can be
        // written to a Parcel.
        dest.writeLong(date!!.time)
        dest.writeString(id_article)
        dest.writeString(descriptif)
        dest.writeString(chapo)
        dest.writeString(short_url)
        dest.writeString(texte)
        dest.writeString(cat)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<News> = object : Parcelable.Creator<News> {
            override fun createFromParcel(source: Parcel): News {
                return News(source)
            }

            override fun newArray(size: Int): Array<News?> {
                return arrayOfNulls(size)
            }
        }
    }
}
