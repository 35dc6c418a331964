/*
 * Wraps a single, possibly null News value read from the "news" key.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Lnr (@SerializedName("news") val news: News?)
