/*
 * Drives the SDK end to end in one test: stores server answers, initializes, then feeds in a
 * token, an activity start, a notification push, a system push, an action tap and a live activity
 * registration, printing the posts, notifications, inbox items and broadcasts after each step.
 * server.posts is cleared after each step, so each print shows only that step's requests. Work
 * launched on IxdatiaPush.scope is joined with awaitBackground before its effects are read.
 */
package com.ixdatia.push

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import com.ixdatia.Ixdatia
import com.ixdatia.push.internal.InboxIntegration
import com.ixdatia.push.ktx.INTENT_ACTION_ACTION_OPENED
import com.ixdatia.push.ktx.INTENT_EXTRA_DELIVERY_MECHANISM
import com.ixdatia.push.models.IxdatiaLiveActivityUpdate
import com.ixdatia.stubs.IxdatiaServerStandIn
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: plays the host's part (server, Firebase, the system and the user) under Robolectric
 * and prints what each job returned. Run with `mvn -B test -Dtest=IxdatiaPushExample`.
 */
@RunWith(RobolectricTestRunner::class)
class IxdatiaPushExample {
    /**
     * use closes the server when run returns or throws.
     */
    @Test
    fun run() = IxdatiaServerStandIn().use { server ->
        val app = RuntimeEnvironment.getApplication()
        // The stored answer carries one action, buy, and the single() at the action tap below
        // needs the shown notification to have exactly one button.
        server.stored["/notifications/n1"] =
            """{"id":"n1","title":"Sale","body":"Half price today","actions":[{"id":"buy","title":"Buy"}]}"""
        // Read later when the system push calls fetchApplication.
        server.stored["/application"] = """{"id":"app1","name":"Example app"}"""
        // Registers an app activity for the action-opened action; without one, opening an action
        // logs a warning instead of starting an activity, as OpenNotificationTest checks.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, Activity::class.java))
        shadowOf(app.packageManager).addIntentFilterForActivity(
            ComponentName(app, Activity::class.java), IntentFilter(Ixdatia.INTENT_ACTION_ACTION_OPENED).apply { addCategory(Intent.CATEGORY_DEFAULT) },
        )

        // Must come first: IxdatiaPush.initialize calls requireContext, which throws before
        // Ixdatia.initialize has run.
        Ixdatia.initialize(app, server.url)
        IxdatiaPush.initialize()
        println("device: ${Ixdatia.device().currentDevice}")

        // create runs the service's lifecycle so its callbacks can be called directly.
        val service = Robolectric.buildService(IxdatiaFirebaseMessagingService::class.java).create().get()
        // Runs to the end before returning: saves the token, sets the subscription and runs the
        // foreground step.
        service.onNewToken("token-1")
        println("new token -> subscription ${IxdatiaPush.subscription}, posts ${server.posts}")
        server.posts.clear()

        // The first activity start moves the started count from 0 to 1, which launches the
        // foreground step on the scope.
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitBackground()
        println("app in foreground -> posts ${server.posts}")
        server.posts.clear()

        // "notify" must be the text "true"; the message reads it with toBoolean.
        service.onMessageReceived(
            RemoteMessage.Builder("ixdatia").setData(
                mapOf("type" to "notification", "id" to "n1", "notificationId" to "n1", "notify" to "true", "title" to "Sale"),
            ).build(),
        )
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() throws unless exactly one notification is shown.
        val shown = shadowOf(manager).allNotifications.single()
        println("notification push -> posts ${server.posts}")
        println("  shown: ${shown.extras.getString("android.title")} / ${shown.extras.getString("android.text")}, actions ${shown.actions.map { it.title }}")
        println("  inbox: ${InboxIntegration.getItem("n1")}")
        // Pairs each broadcast's action with its delivery mechanism extra.
        println("  broadcast: ${shadowOf(app).broadcastIntents.map { it.action to it.extras?.get(Ixdatia.INTENT_EXTRA_DELIVERY_MECHANISM) }}")
        server.posts.clear()

        // fetchApplication blocks until the callback has run, so the cached application is already
        // set when printed.
        service.onMessageReceived(RemoteMessage.Builder("ixdatia").setData(mapOf("type" to "system")).build())
        println("system push -> cached application ${Ixdatia.application}")

        // Robolectric records the activity the PendingIntent starts instead of starting it.
        shown.actions.single().actionIntent.send()
        // The recorded start is the trampoline intent with the notification, message and action
        // extras.
        val trampoline = shadowOf(app).nextStartedActivity
        // setup runs onCreate, which launches the open on the scope and finishes.
        Robolectric.buildActivity(IxdatiaPushTrampolineActivity::class.java, trampoline).setup()
        awaitBackground()
        // The broadcast sent by the open comes after the ones from the push, so it is the last
        // one.
        val opened = shadowOf(app).broadcastIntents.last()
        println("action tapped -> posts ${server.posts}")
        println("  inbox: ${InboxIntegration.getItem("n1")}")
        println("  broadcast: ${opened.action}, result ${IxdatiaPushIntentReceiver.getActionOpenedIntentResult(opened)}")
        // The app activity registered above with the action-opened filter.
        println("  app activity started: ${shadowOf(app).nextStartedActivity?.action}")
        server.posts.clear()

        // runBlocking is needed because registerLiveActivity suspends.
        runBlocking { IxdatiaPush.registerLiveActivity("activity-1", listOf("scores")) }
        println("live activity -> posts ${server.posts}")

        // Parses an update from JSON, then prints it and its toJson output side by side.
        val update = IxdatiaLiveActivityUpdate.fromJson(
            JSONObject("""{"activity":"activity-1","content":{"home":2,"away":1},"final":false,"timestamp":"2026-12-16T12:00:00Z"}"""),
        )
        println("live activity update -> $update")
        println("  toJson: ${update.toJson()}")
    }

    /**
     * Joins only the coroutines already launched on the scope when it is called; work launched
     * later is not waited for.
     */
    private fun awaitBackground() = runBlocking { IxdatiaPush.scope.coroutineContext.job.children.toList().joinAll() }
}
