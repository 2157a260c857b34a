// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService and RemoteMessage, which no
// registry here serves: only the members this module calls. The host, or a test, calls them.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

public abstract class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    public open fun onMessageReceived(message: RemoteMessage) {}

    public open fun onNewToken(token: String) {}
}

public class RemoteMessage(public val data: Map<String, String>)
