/*
 * Lets a JSONObject property be parcelled as its JSON text.
 */
package com.ixdatia.utilities.parcelize

import android.os.Parcel
import kotlinx.parcelize.Parceler
import org.json.JSONObject

/** Parcels a JSONObject as its JSON string. */
public object JsonObjectParceler : Parceler<JSONObject?> {
    /**
     * A null string gives null; other text goes through the JSONObject constructor, which throws
     * JSONException on malformed JSON.
     */
    override fun create(parcel: Parcel): JSONObject? = parcel.readString()?.let(::JSONObject)

    /**
     * The inverse of create: the object's JSON text is written, or null for a null object.
     */
    override fun JSONObject?.write(parcel: Parcel, flags: Int) {
        parcel.writeString(this?.toString())
    }
}
