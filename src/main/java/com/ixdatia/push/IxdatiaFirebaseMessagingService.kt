package com.ixdatia.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixdatia.push.internal.firebase.messages.IxdatiaNotificationRemoteMessage
import kotlinx.coroutines.runBlocking

/**
 * Firebase calls these on a worker thread, so they run to the end before they return.
 */
internal class IxdatiaFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        when (message.data["type"]) {
            "notification" -> runBlocking { handleNotificationRemoteMessage(IxdatiaNotificationRemoteMessage(message.data)) }
            "system" -> com.ixdatia.Ixdatia.fetchApplication(IxdatiaPushHandleSystemRemoteMessage())
        }
    }

    override fun onNewToken(token: String) {
        runBlocking { IxdatiaPush.onNewToken(token) }
    }
}
