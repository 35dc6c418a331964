/*
 * Gson model of one stadium category, with JSON keys mapped through @SerializedName and
 * Serializable so it can be passed whole. Its type string decides which of the isX flags is true.
 * Animations can arrive as a flat list or inside a nested block.
 */
package com.galvimex.data.stadium

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Category(
    @SerializedName(value = "type")
    val type: String?,
    @SerializedName(value = "parent_type")
    val parentType: String?,
    @SerializedName(value = "is_defined")
    val isDefined: Boolean?,
    @SerializedName(value = "active")
    val isActive: Boolean?,
    @SerializedName(value = "img_background")
    val imgBackground: String?,
    @SerializedName(value = "position")
    val position: Int?,
    @SerializedName(value = "id")
    val id: String?,
    @SerializedName(value = "title")
    val title: String?,
    @SerializedName(value = "picto")
    val picto: String?,
    @SerializedName(value = "url")
    val url: String?,
    @SerializedName(value = "features")
    val features: Feature?,
    @SerializedName(value = "list")
    val animationsList: MutableList<Animation>?,
    @SerializedName("animation")
    val animationBlock: AnimationBlolck?,
    var anims: MutableList<Animation>?,
    var videos: MutableList<Video>?
): Serializable {
  /**
   * Each flag is an exact, case-sensitive match on type, so at most one holds, and a null or
   * unknown type makes them all false.
   */
  val isWebview
    get() = type == TYPE_WEBVIEW

  val isVideo
    get() = type == TYPE_VIDEO

  val isEvent
    get() = type == TYPE_EVENT

  val isVogo
    get() = type == TYPE_VOGO

  val isAnimation
    get() = type == TYPE_ANIMATION

  val isFood
    get() = type == TYPE_FOOD

  companion object {
    const val TYPE_WEBVIEW = "webview"
    const val TYPE_VIDEO = "video"
    const val TYPE_EVENT = "event"
    const val TYPE_VOGO = "vogo"
    const val TYPE_ANIMATION = "animation"
    const val TYPE_FOOD = "food"
  }
}
