/*
 * Gives the Ixdatia object the push intent action and extra names as extension properties, so they
 * read as Ixdatia.INTENT_ACTION_..., each getter returning a fixed string. Adds event helpers to
 * IxdatiaEvents that post fixed event names.
 */
package com.ixdatia.push.ktx

import com.ixdatia.IxdatiaEvents

/**
 * Importing it is required wherever it is read as Ixdatia.INTENT_ACTION_NOTIFICATION_RECEIVED.
 */
public val com.ixdatia.Ixdatia.INTENT_ACTION_NOTIFICATION_RECEIVED: String
    get() = "com.ixdatia.intent.action.NOTIFICATION_RECEIVED"

public val com.ixdatia.Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED: String
    get() = "com.ixdatia.intent.action.NOTIFICATION_OPENED"

public val com.ixdatia.Ixdatia.INTENT_ACTION_ACTION_OPENED: String
    get() = "com.ixdatia.intent.action.ACTION_OPENED"

/**
 * The key under which a received broadcast carries its IxdatiaNotificationDeliveryMechanism.
 */
public val com.ixdatia.Ixdatia.INTENT_EXTRA_DELIVERY_MECHANISM: String
    get() = "com.ixdatia.intent.extra.DeliveryMechanism"

/**
 * Posts a "notification_received" event; throws IxdatiaDeviceUnavailableException without a
 * current device.
 */
public suspend fun IxdatiaEvents.logNotificationReceived(notificationId: String) {
    log("notification_received", notificationId)
}

/**
 * Posts a "notification_influenced" event, which follows "notification_open" in the tests.
 */
public suspend fun IxdatiaEvents.logNotificationInfluenced(notificationId: String) {
    log("notification_influenced", notificationId)
}
