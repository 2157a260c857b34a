package com.ixdatia

import android.content.Context
import com.ixdatia.models.IxdatiaDevice
import java.util.UUID

/**
 * The current device. Its id is kept in SharedPreferences, a random UUID the first time.
 */
public class IxdatiaDeviceModule internal constructor() {
    public var currentDevice: IxdatiaDevice? = null
        private set

    internal fun load(context: Context) {
        val preferences = context.getSharedPreferences("com.ixdatia", Context.MODE_PRIVATE)
        val id = preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
        currentDevice = IxdatiaDevice(id)
    }
}
