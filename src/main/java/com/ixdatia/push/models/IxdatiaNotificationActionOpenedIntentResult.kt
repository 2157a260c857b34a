/*
 * Pairs a notification with the action that was opened on it.
 */
package com.ixdatia.push.models

import com.ixdatia.models.IxdatiaNotification

public data class IxdatiaNotificationActionOpenedIntentResult(
    val notification: IxdatiaNotification,
    val action: IxdatiaNotification.Action,
)
