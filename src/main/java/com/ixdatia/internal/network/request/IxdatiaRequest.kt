/*
 * Sends one HTTP request to the server and returns the answer body as text. A Builder collects the
 * method, the path and an optional JSON body through get or post, and response then opens the
 * connection on the IO dispatcher. The URL is Ixdatia.baseUrl plus the path, so Ixdatia.initialize
 * must have set the base URL first.
 */
package com.ixdatia.internal.network.request

import com.ixdatia.internal.moshi
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A request to the server at the base URL given to Ixdatia.initialize. Bodies are JSON through
 * Ixdatia.moshi.
 */
public class IxdatiaRequest private constructor() {

    /**
     * Each get or post overwrites the method and path; get leaves a body set by an earlier post in
     * place.
     */
    public class Builder {
        private var method = "GET"
        private var path = ""
        private var body: String? = null

        public fun get(path: String): Builder = apply {
            method = "GET"
            this.path = path
        }

        /**
         * The body is turned into JSON at once, using the adapter for its runtime class.
         */
        public fun <T : Any> post(path: String, body: T): Builder = apply {
            method = "POST"
            this.path = path
            this.body = com.ixdatia.Ixdatia.moshi.adapter(body.javaClass).toJson(body)
        }

        /** Returns the answer's body; a non-2xx answer throws. */
        public suspend fun response(): String = withContext(Dispatchers.IO) {
            val connection = URL(com.ixdatia.Ixdatia.baseUrl + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                // Only a post sets a body, so a GET sends none.
                body?.let { body ->
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                // Reading responseCode sends the request if it has not been sent yet.
                if (connection.responseCode !in 200..299) {
                    // For example, "POST /events answered 500.".
                    throw IOException("$method $path answered ${connection.responseCode}.")
                }
                connection.inputStream.use { it.readBytes().decodeToString() }
            } finally {
                // Runs on success and on every throw, so the connection is released either way.
                connection.disconnect()
            }
        }
    }
}
