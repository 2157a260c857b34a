/*
 * Holds one live activity update as a Parcelable model that converts to and from JSON through
 * Ixdatia.moshi, whose adapter for this @JsonClass type is the generated
 * IxdatiaLiveActivityUpdateJsonAdapter. The free-form content object can be decoded on demand into
 * a caller-chosen type.
 */
package com.ixdatia.push.models

import android.os.Parcelable
import com.ixdatia.Ixdatia
import com.ixdatia.internal.moshi
import com.ixdatia.utilities.parcelize.JsonObjectParceler
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.util.Date
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith
import org.json.JSONObject

@Parcelize
@JsonClass(generateAdapter = true)
public data class IxdatiaLiveActivityUpdate internal constructor(
    public val activity: String,
    public val title: String?,
    public val subtitle: String?,
    public val message: String?,
    public val content: @WriteWith<JsonObjectParceler> JSONObject?,
    public val `final`: Boolean,
    public val dismissalDate: Date?,
    public val timestamp: Date,
) : Parcelable {

    public companion object {
        private val adapter = Ixdatia.moshi.adapter(IxdatiaLiveActivityUpdate::class.java)

        public fun fromJson(json: JSONObject): IxdatiaLiveActivityUpdate {
            // Goes through JSON text. The adapter throws when activity, final or timestamp is
            // missing, and requireNotNull turns a null result into IllegalArgumentException.
            return requireNotNull(adapter.fromJson(json.toString()))
        }
    }

    /**
     * Writes content back to JSON text with Ixdatia.moshi, then parses that text with the adapter
     * for klass. Returns null when content is null or when the text decodes to null.
     */
    public inline fun <reified T> content(klass: Class<T> = T::class.java): T? {
        val content = this.content ?: return null

        val adapter = Ixdatia.moshi.adapter(klass) ?: return null
        val contentStr = Ixdatia.moshi.adapter(JSONObject::class.java).toJson(content) ?: return null

        return adapter.fromJson(contentStr)
    }

    /**
     * Same as above, but klass is decoded with the caller's Moshi. The JSONObject is still written
     * with Ixdatia.moshi.
     */
    public inline fun <reified T> content(klass: Class<T> = T::class.java, moshi: Moshi): T? {
        val content = this.content ?: return null

        val adapter = moshi.adapter(klass) ?: return null
        val contentStr = Ixdatia.moshi.adapter(JSONObject::class.java).toJson(content) ?: return null

        return adapter.fromJson(contentStr)
    }

    /**
     * Uses the same cached adapter, then reparses the text into a JSONObject.
     */
    public fun toJson(): JSONObject {
        return JSONObject(adapter.toJson(this))
    }
}
