/*
 * Converts UpdateDeviceSubscriptionPayload to and from a JSON object using Moshi. Reading walks
 * each name in the object and matches it against three known keys. Each value goes to a per-type
 * adapter that is resolved once from the Moshi instance. The payload is built only after the
 * object closes. Writing emits the same three keys in a fixed order. transport and allowedUI are
 * required, while subscriptionId may be null or absent.
 */
package com.ixdatia.push.internal.network.push

import com.ixdatia.push.models.IxdatiaTransport
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UpdateDeviceSubscriptionPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateDeviceSubscriptionPayload>() {
    /**
     * The position of each string sets the 0, 1 and 2 branches in fromJson, so reordering these
     * keys changes which field each branch fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("transport",
            "subscriptionId", "allowedUI")

    private val ixdatiaTransportAdapter: JsonAdapter<IxdatiaTransport> =
            moshi.adapter(IxdatiaTransport::class.java, emptySet(), "transport")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "subscriptionId")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "allowedUI")

    public override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("UpdateDeviceSubscriptionPayload")
                .append(')')
    }

    public override fun fromJson(reader: JsonReader): UpdateDeviceSubscriptionPayload {
        var transport: IxdatiaTransport? = null
        var subscriptionId: String? = null
        // This is boxed so that null means the key was never seen, which keeps a missing key
        // distinct from false.
        var allowedUI: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes nested objects or arrays whole, so unexpected keys do not
                    // fail parsing and the reader stays aligned on the next name.
                    reader.skipValue()
                }
                // An explicit JSON null throws here. A missing key is caught separately after
                // endObject.
                0 -> transport = ixdatiaTransportAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("transport", "transport", reader)
                1 -> subscriptionId = nullableStringAdapter.fromJson(reader)
                2 -> allowedUI = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("allowedUI", "allowedUI", reader)
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        return UpdateDeviceSubscriptionPayload(
                transport = transport ?: throw Util.missingProperty("transport", "transport", reader),
                subscriptionId = subscriptionId,
                allowedUI = allowedUI ?: throw Util.missingProperty("allowedUI", "allowedUI", reader)
                )
    }

    public override fun toJson(writer: JsonWriter, value_: UpdateDeviceSubscriptionPayload?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("transport")
        ixdatiaTransportAdapter.toJson(writer, value_.transport)
        writer.name("subscriptionId")
        // With serializeNulls off, Moshi's writer drops this name when the value is null.
        nullableStringAdapter.toJson(writer, value_.subscriptionId)
        writer.name("allowedUI")
        booleanAdapter.toJson(writer, value_.allowedUI)
        writer.endObject()
    }
}
