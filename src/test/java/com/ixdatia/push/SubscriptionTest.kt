/*
 * Checks that bringing an activity to the foreground posts the device's subscription with the
 * current token, that a failed subscription post is only logged at debug level, and that
 * registering a live activity needs a saved token.
 */
package com.ixdatia.push

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest : PushTest() {
    /**
     * Starting an activity brings the app to the foreground, and awaitBackground waits for the
     * work this triggers so its posts can be asserted.
     */
    private fun foreground() {
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitBackground()
    }

    @Test
    fun foregroundPostsTheSubscriptionWithTheNewToken() {
        service.onNewToken("t1")
        // Drops posts made while saving the token, so only the post triggered by the foreground is
        // compared.
        server.posts.clear()
        foreground()

        assertEquals(
            listOf("/devices/$deviceId/subscription" to """{"transport":"FCM","subscriptionId":"t1","allowedUI":true}"""),
            server.posts,
        )
    }

    @Test
    fun failedSubscriptionUpdateIsOnlyLoggedAtDebug() {
        server.failing += "/devices/$deviceId/subscription"
        foreground()

        assertTrue(logged(Log.DEBUG, "Failed to update user notification settings."))
    }

    @Test
    fun registerLiveActivityPostsWithTheSavedToken() {
        service.onNewToken("t1")
        IxdatiaPush.initialize()
        // Earlier posts are cleared so only the registration is compared. Its body carries t1, the
        // token passed to onNewToken.
        server.posts.clear()
        runBlocking { IxdatiaPush.registerLiveActivity("a1", listOf("scores")) }

        assertEquals(
            listOf("/live-activity" to """{"activityId":"a1","token":"t1","deviceId":"$deviceId","topics":["scores"]}"""),
            server.posts,
        )
    }

    @Test
    fun registerLiveActivityWithoutATokenThrowsAndPostsNothing() {
        // onNewToken is never called here, so no token exists and registration throws before any
        // post.
        assertThrows(IxdatiaSubscriptionUnavailable::class.java) {
            runBlocking { IxdatiaPush.registerLiveActivity("a1", listOf("scores")) }
        }
        assertTrue(server.posts.isEmpty())
    }
}
