/*
 * Handles the opening of a notification or one of its actions. A partial notification is first
 * completed by fetching it. The function then logs the open and the influenced open, marks the
 * inbox item read, broadcasts an opened intent to IxdatiaPush.intentReceiver, and launches an
 * activity in the app that handles the same action. A failure in the fetch or in either log
 * returns before the inbox, broadcast or launch steps. A null action selects NOTIFICATION_OPENED,
 * and any other action selects ACTION_OPENED.
 */
package com.ixdatia.push

import android.content.Intent
import com.ixdatia.Ixdatia
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.internal.InboxIntegration
import com.ixdatia.push.internal.firebase.messages.IxdatiaNotificationRemoteMessage
import com.ixdatia.push.internal.logger
import com.ixdatia.push.ktx.INTENT_ACTION_ACTION_OPENED
import com.ixdatia.push.ktx.INTENT_ACTION_NOTIFICATION_OPENED
import com.ixdatia.push.ktx.logNotificationInfluenced

internal suspend fun handleTrampolineMessage(
    partialNotification: IxdatiaNotification,
    message: IxdatiaNotificationRemoteMessage,
    action: IxdatiaNotification.Action?,
) {
    // Only a partial notification is refetched by message.id. A complete one is used as it is.
    val notification = if (partialNotification.partial) {
        try {
            com.ixdatia.Ixdatia.fetchNotification(message.id)
        } catch (e: Exception) {
            logger.error("Failed to fetch notification.", e)
            return
        }
    } else {
        partialNotification
    }

    try {
        // The open is logged before the influenced open, so if the open log fails, the influenced
        // log is never attempted.
        com.ixdatia.Ixdatia.events().logNotificationOpen(notification.id)
    } catch (e: Exception) {
        logger.error("Failed to log the notification open.", e)
        return
    }

    try {
        com.ixdatia.Ixdatia.events().logNotificationInfluenced(notification.id)
    } catch (e: Exception) {
        logger.error("Failed to log the notification influenced open.", e)
        return
    }

    // Mark item as read in the Inbox.
    InboxIntegration.markItemAsRead(message)

    // The action extra is added to the broadcast only for an action open. Exceptions from
    // sendBroadcast or startActivity below are not caught here and reach the caller.
    if (action == null) {
        com.ixdatia.Ixdatia.requireContext()
            .sendBroadcast(
                Intent(com.ixdatia.Ixdatia.requireContext(), IxdatiaPush.intentReceiver)
                    .setAction(Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED)
                    .putExtra("com.ixdatia.intent.extra.Notification", notification)
            )
    } else {
        com.ixdatia.Ixdatia.requireContext()
            .sendBroadcast(
                Intent(com.ixdatia.Ixdatia.requireContext(), IxdatiaPush.intentReceiver)
                    .setAction(Ixdatia.INTENT_ACTION_ACTION_OPENED)
                    .putExtra("com.ixdatia.intent.extra.Notification", notification)
                    .putExtra("com.ixdatia.intent.extra.Action", action)
            )
    }

    // Create the intent
    val intent = Intent()
        .setAction(
            if (action == null) {
                Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED
            } else {
                Ixdatia.INTENT_ACTION_ACTION_OPENED
            }
        )
        .putExtra("com.ixdatia.intent.extra.Notification", notification)
        .putExtra("com.ixdatia.intent.extra.Action", action)
        .addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        .setPackage(com.ixdatia.Ixdatia.requireContext().packageName)

    // setPackage limits resolution to this app's own activities. A null result means that no
    // activity here declares the action. NEW_TASK is set because the start uses the application
    // context rather than an activity.
    val resolvedActivity = intent.resolveActivity(com.ixdatia.Ixdatia.requireContext().packageManager)

    if (resolvedActivity != null) {
        // An activity registered to handle the intent was found.
        com.ixdatia.Ixdatia.requireContext().startActivity(intent)
    } else if (IxdatiaPush.intentReceiver.simpleName == IxdatiaPushIntentReceiver::class.java.simpleName) {
        // This warns only when the receiver's simple name matches IxdatiaPushIntentReceiver. With
        // any other receiver, a missing activity passes silently.
        logger.warning(
            "Could not find an activity with the '" + intent.action + "' action.",
        )
    }
}
