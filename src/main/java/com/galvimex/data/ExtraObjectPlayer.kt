/*
 * Holds player details mapped by Gson from JSON keys; unlike the other classes here it does not
 * implement Parcelable.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class ExtraObjectPlayer(
        @SerializedName("photo") val photo: Photo?,
        @SerializedName("birthdate") val birthdate: String?,
        @SerializedName("country_name") val country_name: String?,
        @SerializedName("height") val height: String?,
        @SerializedName("weight") val weight: String?,
        @SerializedName("role") val role: String?)
