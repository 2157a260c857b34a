/*
 * Runs the push side of the SDK on top of the core Ixdatia object, whose initialize must come
 * first because every path here calls requireContext. initialize loads the saved token into
 * subscription and counts started activities, so each change from none started to one launches
 * onApplicationForeground on scope; onNewToken saves a new token and then runs that same step.
 * updateDeviceNotificationSettings posts the token and whether notifications are enabled for the
 * current device. generateNotification shows a notification whose body and buttons each hold a
 * PendingIntent to IxdatiaPushTrampolineActivity, which passes the open back to scope.
 */
package com.ixdatia.push

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixdatia.IxdatiaDeviceUnavailableException
import com.ixdatia.internal.network.request.IxdatiaRequest
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.internal.firebase.messages.IxdatiaNotificationRemoteMessage
import com.ixdatia.push.internal.network.push.UpdateDeviceSubscriptionPayload
import com.ixdatia.push.models.IxdatiaPushSubscription
import com.ixdatia.push.models.IxdatiaTransport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

public object IxdatiaPush {
    /**
     * The channel is created again before each notification; createNotificationChannel with an id
     * that already exists does not add a second channel.
     */
    private const val CHANNEL_ID = "com.ixdatia.push"

    /** Receives the received, opened and action-opened broadcasts. */
    public var intentReceiver: Class<out BroadcastReceiver> = IxdatiaPushIntentReceiver::class.java

    /**
     * Null until initialize runs; after it, token is null while no token has been saved.
     */
    public var subscription: IxdatiaPushSubscription? = null
        private set

    /** Runs the work that starts on the main thread: foreground updates and notification opens. */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Call after com.ixdatia.Ixdatia.initialize. */
    public fun initialize() {
        // requireContext returns the application context, and the cast expects it to be the
        // Application, which lifecycle callbacks must be registered on.
        val application = com.ixdatia.Ixdatia.requireContext() as Application
        // Reads the token saved by an earlier onNewToken, so the subscription is known before
        // Firebase sends a token again.
        subscription = IxdatiaPushSubscription(preferences().getString("token", null))
        // Each call registers one more callback.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // The number of activities started and not yet stopped.
            private var started = 0

            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old value, so only the change from 0 to 1
                // launches: A starts (0 to 1, launch), B starts (1 to 2, none), both stop (back to
                // 0), A starts again (launch).
                if (started++ == 0) {
                    scope.launch { onApplicationForeground() }
                }
            }

            // Back at 0, the next start counts as the app coming to the foreground again.
            override fun onActivityStopped(activity: Activity) {
                started--
            }

            // The remaining callbacks are required by the interface and do nothing.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Calls the top-level function of the same name in this package; the qualified name keeps the
     * call from resolving to this member and calling itself.
     */
    public suspend fun registerLiveActivity(activityId: String, topics: List<String>) {
        com.ixdatia.push.registerLiveActivity(activityId, topics)
    }

    /**
     * Throws IxdatiaDeviceUnavailableException without a current device, and the IOException from
     * response when the server answers outside 2xx.
     */
    internal suspend fun updateDeviceNotificationSettings() {
        val context = com.ixdatia.Ixdatia.requireContext()
        val device = com.ixdatia.Ixdatia.device().currentDevice ?: throw IxdatiaDeviceUnavailableException()
        // subscriptionId is null while no token is known; allowedUI says whether the user lets
        // this app show notifications.
        val payload = UpdateDeviceSubscriptionPayload(
            IxdatiaTransport.FCM,
            subscription?.token,
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled(),
        )
        // Posted to /devices/<device id>/subscription.
        IxdatiaRequest.Builder()
            .post("/devices/${device.id}/subscription", payload)
            .response()
    }

    /** Saves a new push token, then tells the server as a foreground does. */
    internal suspend fun onNewToken(token: String) {
        // apply writes to disk in the background, and the next line updates the in-memory
        // subscription at once, so readers see the new token before the write ends.
        preferences().edit().putString("token", token).apply()
        subscription = IxdatiaPushSubscription(token)
        onApplicationForeground()
    }

    /** Shows the notification; it and each action button open the trampoline activity. */
    internal fun generateNotification(message: IxdatiaNotificationRemoteMessage, notification: IxdatiaNotification) {
        // Throws IllegalStateException if Ixdatia.initialize has not run.
        val context = com.ixdatia.Ixdatia.requireContext()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel has to exist before notify, since the builder below names it.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT)
        )
        // Title and body may be null, as in a partial notification built from the payload alone.
        val builder = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setContentIntent(trampolineIntent(context, message, notification, null))
        // One button per action, each with its own PendingIntent carrying that action.
        notification.actions.forEach { action ->
            builder.addAction(
                Notification.Action.Builder(null, action.title, trampolineIntent(context, message, notification, action))
                    .build()
            )
        }
        // The id comes from the message id, so a second push with the same message id replaces the
        // notification shown for the first.
        manager.notify(message.id.hashCode(), builder.build())
    }

    /**
     * Builds the PendingIntent for the body (action null) or for one action button.
     */
    private fun trampolineIntent(
        context: Context,
        message: IxdatiaNotificationRemoteMessage,
        notification: IxdatiaNotification,
        action: IxdatiaNotification.Action?,
    ): PendingIntent {
        // The request code is the hash of message id, "/", then action id: the body of message n1
        // uses "n1/null" and its buy button "n1/buy". FLAG_UPDATE_CURRENT replaces the extras when
        // a code is reused, and FLAG_IMMUTABLE keeps the receiver from changing the intent.
        val intent = Intent(context, IxdatiaPushTrampolineActivity::class.java)
            .putExtra("com.ixdatia.intent.extra.Notification", notification)
            .putExtra("com.ixdatia.intent.extra.Message", message)
            .putExtra("com.ixdatia.intent.extra.Action", action)
        // Each intent needs its own request code, or the system keeps only one of them.
        return PendingIntent.getActivity(
            context,
            (message.id + "/" + action?.id).hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * A separate preferences file from the core "com.ixdatia" one and from the inbox.
     */
    private fun preferences() =
        com.ixdatia.Ixdatia.requireContext().getSharedPreferences("com.ixdatia.push", Context.MODE_PRIVATE)
}
