package com.galvimex.retrofit.api.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.galvimex.data.stadium.Animation
import com.galvimex.data.stadium.Category
import com.galvimex.data.stadium.Video
import java.lang.reflect.Type

class StadiumCategoryDeserializer : JsonDeserializer<Category> {

    companion object {
        val gson = Gson()
        const val ID_VIDEO = "video"
        const val ID_ANIMATION = "animation"
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Category {

        val deserializedJSON = gson.fromJson<Category>(json, typeOfT)
        val id = json?.asJsonObject?.get("id")?.asString
        val listes = json?.asJsonObject?.get("listes")

        // The "id" value decides how "listes" is read. "video" fills videos, "animation" fills
        // anims, and any other id keeps the plain Gson result. copy leaves all other
        // fields as they were.
        return when (id) {
            ID_VIDEO -> deserializedJSON.copy(
                videos = context?.deserialize(
                    listes,
                    object : TypeToken<List<Video>>() {}.type
                )
            )
            ID_ANIMATION -> deserializedJSON.copy(
                anims = context?.deserialize(
                    listes,
                    object : TypeToken<List<Animation>>() {}.type
                )
            )
            else -> deserializedJSON
        }
    }
}
