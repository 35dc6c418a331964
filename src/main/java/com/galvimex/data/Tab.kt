/*
 * Wraps one nullable string that Gson reads from the "tab" key.
 */
package com.galvimex.data

import com.google.gson.annotations.SerializedName

class Tab(@SerializedName("tab")
          val tab: String?)
