/*
 * Builds a RankingPlayersObject from a JSON object keyed "1" to "30", reading each entry with a
 * plain Gson instance into a map under the same key.
 */
package com.galvimex.retrofit.api.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.galvimex.data.ranking.RankingPlayers
import com.galvimex.data.ranking.RankingPlayersObject
import java.lang.reflect.Type

class RankingPlayersDesrializer : JsonDeserializer<RankingPlayersObject> {

    companion object {
        val gson = Gson()
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RankingPlayersObject {

        val map = LinkedHashMap<String, RankingPlayers>()
        // Keys outside 1..30 are ignored; a missing key makes fromJson return null and is skipped,
        // so the map keeps only present keys in ascending order.
        for (d in 1..30) {
            json as JsonObject
            val fromJson: RankingPlayers = gson.fromJson<RankingPlayers>(
                json.get(d.toString()),
                RankingPlayers::class.java
            ) ?: continue
            map[d.toString()] = fromJson
        }
        return RankingPlayersObject(map)
    }
}
