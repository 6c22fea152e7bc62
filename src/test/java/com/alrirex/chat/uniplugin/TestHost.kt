package com.alrirex.chat.uniplugin

import android.graphics.Bitmap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpServer
import example.UniHost
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** Starts the host and, as the JS does first, points the plug-in at the backend stand-in. */
fun startHost(): UniHost = UniHost().start().also { it.call("set_base_url", mapOf("url" to UniHost.backend.url)) }

fun msg(reply: String?): String = JSON.parseObject(reply).getString("msg")

fun data(reply: String?): JSONObject = JSON.parseObject(reply).getJSONObject("data")

/** A web server on loopback for the test's own files. */
object WebFiles {
    private val files = ConcurrentHashMap<String, ByteArray>()
    // Lazy, so the server starts on the first serve call and lives for the process. Port 0 lets
    // the system pick a free port.
    private val server by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val bytes = files[exchange.requestURI.path]
                // A known path gets 200 with its exact length. Any other path gets 404, with -1
                // meaning no body.
                exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
                bytes?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
    }

    fun serve(name: String, bytes: ByteArray): String {
        // Serving the same name again replaces its bytes. The map is concurrent because the
        // handler runs on the server's own thread.
        files["/$name"] = bytes
        return "http://127.0.0.1:${server.address.port}/$name"
    }
}

fun png(width: Int, height: Int, pixel: (Int, Int) -> Int): ByteArray {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Each pixel is set from the callback and encoded as PNG, which is lossless, so decoding
    // returns the same colours.
    for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, pixel(x, y))
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
