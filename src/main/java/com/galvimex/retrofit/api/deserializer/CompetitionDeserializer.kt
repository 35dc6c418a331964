/*
 * Reads a Match with a plain Gson instance, then replaces its comp field with the nested
 * "competition" object read through the outer context, so adapters registered there apply to it.
 */
package com.galvimex.retrofit.api.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galvimex.data.Match
import com.galvimex.data.mathes.Competition
import java.lang.reflect.Type

class CompetitionDeserializer : JsonDeserializer<Match> {

    companion object {
        val gson = Gson()
    }

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): Match {

        val obj = gson.fromJson<Match>(json, typeOfT)

        val competition = json.asJsonObject.get("competition")

        // A missing or non-object "competition" leaves comp as the plain read set it.
        if (competition != null && competition.isJsonObject)
            obj.comp = context.deserialize(competition, Competition::class.java)

        return obj
    }
}
