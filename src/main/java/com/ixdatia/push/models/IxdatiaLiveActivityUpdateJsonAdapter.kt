/*
 * Reads and writes IxdatiaLiveActivityUpdate as a JSON object with eight named keys. Each value
 * goes to an adapter fetched once from the Moshi passed to the constructor. fromJson collects
 * fields into nullable locals in whatever order the keys arrive, then builds the model and
 * requires activity, final and timestamp to be present and non-null. toJson names the same eight
 * keys in declaration order.
 */
package com.ixdatia.push.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date
import org.json.JSONObject

@Suppress("ClassName")
public class IxdatiaLiveActivityUpdateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IxdatiaLiveActivityUpdate>() {
    /**
     * The positions here are the indices matched by fromJson's when branches, so reordering or
     * inserting a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "activity",
        "title",
        "subtitle",
        "message",
        "content",
        "final",
        "dismissalDate",
        "timestamp",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "activity",
    )
    /**
     * One adapter serves title, subtitle and message. The field name only labels errors raised
     * while looking the adapter up.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title",
    )
    private val nullableJSONObjectAdapter: JsonAdapter<JSONObject?> = moshi.adapter(
        JSONObject::class.java,
        emptySet(),
        "content",
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "final",
    )
    /**
     * Both Date adapters come from the same Date lookup. Nullability differs only in the Kotlin
     * type, and fromJson enforces it for timestamp.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java,
        emptySet(),
        "dismissalDate",
    )
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(
        Date::class.java,
        emptySet(),
        "timestamp",
    )

    /**
     * 47 is the exact length of "GeneratedJsonAdapter(IxdatiaLiveActivityUpdate)": 21 + 25 + 1.
     */
    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("IxdatiaLiveActivityUpdate").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): IxdatiaLiveActivityUpdate {
        var activity: String? = null
        var title: String? = null
        var subtitle: String? = null
        var message: String? = null
        var content: JSONObject? = null
        var `final`: Boolean? = null
        var dismissalDate: Date? = null
        var timestamp: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a key not in options, whose name and
            // value are then skipped, so unknown keys are ignored. A key repeated in the input
            // overwrites its earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key fails here, naming the key, instead of
                // being treated as absent.
                0 -> activity = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "activity",
                    "activity",
                    reader,
                )
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> subtitle = nullableStringAdapter.fromJson(reader)
                3 -> message = nullableStringAdapter.fromJson(reader)
                4 -> content = nullableJSONObjectAdapter.fromJson(reader)
                // Error messages call the property final_ and the JSON key final.
                5 -> `final` = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "final_",
                    "final",
                    reader,
                )
                6 -> dismissalDate = nullableDateAdapter.fromJson(reader)
                7 -> timestamp = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp",
                    "timestamp",
                    reader,
                )
            }
        }
        reader.endObject()
        // Checks run after endObject. A required key never seen leaves its local null and raises
        // missingProperty, while absent optional keys stay null. For example,
        // {"activity":"a","final":true} fails on timestamp.
        return IxdatiaLiveActivityUpdate(
            activity = activity ?: throw Util.missingProperty(
                "activity",
                "activity",
                reader,
            ),
            title = title,
            subtitle = subtitle,
            message = message,
            content = content,
            `final` = `final` ?: throw Util.missingProperty(
                "final_",
                "final",
                reader,
            ),
            dismissalDate = dismissalDate,
            timestamp = timestamp ?: throw Util.missingProperty(
                "timestamp",
                "timestamp",
                reader,
            ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: IxdatiaLiveActivityUpdate?,
    ) {
        // Callers holding a possibly-null model must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activity")
        stringAdapter.toJson(writer, value.activity)
        // Null title, subtitle, message, content and dismissalDate are still named here. Whether
        // they reach the output depends on the writer's serializeNulls setting.
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("content")
        nullableJSONObjectAdapter.toJson(writer, value.content)
        writer.name("final")
        booleanAdapter.toJson(writer, value.final)
        writer.name("dismissalDate")
        nullableDateAdapter.toJson(writer, value.dismissalDate)
        writer.name("timestamp")
        dateAdapter.toJson(writer, value.timestamp)
        writer.endObject()
    }
}
