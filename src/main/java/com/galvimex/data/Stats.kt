/*
 * Holds a set of integer counters parsed by Gson, mapping snake_case JSON keys to camelCase
 * properties, with the "tries" key landing in essais; unlike its neighbours it does not implement
 * Parcelable.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Stats(
        @SerializedName("nb_matchs_played")
        val nbMatchsPlayed: Int,
        @SerializedName("tenure")
        val tenure: Int,
        @SerializedName("points")
        val points: Int,
        @SerializedName("entries_into_play")
        val entriesIntoPlay: Int,
        @SerializedName("most_played_position")
        val mostPlayedPosition: Int,
        @SerializedName("most_played_position2")
        val mostPlayedPosition2: Int,
        @SerializedName("time_played")
        val timePlayed: Int,
        @SerializedName("transformations")
        val transformations: Int,
        @SerializedName("tries")
        val essais: Int)
