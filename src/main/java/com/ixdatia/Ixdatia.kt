package com.ixdatia

import android.content.Context
import com.ixdatia.internal.moshi
import com.ixdatia.internal.network.request.IxdatiaRequest
import com.ixdatia.models.IxdatiaApplication
import com.ixdatia.models.IxdatiaNotification
import kotlinx.coroutines.runBlocking

/**
 * The core SDK: keeps the application context and the server's base URL, and reaches the server.
 */
public object Ixdatia {
    private var context: Context? = null
    private val events = IxdatiaEvents()
    private val device = IxdatiaDeviceModule()

    internal var baseUrl: String = ""
        private set

    /** The application info of the last successful fetchApplication. */
    public var application: IxdatiaApplication? = null
        private set

    public fun initialize(context: Context, baseUrl: String) {
        this.context = context.applicationContext
        this.baseUrl = baseUrl
        device.load(context.applicationContext)
    }

    public fun requireContext(): Context =
        context ?: throw IllegalStateException("Ixdatia.initialize has not been called.")

    public fun events(): IxdatiaEvents = events

    public fun device(): IxdatiaDeviceModule = device

    public suspend fun fetchNotification(id: String): IxdatiaNotification {
        val json = IxdatiaRequest.Builder().get("/notifications/$id").response()
        return requireNotNull(moshi.adapter(IxdatiaNotification::class.java).fromJson(json))
    }

    /**
     * Fetches the application info and keeps it as the cached application info. Runs on the
     * caller's thread and calls back before it returns.
     */
    public fun fetchApplication(callback: IxdatiaCallback<IxdatiaApplication>) {
        val result = try {
            runBlocking {
                val json = IxdatiaRequest.Builder().get("/application").response()
                requireNotNull(moshi.adapter(IxdatiaApplication::class.java).fromJson(json))
            }
        } catch (e: Exception) {
            callback.onFailure(e)
            return
        }
        application = result
        callback.onSuccess(result)
    }
}
