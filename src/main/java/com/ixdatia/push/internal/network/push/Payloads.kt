/*
 * Request bodies for push calls, written to JSON by Ixdatia.moshi.
 */
package com.ixdatia.push.internal.network.push

import com.ixdatia.push.models.IxdatiaTransport
import com.squareup.moshi.JsonClass

/**
 * Serialized through its generated adapter.
 */
@JsonClass(generateAdapter = true)
public data class UpdateDeviceSubscriptionPayload(
    public val transport: IxdatiaTransport,
    public val subscriptionId: String?,
    public val allowedUI: Boolean,
)

/**
 * Has no generated adapter, so Moshi serializes it through Kotlin reflection.
 */
internal data class CreateLiveActivityPayload(
    val activityId: String,
    val token: String,
    val deviceId: String,
    val topics: List<String>,
)
