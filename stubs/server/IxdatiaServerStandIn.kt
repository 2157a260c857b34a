// Stand-in for the Ixdatia server, for the tests and the example: a GET answers what was stored
// under its path, else 404; a POST is recorded and answered 200, or 500 for a path in `failing`.
package com.ixdatia.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class IxdatiaServerStandIn : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val stored: MutableMap<String, String> = ConcurrentHashMap()
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val posts = CopyOnWriteArrayList<Pair<String, String>>()
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes().decodeToString()
            val (status, answer) = when {
                exchange.requestMethod == "POST" -> {
                    posts += path to body
                    if (path in failing) 500 to "" else 200 to "{}"
                }
                path in stored -> 200 to stored.getValue(path)
                else -> 404 to ""
            }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun postsTo(path: String): List<String> = posts.filter { it.first == path }.map { it.second }

    override fun close() = server.stop(0)
}
