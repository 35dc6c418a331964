/*
 * Holds an error code and message parsed from JSON; the private setters leave filling them to
 * Gson's reflection.
 */
package com.galvimex.retrofit.nsapi.model

import com.google.gson.annotations.SerializedName

class Error {

    @SerializedName(value = "code")
    var code: String? = null
        private set

    @SerializedName(value = "msg")
    var message: String? = null
        private set

}
