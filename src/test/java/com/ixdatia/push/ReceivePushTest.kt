/*
 * Exercises how an incoming push message is handled: each test sends key/value data through
 * push(), then checks the server's recorded posts, the shown notifications, the inbox and the
 * broadcasts. The tests pin an order of steps: the received event is posted first, and only when
 * that post succeeds and the message carries an id does handling go on to show, store and
 * broadcast. A "system" message takes a separate path that refreshes the cached application info.
 */
package com.ixdatia.push

import android.app.Notification
import android.util.Log
import com.ixdatia.Ixdatia
import com.ixdatia.models.IxdatiaApplication
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.internal.InboxIntegration
import com.ixdatia.push.ktx.INTENT_ACTION_NOTIFICATION_RECEIVED
import com.ixdatia.push.ktx.INTENT_EXTRA_DELIVERY_MECHANISM
import com.ixdatia.push.models.IxdatiaNotificationDeliveryMechanism
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ReceivePushTest : PushTest() {
    /**
     * Shared base payload, spread with * and extended with a notify flag. Its id n1 keys the
     * server fetch and the inbox, while notificationId e1 is what the received event reports.
     */
    private val message = arrayOf("type" to "notification", "id" to "n1", "notificationId" to "e1", "title" to "Payload")

    @Test
    fun notifyMessageIsLoggedShownKeptAndBroadcast() {
        // The stored copy is titled Server, unlike the payload's Payload, so the title checks
        // below prove the shown and broadcast notification come from the fetched copy.
        server.stored["/notifications/n1"] = """{"id":"n1","title":"Server","body":"Body","actions":[]}"""
        push(*message, "notify" to "true")

        assertEquals(listOf("/events" to """{"name":"notification_received","notificationId":"e1","deviceId":"$deviceId"}"""), server.posts)
        assertEquals("Server", shown().single().extras.getString(Notification.EXTRA_TITLE))
        // read is false, so the notification is kept in the inbox as unread.
        assertEquals(false, InboxIntegration.getItem("n1")!!.read)
        val broadcast = broadcasts().single()
        assertEquals(Ixdatia.INTENT_ACTION_NOTIFICATION_RECEIVED, broadcast.action)
        assertEquals("Server", broadcast.getParcelableExtra<IxdatiaNotification>("com.ixdatia.intent.extra.Notification")!!.title)
        assertEquals(IxdatiaNotificationDeliveryMechanism.STANDARD, broadcast.getSerializableExtra(Ixdatia.INTENT_EXTRA_DELIVERY_MECHANISM))
    }

    @Test
    fun silentMessageIsNotShownAndFallsBackToThePayload() {
        push(*message, "notify" to "false")

        assertTrue(shown().isEmpty())
        val broadcast = broadcasts().single()
        // With notify false the broadcast carries a notification built only from the payload:
        // title Payload, null body and partial = true.
        assertEquals(
            IxdatiaNotification("n1", "Payload", null, partial = true),
            broadcast.getParcelableExtra<IxdatiaNotification>("com.ixdatia.intent.extra.Notification"),
        )
        assertEquals(IxdatiaNotificationDeliveryMechanism.SILENT, broadcast.getSerializableExtra(Ixdatia.INTENT_EXTRA_DELIVERY_MECHANISM))
    }

    @Test
    fun failedReceivedEventOrMissingIdStopsEverythingAfterIt() {
        server.stored["/notifications/n1"] = """{"id":"n1","title":"Server","body":"Body"}"""
        // The failing /events post stops the first push after its event. The second push has no
        // id, so it posts its event and goes no further. Both posts are still recorded, which
        // gives the count of two.
        server.failing += "/events"
        push(*message, "notify" to "true")
        server.failing.clear()
        push("type" to "notification", "notificationId" to "e2", "notify" to "true")

        assertTrue(shown().isEmpty())
        assertNull(InboxIntegration.getItem("n1"))
        assertTrue(broadcasts().isEmpty())
        assertEquals(2, server.posts.size)
    }

    @Test
    fun systemMessageCachesApplicationInfoAndOnlyLogsAFailure() {
        // Nothing is stored under /application yet, so the fetch fails, and the failure is only
        // logged at ERROR level.
        push("type" to "system")
        assertTrue(logged(Log.ERROR, "Failed to update cached application info."))

        // Once the path is stored, the next system message sets Ixdatia.application from the
        // fetched JSON.
        server.stored["/application"] = """{"id":"a1","name":"App"}"""
        push("type" to "system")
        assertEquals(IxdatiaApplication("a1", "App"), Ixdatia.application)
    }
}
