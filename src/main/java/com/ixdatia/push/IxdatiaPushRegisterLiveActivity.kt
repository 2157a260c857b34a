/*
 * Registers a live activity with the backend. It needs a current device, a push subscription and
 * that subscription's token; any that is missing throws before a request is built. It then POSTs
 * the activity id, token, device id and topics to /live-activity.
 */
package com.ixdatia.push

import com.ixdatia.IxdatiaDeviceUnavailableException
import com.ixdatia.internal.network.request.IxdatiaRequest
import com.ixdatia.push.internal.network.push.CreateLiveActivityPayload

internal suspend fun registerLiveActivity(activityId: String, topics: List<String>) {
    val device = com.ixdatia.Ixdatia.device().currentDevice ?: throw IxdatiaDeviceUnavailableException()
    val subscription = IxdatiaPush.subscription ?: throw IxdatiaSubscriptionUnavailable()
    val token = subscription.token ?: throw IxdatiaSubscriptionUnavailable()

    val payload = CreateLiveActivityPayload(
        activityId,
        token,
        device.id,
        topics,
    )

    IxdatiaRequest.Builder()
        .post("/live-activity", payload)
        .response()
}
