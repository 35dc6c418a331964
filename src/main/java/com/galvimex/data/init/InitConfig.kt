/*
 * Top-level model for the app's init JSON, mapped by Gson through SerializedName keys; every
 * property is nullable because any key may be absent. Nested blocks such as ForceUpdate, Home,
 * service and category lists, and MenuWebItems are read into their own types. The only logic turns
 * the postponed_after_date string into a Date each time it is read.
 */
package com.galvimex.data.init

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class InitConfig(
    @SerializedName("force_update") val forceUpdate: ForceUpdate?,
    @SerializedName("home") val home: Home?,
    @SerializedName("stade_services") val stadeServices: List<StadeService>?,
    @SerializedName("stade_test_match_id") val stadeTestMatchId: String?,
    @SerializedName("stade_test_competition_id") val stadeTestCompetitionId: String?,
    @SerializedName("stade_auto_update") val stadeAutoUpdate: Long?,
    @SerializedName("isHalfFinaleTop14") val isHalfFinaleTop14: Boolean?,
    @SerializedName("stade_mode_at_launch") val stadeModeAtLaunch: Boolean?,
    @SerializedName("favorite_clubs") val favoriteClubs: List<String>?,
    @SerializedName("stade_videos_categories") val videosCategories: List<VideosCategory>?,
    @SerializedName("animations_url") val animationsUrl: String?,
    @SerializedName("top14") val top14Id: Int?,
    @SerializedName("prod2") val prod2Id: Int?,
    @SerializedName("netco_stadium_init") val netcoStadiumInit: String?,
    @SerializedName("postponed_matches") val postponedMatches: List<Int>?,
    @SerializedName("postponed_match_days") val postponedRounds: List<String>?,
    @SerializedName("postponed_after_date") val postponedAfterDate: String?,
    @SerializedName("menu_web_views") val menuWebViews: MenuWebItems?
) {

    companion object {
        /**
         * Expects a timestamp with a numeric zone offset, for example 2020-03-15T14:00:00+0100.
         */
        val INPUT_DATE = "yyyy-MM-dd'T'HH:mm:ssZ"
        private val date_input_format = SimpleDateFormat(INPUT_DATE, Locale.FRENCH)
    }

    /**
     * Parses on every access and returns null when the text cannot be parsed with INPUT_DATE,
     * rather than throwing.
     */
    val datePostponedAfter: Date? get() {
        return try {
            date_input_format.parse(postponedAfterDate ?: "")
        } catch (e: ParseException) {
            null
        }
    }
}
