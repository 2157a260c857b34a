/*
 * Turns the SDK's push broadcasts into three overridable callbacks, chosen by the intent's action.
 * Every branch first needs the notification as a parcelable extra. The received branch also reads
 * a delivery mechanism, and the action-opened branch goes through getActionOpenedIntentResult,
 * which needs both the notification and the action extras. The extra keys are the same strings
 * that trampolineIntent in IxdatiaPush puts into its intents.
 */
package com.ixdatia.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixdatia.Ixdatia
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.ktx.INTENT_ACTION_ACTION_OPENED
import com.ixdatia.push.ktx.INTENT_ACTION_NOTIFICATION_OPENED
import com.ixdatia.push.ktx.INTENT_ACTION_NOTIFICATION_RECEIVED
import com.ixdatia.push.ktx.INTENT_EXTRA_DELIVERY_MECHANISM
import com.ixdatia.push.models.IxdatiaNotificationActionOpenedIntentResult
import com.ixdatia.push.models.IxdatiaNotificationDeliveryMechanism

/**
 * Hands the push broadcasts to callbacks that an app overrides. An app sets its subclass as
 * IxdatiaPush.intentReceiver and declares it in its manifest.
 */
@Suppress("DEPRECATION")
public open class IxdatiaPushIntentReceiver : BroadcastReceiver() {
    /**
     * getParcelableExtra with a class argument is the newer form; the one used here is deprecated,
     * hence the suppression above.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // Without the notification extra, no callback runs, whatever the action.
        val notification = intent.getParcelableExtra<IxdatiaNotification>("com.ixdatia.intent.extra.Notification") ?: return
        // An action matching none of the three branches calls nothing.
        when (intent.action) {
            // A received broadcast must carry the delivery mechanism extra; without it, the cast
            // to a non-null type throws.
            Ixdatia.INTENT_ACTION_NOTIFICATION_RECEIVED -> onNotificationReceived(
                context,
                notification,
                intent.getSerializableExtra(Ixdatia.INTENT_EXTRA_DELIVERY_MECHANISM) as IxdatiaNotificationDeliveryMechanism,
            )
            Ixdatia.INTENT_ACTION_NOTIFICATION_OPENED -> onNotificationOpened(context, notification)
            // A missing action extra makes the result null, and then no callback runs.
            Ixdatia.INTENT_ACTION_ACTION_OPENED -> getActionOpenedIntentResult(intent)?.let {
                onNotificationActionOpened(context, it)
            }
        }
    }

    /**
     * Does nothing unless overridden.
     */
    public open fun onNotificationReceived(
        context: Context,
        notification: IxdatiaNotification,
        deliveryMechanism: IxdatiaNotificationDeliveryMechanism,
    ) {}

    /**
     * Does nothing unless overridden.
     */
    public open fun onNotificationOpened(context: Context, notification: IxdatiaNotification) {}

    /**
     * Does nothing unless overridden.
     */
    public open fun onNotificationActionOpened(context: Context, result: IxdatiaNotificationActionOpenedIntentResult) {}

    /**
     * Lets code other than a receiver, such as an activity started with the action-opened action,
     * read the same result.
     */
    public companion object {
        /** The notification and action of an action-opened intent; null for any other intent. */
        public fun getActionOpenedIntentResult(intent: Intent): IxdatiaNotificationActionOpenedIntentResult? {
            // Checked first, so an intent with another action never yields a result, even if it
            // carries both extras.
            if (intent.action != Ixdatia.INTENT_ACTION_ACTION_OPENED) return null
            val notification = intent.getParcelableExtra<IxdatiaNotification>("com.ixdatia.intent.extra.Notification")
            val action = intent.getParcelableExtra<IxdatiaNotification.Action>("com.ixdatia.intent.extra.Action")
            // Both extras are required; with either one missing, the result is null.
            if (notification == null || action == null) return null
            return IxdatiaNotificationActionOpenedIntentResult(notification, action)
        }
    }
}
