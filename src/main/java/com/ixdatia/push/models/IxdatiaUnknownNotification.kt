/*
 * A record of a push message's fields, serialized through a generated adapter.
 */
package com.ixdatia.push.models

import com.squareup.moshi.JsonClass

/**
 * Nullable strings allow fields a message lacks; the numeric fields have no null form.
 */
@JsonClass(generateAdapter = true)
internal data class IxdatiaUnknownNotification(
    val messageId: String?,
    val messageType: String?,
    val senderId: String?,
    val collapseKey: String?,
    val from: String?,
    val to: String?,
    val sentTime: Long,
    val ttl: Long,
    val priority: Int,
    val originalPriority: Int,
    val notification: Notification?,
    val data: Map<String, String?>,
) {
    /**
     * The title and body of the push's notification part, either possibly null.
     */
    data class Notification(
        val title: String?,
        val body: String?,
    )
}
