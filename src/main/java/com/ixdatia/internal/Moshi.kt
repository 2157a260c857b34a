/*
 * Builds one shared Moshi instance on first use and exposes it as Ixdatia.moshi, which the request
 * builder and the inbox use. Dates go through the RFC 3339 adapter and JSONObject through
 * JSONObjectJsonAdapter, both made null-safe. The Kotlin reflection factory is added last, so it
 * comes after the built-in factories.
 */
package com.ixdatia.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import org.json.JSONObject

/**
 * lazy builds the instance once, on first access, and every later read returns that same instance.
 */
private val ixdatiaMoshi: Moshi by lazy {
    // nullSafe means a JSON null becomes a Kotlin null without reaching the wrapped adapter.
    Moshi.Builder()
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .add(JSONObject::class.java, JSONObjectJsonAdapter().nullSafe())
        .addLast(KotlinJsonAdapterFactory())
        .build()
}

/** Models with a checked-in adapter use it; the others go through Kotlin reflection. */
public val com.ixdatia.Ixdatia.moshi: Moshi
    get() = ixdatiaMoshi

/**
 * Converts between a JSON value and an org.json JSONObject.
 */
internal class JSONObjectJsonAdapter : JsonAdapter<JSONObject>() {
    /**
     * Reads the whole value as a Map; a JSON array or primitive here fails the cast with a
     * ClassCastException.
     */
    override fun fromJson(reader: JsonReader): JSONObject =
        JSONObject(reader.readJsonValue() as Map<*, *>)

    /**
     * Writes the object's own JSON text into the output unchanged; nullSafe keeps a null value
     * from reaching here.
     */
    override fun toJson(writer: JsonWriter, value: JSONObject?) {
        // use closes the sink, which ends the value in the writer.
        writer.valueSink().use { it.writeUtf8(value.toString()) }
    }
}
