/*
 * Lets Gson read what a PHP backend sends for an empty object. PHP encodes an empty array as []
 * whether it stood for a list or a map, and some acts answer false or "" where an object is
 * expected. Where the target is one of the app's own classes or a Map, any such value decodes as
 * the empty instance (the class with its defaults, an empty map) instead of failing the reply.
 */
package com.galsavan.forum.data

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ResponseEnvelopeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val raw = type.rawType
        val objectLike = Map::class.java.isAssignableFrom(raw) ||
            (raw.name.startsWith("com.galsavan.forum.") && !raw.isEnum)
        if (!objectLike) return null
        val delegate = gson.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

            override fun read(reader: JsonReader): T? = when (reader.peek()) {
                JsonToken.BEGIN_OBJECT, JsonToken.NULL -> delegate.read(reader)
                // [], false, "" or 0 where an object belongs: the empty instance.
                else -> {
                    reader.skipValue()
                    delegate.fromJsonTree(JsonObject())
                }
            }
        }
    }
}
