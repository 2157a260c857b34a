/*
 * Handles an incoming notification push in stages: it logs receipt, gets the full notification,
 * shows it if the message asks for that, adds it to the inbox and broadcasts a received intent
 * marked standard or silent. Each stage catches its own exceptions. A failure in logging, or in
 * both ways of getting the notification, ends processing. A failure after that is logged, and the
 * remaining steps are skipped.
 */
package com.ixdatia.push

import android.content.Intent
import com.ixdatia.Ixdatia
import com.ixdatia.push.internal.InboxIntegration
import com.ixdatia.push.internal.firebase.messages.IxdatiaNotificationRemoteMessage
import com.ixdatia.push.internal.logger
import com.ixdatia.push.ktx.INTENT_ACTION_NOTIFICATION_RECEIVED
import com.ixdatia.push.ktx.INTENT_EXTRA_DELIVERY_MECHANISM
import com.ixdatia.push.ktx.logNotificationReceived
import com.ixdatia.push.models.IxdatiaNotificationDeliveryMechanism

internal suspend fun handleNotificationRemoteMessage(message: IxdatiaNotificationRemoteMessage) {
    try {
        // Receipt is logged first. If logging throws, the message is dropped, and nothing is
        // shown, stored or broadcast.
        com.ixdatia.Ixdatia.events().logNotificationReceived(message.notificationId)
    } catch (e: Exception) {
        logger.error("Unable to process remote notification.", e)
        return
    }

    // The notification is fetched by message.id. If the fetch fails, it is built from the payload
    // with toNotification. The function returns only when both fail.
    val notification = try {
        com.ixdatia.Ixdatia.fetchNotification(message.id)
    } catch (e: Exception) {
        try {
            logger.error("Failed to fetch notification.", e)
            message.toNotification()
        } catch (exception: Exception) {
            logger.error("Unable to process remote notification.", exception)
            return
        }
    }

    try {
        // The system notification is generated only when notify is true. The inbox entry and the
        // broadcast happen in either case.
        if (message.notify) {
            IxdatiaPush.generateNotification(message, notification)
        }

        // Add item to inbox.
        InboxIntegration.addItemToInbox(message, notification)

        // The delivery mechanism mirrors notify: true gives STANDARD and false gives SILENT.
        val ixdatiaDeliveryMechanism = if (message.notify) {
            IxdatiaNotificationDeliveryMechanism.STANDARD
        } else {
            IxdatiaNotificationDeliveryMechanism.SILENT
        }

        // The broadcast is explicit, targeting the IxdatiaPush.intentReceiver class. If this
        // throws, as with generation or the inbox, the catch below logs it.
        com.ixdatia.Ixdatia.requireContext()
            .sendBroadcast(
                Intent(com.ixdatia.Ixdatia.requireContext(), IxdatiaPush.intentReceiver)
                    .setAction(Ixdatia.INTENT_ACTION_NOTIFICATION_RECEIVED)
                    .putExtra("com.ixdatia.intent.extra.Notification", notification)
                    .putExtra(Ixdatia.INTENT_EXTRA_DELIVERY_MECHANISM, ixdatiaDeliveryMechanism)
            )
    } catch (e: Exception) {
        logger.error("Unable to process remote notification.", e)
    }
}
