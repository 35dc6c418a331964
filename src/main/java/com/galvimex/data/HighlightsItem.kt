/*
 * Describes one match highlight whose fields are mapped from JSON keys by Gson and which can be
 * passed between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order, with the nested player preceded by a 0 or 1 presence
 * marker. typeEvent sorts the highlight into an EVENT_TYPE by checking type for card codes first
 * and then nature, using the string constants in the companion object.
 */
package com.galvimex.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class HighlightsItem(
    @SerializedName("name") val name: String?,
    @SerializedName("nature") val nature: String?,
    @SerializedName("minute") val minute: Int,
    @SerializedName("offset") val offset: Int,
    @SerializedName("points") val points: Int,
    @SerializedName("type") val type: String?,
    @SerializedName("player") val player: HighlightsPlayer?,
    @SerializedName("lastname") val lastname: String?,
    @SerializedName("firstname") val firstname: String?) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(nature)
        out.writeInt(minute)
        out.writeInt(offset)
        out.writeInt(points)
        out.writeString(type)
        // The 0 or 1 marker tells createFromParcel whether player data follows, so the reader
        // stays aligned with the write order.
        if (player == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            player.writeToParcel(out, flags)
        }
        out.writeString(lastname)
        out.writeString(firstname)
    }

    @SuppressWarnings("unused")
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Card codes in type take priority, so a type of "J" or "R" returns a card even when nature is
     * set. Otherwise a null or empty nature gives OTHER. For example, nature "Essai de penalite"
     * with type "TPEN" gives TRANSFORMATION, with type "PEN" gives ESSAI, and with any other type
     * gives OTHER.
     */
    val typeEvent: EVENT_TYPE get() {
        if (TextUtils.equals(type, YELLOW_CARD)) {
            return EVENT_TYPE.CARTON_JAUNE
        }
        if (TextUtils.equals(type, RED_CARD)) {
            return EVENT_TYPE.CARTON_RED
        }
        if (TextUtils.isEmpty(nature)) {
            return EVENT_TYPE.OTHER
        }

        when (nature) {
             ESSAI -> return EVENT_TYPE.ESSAI
            TRANSFORMATION -> return EVENT_TYPE.TRANSFORMATION
            ESSAI_PENALTY -> {
                return if (type == "TPEN") {
                    EVENT_TYPE.TRANSFORMATION
                } else (if (type == "PEN") {
                    EVENT_TYPE.ESSAI
                } else {
                    EVENT_TYPE.OTHER
                })
            }
            PENALTY -> return EVENT_TYPE.PENALITE
            // These card branches are reached only when nature itself holds "J" or "R" and type
            // was neither code.
            YELLOW_CARD -> return EVENT_TYPE.CARTON_JAUNE
            RED_CARD -> return EVENT_TYPE.CARTON_RED
            else -> return EVENT_TYPE.OTHER
        }
    }

    @Suppress("UNUSED")
    enum class EVENT_TYPE {
        PENALITE,
        ESSAI,
        TRANSFORMATION,
        CARTON_JAUNE,
        CARTON_RED,
        OTHER
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HighlightsItem> {
            override fun createFromParcel(parcel: Parcel): HighlightsItem {
                // Arguments are read in the exact write order, and the int before the player is
                // the presence marker from writeToParcel.
                return HighlightsItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        HighlightsPlayer.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<HighlightsItem?> {
                return arrayOfNulls(size)
            }
        }

        const val ESSAI = "Essai"
        const val ESSAI_PENALTY = "Essai de penalite"
        const val PENALTY = "But de pénalité"
        const val TRANSFORMATION = "Transformation"
        /**
         * typeEvent compares these card codes against type first and against nature afterwards.
         */
        const val YELLOW_CARD = "J"
        const val RED_CARD = "R"
    }
}
