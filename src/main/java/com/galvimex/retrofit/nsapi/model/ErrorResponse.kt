/*
 * Wraps the error object found under the "error" key of a response.
 */
package com.galvimex.retrofit.nsapi.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @Expose
    @SerializedName(value = "error")
    var error: Error? = null

}
