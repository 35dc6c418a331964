/*
 * Account fields as Gson parses them from the "user" object; every property is nullable, so absent
 * keys stay null instead of failing.
 */
package com.galvimex.retrofit.nsapi.model

import com.google.gson.annotations.SerializedName

data class User(

    @SerializedName("user_ban") val userBan: Int?,
    @SerializedName("id") val id: String?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_ip") val lastIp: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("nb_connexion") val nbConnexion: Int?,
    @SerializedName("visibility") val visibility: String?,
    @SerializedName("last_connection_time") val lastConnectionTime: Long?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("tenant_id") val tenantId: String?,
    @SerializedName("created_at") val createdAt: Long?,
    @SerializedName("password") val password: String?,
    @SerializedName("metadata") val metadata: List<Metadata>?

)
