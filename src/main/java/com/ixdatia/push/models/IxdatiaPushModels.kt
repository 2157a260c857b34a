/*
 * Plain value types used by the push side.
 */
package com.ixdatia.push.models

/**
 * Read from the received broadcast.
 */
public enum class IxdatiaNotificationDeliveryMechanism {
    STANDARD,
    SILENT,
}

/**
 * Sent as the transport in the subscription payload.
 */
public enum class IxdatiaTransport {
    FCM,
}

/**
 * token is null before any token is saved.
 */
public data class IxdatiaPushSubscription(
    public val token: String?,
)
