/*
 * Login and signup reply; user stays null when the "user" key is absent.
 */
package com.galvimex.retrofit.nsapi.model

import com.google.gson.annotations.SerializedName

data class UserResponse(

    @SerializedName("user")
    var user: User? = null
)
