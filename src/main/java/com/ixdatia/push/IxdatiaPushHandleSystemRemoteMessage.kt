/*
 * Callback that only logs the result of refreshing cached application info: a debug line on
 * success, or an error with the exception on failure.
 */
package com.ixdatia.push

import com.ixdatia.IxdatiaCallback
import com.ixdatia.models.IxdatiaApplication
import com.ixdatia.push.internal.logger

internal class IxdatiaPushHandleSystemRemoteMessage : IxdatiaCallback<IxdatiaApplication> {

    override fun onSuccess(result: IxdatiaApplication) {
        logger.debug("Updated cached application info.")
    }

    override fun onFailure(e: Exception) {
        logger.error("Failed to update cached application info.", e)
    }
}
