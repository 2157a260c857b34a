/*
 * Base class for push tests: each test gets a fresh server and the SDK initialized against its URL
 * before the test, and the server is closed after it. Helpers deliver pushes to the Firebase
 * service, read shown notifications, broadcasts and logs from Robolectric shadows, and wait for
 * work on IxdatiaPush.scope.
 */
package com.ixdatia.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.ixdatia.Ixdatia
import com.ixdatia.stubs.IxdatiaServerStandIn
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Starts the server stand-in and the SDK as an app does; Firebase and the user are played here. */
abstract class PushTest {
    /**
     * JUnit builds a new instance for each test, so each test has its own server, closed in stop.
     */
    val server = IxdatiaServerStandIn()
    val app = RuntimeEnvironment.getApplication()!!
    /**
     * Only valid after start, since the device is loaded by Ixdatia.initialize.
     */
    val deviceId: String get() = Ixdatia.device().currentDevice!!.id
    /**
     * lazy builds the service on first push, after start has initialized the SDK.
     */
    internal val service by lazy { Robolectric.buildService(IxdatiaFirebaseMessagingService::class.java).create().get()!! }

    /**
     * Same order as an app: the core first, then push.
     */
    @Before
    fun start() {
        Ixdatia.initialize(app, server.url)
        IxdatiaPush.initialize()
    }

    @After
    fun stop() = server.close()

    /**
     * Builds a message with the pairs as its data and delivers it; the service handles it before
     * returning.
     */
    fun push(vararg data: Pair<String, String>) = service.onMessageReceived(RemoteMessage.Builder("ixdatia").setData(mapOf(*data)).build())

    fun shown(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    fun broadcasts(): List<Intent> = shadowOf(app).broadcastIntents

    /**
     * The tag is logger's TAG, so only SDK push logs are searched.
     */
    fun logged(type: Int, message: String) = ShadowLog.getLogsForTag("IxdatiaPush").any { it.type == type && it.msg == message }

    /**
     * Joins only the coroutines already launched on the scope when called.
     */
    fun awaitBackground() = runBlocking { IxdatiaPush.scope.coroutineContext.job.children.toList().joinAll() }
}
