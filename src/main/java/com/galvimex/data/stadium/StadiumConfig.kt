/*
 * Holds the root stadium configuration that Gson reads: categories, preheader, header and matches.
 * The JSON key super_seven fills header.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

data class StadiumConfig(

    @SerializedName("category") val categories: List<Category>?,
    @SerializedName("preheader") val preHeader: PreHeader?,
    @SerializedName("super_seven") val header: Header?,
    @SerializedName("match") val matches: List<Match>?

) : Serializable {

    companion object {
        /**
         * A shared formatter for text with a two-digit day and month and a four-digit year, using
         * the French locale.
         */
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH)
    }
}
