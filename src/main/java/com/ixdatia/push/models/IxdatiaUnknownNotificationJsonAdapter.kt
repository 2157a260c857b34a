/*
 * Converts IxdatiaUnknownNotification to and from a JSON object with Moshi. fromJson matches each
 * key against a fixed table of twelve names, hands the value to an adapter for its type, and
 * builds the object once the whole object has been read. toJson writes the same twelve keys in the
 * same order through the same adapters. The adapters are looked up once, when the class is built,
 * and are shared by both directions.
 */
package com.ixdatia.push.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class IxdatiaUnknownNotificationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IxdatiaUnknownNotification>() {
    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * are keyed to those indices, so inserting or reordering a name means renumbering the branches
     * too.
     */
    private val options = JsonReader.Options.of(
        "messageId",
        "messageType",
        "senderId",
        "collapseKey",
        "from",
        "to",
        "sentTime",
        "ttl",
        "priority",
        "originalPriority",
        "notification",
        "data",
    )

    /**
     * One adapter serves all six string fields; the last argument only labels Moshi's lookup
     * errors with "messageId".
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "messageId",
    )

    /**
     * Uses the primitive long type, so sentTime and ttl are read and written as plain JSON
     * numbers.
     */
    private val longAdapter = moshi.adapter<Long>(
        Long::class.javaPrimitiveType,
        emptySet(),
        "sentTime",
    )

    /**
     * Shared by priority and originalPriority.
     */
    private val intAdapter = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(),
        "priority",
    )

    private val nullableNotificationAdapter = moshi.adapter<IxdatiaUnknownNotification.Notification?>(
        IxdatiaUnknownNotification.Notification::class.java,
        emptySet(),
        "notification",
    )

    /**
     * Built as Map<String, String>, but the declared value type allows null entries inside the
     * map.
     */
    private val mapOfStringNullableStringAdapter = moshi.adapter<Map<String, String?>>(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java,
        ),
        emptySet(),
        "data",
    )

    /**
     * The capacity is the exact length: 21 characters for "GeneratedJsonAdapter(", plus 26 for the
     * class name, plus 1 for ')' gives 48.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("IxdatiaUnknownNotification").append(')')
    }

    /**
     * Every local starts as null, which means "not seen yet". A key that appears twice keeps its
     * last value. A string key that is absent and one that is JSON null both end up null.
     */
    override fun fromJson(reader: JsonReader): IxdatiaUnknownNotification {
        var messageId: String? = null
        var messageType: String? = null
        var senderId: String? = null
        var collapseKey: String? = null
        var from: String? = null
        var to: String? = null
        var sentTime: Long? = null
        var ttl: Long? = null
        var priority: Int? = null
        var originalPriority: Int? = null
        var notification: IxdatiaUnknownNotification.Notification? = null
        var data_: Map<String, String?>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> messageId = nullableStringAdapter.fromJson(reader)
                1 -> messageType = nullableStringAdapter.fromJson(reader)
                2 -> senderId = nullableStringAdapter.fromJson(reader)
                3 -> collapseKey = nullableStringAdapter.fromJson(reader)
                4 -> from = nullableStringAdapter.fromJson(reader)
                5 -> to = nullableStringAdapter.fromJson(reader)
                6 -> {
                    // A null result is rejected at once, and the error names both the property and
                    // the reader's current path.
                    sentTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "sentTime", "sentTime", reader
                    )
                }
                7 -> {
                    ttl = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ttl", "ttl", reader
                    )
                }
                8 -> {
                    priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priority", "priority", reader
                    )
                }
                9 -> {
                    originalPriority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "originalPriority", "originalPriority", reader
                    )
                }
                10 -> notification = nullableNotificationAdapter.fromJson(reader)
                11 -> {
                    // The property is data_ but the JSON key is data, so both names are passed for
                    // the error message.
                    data_ = mapOfStringNullableStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "data_", "data", reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave the reader on the value, and the next
                    // hasNext/selectName step would fail.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required fields are checked only after endObject. For example,
        // {"sentTime":5,"ttl":0,"priority":1,"originalPriority":1,"data":{}} succeeds with all six
        // strings and notification null. Dropping "ttl" from it throws missingProperty for ttl.
        return IxdatiaUnknownNotification(
            messageId = messageId,
            messageType = messageType,
            senderId = senderId,
            collapseKey = collapseKey,
            from = from,
            to = to,
            sentTime = sentTime ?: throw Util.missingProperty("sentTime", "sentTime", reader),
            ttl = ttl ?: throw Util.missingProperty("ttl", "ttl", reader),
            priority = priority ?: throw Util.missingProperty("priority", "priority", reader),
            originalPriority = originalPriority ?: throw Util.missingProperty("originalPriority", "originalPriority", reader),
            notification = notification,
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: IxdatiaUnknownNotification?) {
        // A null top-level value is refused here; wrapping the adapter with nullSafe() lets null
        // be written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, even one whose value is null. Whether a null value appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("messageId")
        nullableStringAdapter.toJson(writer, value_.messageId)

        writer.name("messageType")
        nullableStringAdapter.toJson(writer, value_.messageType)

        writer.name("senderId")
        nullableStringAdapter.toJson(writer, value_.senderId)

        writer.name("collapseKey")
        nullableStringAdapter.toJson(writer, value_.collapseKey)

        writer.name("from")
        nullableStringAdapter.toJson(writer, value_.from)

        writer.name("to")
        nullableStringAdapter.toJson(writer, value_.to)

        writer.name("sentTime")
        longAdapter.toJson(writer, value_.sentTime)

        writer.name("ttl")
        longAdapter.toJson(writer, value_.ttl)

        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)

        writer.name("originalPriority")
        intAdapter.toJson(writer, value_.originalPriority)

        writer.name("notification")
        nullableNotificationAdapter.toJson(writer, value_.notification)

        writer.name("data")
        // data is non-null on the object, so an object is always written, though its entries may
        // hold null values.
        mapOfStringNullableStringAdapter.toJson(writer, value_.data)

        writer.endObject()
    }
}
