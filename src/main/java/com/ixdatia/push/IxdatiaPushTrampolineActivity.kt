package com.ixdatia.push

import android.app.Activity
import android.os.Bundle
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.internal.firebase.messages.IxdatiaNotificationRemoteMessage
import kotlinx.coroutines.launch

/**
 * Started by a shown notification or one of its action buttons. Hands the open on, off the main
 * thread, and finishes.
 */
@Suppress("DEPRECATION")
internal class IxdatiaPushTrampolineActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val notification = intent.getParcelableExtra<IxdatiaNotification>("com.ixdatia.intent.extra.Notification")
        val message = intent.getParcelableExtra<IxdatiaNotificationRemoteMessage>("com.ixdatia.intent.extra.Message")
        val action = intent.getParcelableExtra<IxdatiaNotification.Action>("com.ixdatia.intent.extra.Action")
        if (notification != null && message != null) {
            IxdatiaPush.scope.launch { handleTrampolineMessage(notification, message, action) }
        }
        finish()
    }
}
