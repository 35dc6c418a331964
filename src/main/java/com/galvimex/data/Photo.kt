/*
 * Holds only the photo "url" parsed by Gson, which is null when the key is absent.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Photo(@field:SerializedName("url") val url: String?)
