/*
 * Reads a Player with a plain Gson instance, then fills extraPlayer from the "extra" object
 * through the outer context, so adapters registered there apply to it.
 */
package com.galvimex.retrofit.api.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galvimex.data.ExtraObjectPlayer
import com.galvimex.data.Player
import java.lang.reflect.Type

class PlayerDeserializer : JsonDeserializer<Player> {

    companion object {
        val gson = Gson()
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Player {

        val player = gson.fromJson<Player>(json, typeOfT)

        val obj = json.asJsonObject.get("extra")

        // A missing or non-object "extra" keeps whatever the plain read produced.
        if (obj != null && obj.isJsonObject)
            player.extraPlayer = context.deserialize<ExtraObjectPlayer>(obj, ExtraObjectPlayer::class.java)

        return player
    }
}
