/*
 * Refreshes the device notification settings, logging any exception at debug level instead of
 * rethrowing it.
 */
package com.ixdatia.push

import com.ixdatia.push.internal.logger

internal suspend fun onApplicationForeground() {
    try {
        IxdatiaPush.updateDeviceNotificationSettings()
    } catch (e: Exception) {
        logger.debug("Failed to update user notification settings.", e)
    }
}
