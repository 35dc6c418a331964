/*
 * Reads a PhaseObject with a plain Gson instance, then appends rounds read through the outer
 * context to its roundList, accepting "rounds" either as an array or as one object.
 */
package com.galvimex.retrofit.api.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galvimex.data.PhaseObject
import com.galvimex.data.Round
import java.lang.reflect.Type

class PhaseObjectDeserializer : JsonDeserializer<PhaseObject> {

    companion object {
        val gson = Gson()
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): PhaseObject {

        val phase_object = gson.fromJson<PhaseObject>(json, typeOfT)

        val obj = json.asJsonObject.get("rounds")
        // roundList is made non-null before any return, so a missing "rounds" still gives callers
        // an empty list.
        if (phase_object.roundList == null) {
            phase_object.roundList = ArrayList()
        }
        if (obj == null) return phase_object
        // Rounds are appended after whatever the plain read put in roundList; a two-element array
        // adds two entries.
        if (obj.isJsonArray) {
            for (jsonElement in obj.asJsonArray) {
                val round = context.deserialize<Round>(jsonElement, Round::class.java)
                phase_object.roundList!!.add(round)
            }
        } else {
            // Any non-array value is read as a single Round.
            phase_object.roundList?.add(context.deserialize<Round>(obj, Round::class.java))
        }

        return phase_object
    }
}
