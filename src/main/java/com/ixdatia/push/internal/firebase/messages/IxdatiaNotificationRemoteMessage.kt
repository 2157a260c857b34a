package com.ixdatia.push.internal.firebase.messages

import android.os.Parcelable
import com.ixdatia.models.IxdatiaNotification
import kotlinx.parcelize.Parcelize

/**
 * A notification push, read from its data map. id and notificationId throw when the payload lacks
 * them.
 */
@Parcelize
internal data class IxdatiaNotificationRemoteMessage(val data: Map<String, String>) : Parcelable {
    val id: String get() = data.getValue("id")

    val notificationId: String get() = data.getValue("notificationId")

    val notify: Boolean get() = data["notify"].toBoolean()

    /** Only what the payload carries, so the notification is partial. */
    fun toNotification(): IxdatiaNotification =
        IxdatiaNotification(id, data["title"], data["body"], partial = true)
}
