/*
 * Gson adapter for Number fields that writes any Number unchanged but reads every non-null token
 * as a string parsed to Int.
 */
package com.galvimex.retrofit.api.deserializer

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class IntTypeAdapter : TypeAdapter<Number>() {
    override fun write(out: JsonWriter, value: Number?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Number? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Any token that isn't a whole number in Int range, such as "3.5" or an object, yields
        // null instead of failing.
        return try {
            reader.nextString().toInt()
        } catch (e: Exception) {
            null
        }
    }
}
