/*
 * Stores one inbox item per push in its own preferences file, keyed by the message id, as Moshi
 * JSON of the notification and a read flag. addItemToInbox writes an unread item, markItemAsRead
 * rewrites the same key with read set, and getItem reads it back.
 */
package com.ixdatia.push.internal

import android.content.Context
import com.ixdatia.internal.moshi
import com.ixdatia.models.IxdatiaNotification
import com.ixdatia.push.internal.firebase.messages.IxdatiaNotificationRemoteMessage

/**
 * The inbox keeps each received notification under its message id, in SharedPreferences.
 */
internal object InboxIntegration {
    /**
     * read starts false and only markItemAsRead sets it.
     */
    internal data class Item(val notification: IxdatiaNotification, val read: Boolean)

    /**
     * Built on first use; Item has no generated adapter, so it goes through the Kotlin reflection
     * factory.
     */
    private val adapter by lazy { com.ixdatia.Ixdatia.moshi.adapter(Item::class.java) }

    /**
     * An earlier item under the same message id is overwritten, and read goes back to false.
     */
    fun addItemToInbox(message: IxdatiaNotificationRemoteMessage, notification: IxdatiaNotification) {
        preferences().edit().putString(message.id, adapter.toJson(Item(notification, read = false))).apply()
    }

    /**
     * Does nothing if the item was never added.
     */
    fun markItemAsRead(message: IxdatiaNotificationRemoteMessage) {
        val item = getItem(message.id) ?: return
        preferences().edit().putString(message.id, adapter.toJson(item.copy(read = true))).apply()
    }

    /**
     * Null when no item is stored under the id, or when the adapter returns null for the stored
     * text.
     */
    fun getItem(id: String): Item? = preferences().getString(id, null)?.let(adapter::fromJson)

    private fun preferences() =
        com.ixdatia.Ixdatia.requireContext().getSharedPreferences("com.ixdatia.push.inbox", Context.MODE_PRIVATE)
}
