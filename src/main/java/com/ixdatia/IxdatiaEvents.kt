package com.ixdatia

import com.ixdatia.internal.network.request.IxdatiaRequest

/**
 * Events are posted to the server when they are logged. Errors propagate to the caller.
 */
public class IxdatiaEvents internal constructor() {
    public suspend fun logNotificationOpen(id: String) {
        log("notification_open", id)
    }

    public suspend fun log(name: String, notificationId: String) {
        val device = Ixdatia.device().currentDevice ?: throw IxdatiaDeviceUnavailableException()
        IxdatiaRequest.Builder()
            .post("/events", Event(name, notificationId, device.id))
            .response()
    }

    private data class Event(val name: String, val notificationId: String, val deviceId: String)
}
