/*
 * Checks what opening a shown notification does: events posted to /events, the inbox item marked
 * read, the broadcast sent and the app activity started. Each test pushes notification n1, taps
 * its body or its only action through the trampoline activity, and waits for the scope's work. The
 * third test makes /events fail, showing that a failed open event stops the later steps.
 */
package com.ixdatia.push

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.ixdatia.Ixdatia
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.internal.InboxIntegration
import com.ixdatia.push.ktx.INTENT_ACTION_ACTION_OPENED
import com.ixdatia.push.ktx.INTENT_ACTION_NOTIFICATION_OPENED
import com.ixdatia.push.models.IxdatiaNotificationActionOpenedIntentResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * For the deprecated getParcelableExtra overload.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class OpenNotificationTest : PushTest() {
    /**
     * The server's title "Server" differs from the payload title "Payload", so the broadcast's
     * title shows which version was passed on.
     */
    private val stored = """{"id":"n1","title":"Server","body":"Body","actions":[{"id":"buy","title":"Buy"}]}"""

    /**
     * Delivers one notification push with message and notification id n1.
     */
    private fun receive() = push("type" to "notification", "id" to "n1", "notificationId" to "n1", "notify" to "true", "title" to "Payload")

    /** The user taps: the system starts what the PendingIntent holds. */
    private fun tap(intent: PendingIntent) {
        // Cleared first, so the assertions see only the posts made by the open.
        server.posts.clear()
        intent.send()
        // The started intent is the trampoline activity's; setup runs its onCreate.
        Robolectric.buildActivity(IxdatiaPushTrampolineActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        awaitBackground()
    }

    /**
     * The exact JSON body expected for one event, so the field order and device id must match.
     */
    private fun event(name: String) = """{"name":"$name","notificationId":"n1","deviceId":"$deviceId"}"""

    /**
     * Stores the server's notification only after the push, so the notification shown is built
     * from the payload, and the "Server" title in the broadcast shows the open fetched the
     * server's version.
     */
    @Test
    fun tappingAPartialNotificationCompletesItReportsItAndStartsTheApp() {
        val appActivity = ComponentName(app, Activity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(appActivity)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            appActivity,
            IntentFilter(Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED).apply { addCategory(Intent.CATEGORY_DEFAULT) },
        )
        receive()
        server.stored["/notifications/n1"] = stored
        tap(shown().single().contentIntent)

        // The open event is posted before the influenced event.
        assertEquals(listOf(event("notification_open"), event("notification_influenced")), server.postsTo("/events"))
        assertTrue(InboxIntegration.getItem("n1")!!.read)
        val opened = broadcasts().last()
        assertEquals(Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED, opened.action)
        assertEquals("Server", opened.getParcelableExtra<IxdatiaNotification>("com.ixdatia.intent.extra.Notification")!!.title)
        // The activity registered above for the opened action is the one started.
        assertEquals(Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED, shadowOf(app).nextStartedActivity.action)
    }

    /**
     * No activity is registered for the action-opened action here, hence the warning asserted
     * below.
     */
    @Test
    fun tappingAnActionHandsTheReceiverItsResultAndWarnsWithoutAnActivity() {
        server.stored["/notifications/n1"] = stored
        receive()
        tap(shown().single().actions.single().actionIntent)

        val opened = broadcasts().last()
        assertEquals(Ixdatia.INTENT_ACTION_ACTION_OPENED, opened.action)
        var result: IxdatiaNotificationActionOpenedIntentResult? = null
        // A receiver subclass is called directly with the broadcast, capturing the result its
        // action callback gets.
        object : IxdatiaPushIntentReceiver() {
            override fun onNotificationActionOpened(context: Context, result_: IxdatiaNotificationActionOpenedIntentResult) {
                result = result_
            }
        }.onReceive(app, opened)
        assertEquals(IxdatiaNotification.Action("buy", "Buy"), result!!.action)
        // The warning is matched by type and by its exact text.
        assertTrue(logged(Log.WARN, "Could not find an activity with the '${Ixdatia.INTENT_ACTION_ACTION_OPENED}' action."))
    }

    /**
     * With /events failing, only the open event is attempted, the item stays unread, no further
     * broadcast follows the push's and no app activity starts.
     */
    @Test
    fun failedOpenEventStopsTheRest() {
        server.stored["/notifications/n1"] = stored
        receive()
        // Posts to this path then fail on the server.
        server.failing += "/events"
        tap(shown().single().contentIntent)

        assertEquals(listOf(event("notification_open")), server.postsTo("/events"))
        assertEquals(false, InboxIntegration.getItem("n1")!!.read)
        assertEquals(1, broadcasts().size)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
