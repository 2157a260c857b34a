/*
 * Checks round trips of the push models. A live activity update goes through JSONObject, typed
 * content decoding and Parcel. An unknown notification goes through the library's Moshi adapter,
 * including the errors raised for missing or null required fields.
 */
package com.ixdatia.push.models

import android.os.Parcel
import com.ixdatia.Ixdatia
import com.ixdatia.internal.moshi
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    /**
     * Target type for decoding the update's content object, which holds home 2 and away 1.
     */
    data class Score(val home: Int, val away: Int)

    /**
     * The toJson checks compare string forms, so the written JSON must hold the same keys and
     * values as this input.
     */
    private val update = """{"activity":"a1","title":"Match","content":{"home":2,"away":1},"final":true,"timestamp":"2026-12-16T12:00:00.000Z"}"""

    @Test
    fun liveActivityUpdateReadsWritesAndParcels() {
        val read = IxdatiaLiveActivityUpdate.fromJson(JSONObject(update))

        assertEquals(Score(2, 1), read.content<Score>())
        // The overload taking a class and a Moshi instance must decode the same content as the
        // reified form. Here it uses a reflection-based Kotlin adapter.
        assertEquals(Score(2, 1), read.content(Score::class.java, Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()))
        assertEquals(JSONObject(update).toString(), read.toJson().toString())
        val parcel = Parcel.obtain()
        parcel.writeParcelable(read, 0)
        // Rewinds the parcel before reading, since writing leaves the position at the end.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<IxdatiaLiveActivityUpdate>(javaClass.classLoader)!!
        assertEquals(read.toJson().toString(), back.toJson().toString())
    }

    @Test
    fun liveActivityUpdateWithoutTimestampThrows() {
        assertThrows(JsonDataException::class.java) {
            // Without timestamp, parsing must fail with JsonDataException instead of producing an
            // update.
            IxdatiaLiveActivityUpdate.fromJson(JSONObject(update).apply { remove("timestamp") })
        }
    }

    private val adapter = Ixdatia.moshi.adapter(IxdatiaUnknownNotification::class.java)
    /**
     * The raw string is compared with the adapter's output, so field order and formatting must
     * match it exactly.
     */
    private val unknown = """{"messageId":"m1","from":"sender","sentTime":1,"ttl":2,"priority":1,"originalPriority":2,""" +
        """"notification":{"title":"T","body":"B"},"data":{"k":"v"}}"""

    @Test
    fun unknownNotificationReadsAndWritesBack() {
        val read = adapter.fromJson(unknown)!!
        assertEquals(IxdatiaUnknownNotification.Notification("T", "B"), read.notification)
        assertEquals(unknown, adapter.toJson(read))
    }

    @Test
    fun unknownNotificationMissingOrNullRequiredValuesThrowTheirOwnErrors() {
        // Dropping sentTime or setting ttl to null each throws, and each message names its own
        // field.
        val missing = assertThrows(JsonDataException::class.java) { adapter.fromJson(unknown.replace(""""sentTime":1,""", "")) }
        val nullTtl = assertThrows(JsonDataException::class.java) { adapter.fromJson(unknown.replace(""""ttl":2""", """"ttl":null""")) }
        assertTrue(missing.message!!, missing.message!!.startsWith("Required value 'sentTime' missing"))
        assertTrue(nullTtl.message!!, nullTtl.message!!.contains("ttl"))
    }
}
