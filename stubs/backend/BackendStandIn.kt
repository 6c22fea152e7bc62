// Plain stand-in for the app's backend, a billing and sign-in server that can't be had here: an
// HTTP server on loopback serving what PayApi and PayHttpApi call, in ApiResponse's shape. Orders
// it creates stay unpaid unless a test's own call marks one paid. Its port is the system property
// backend.port (0, the default, takes a free one); the code reaches it only through set_base_url.
package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class BackendStandIn(port: Int = Integer.getInteger("backend.port", 0)) {
    /** A request as it arrived: method, path, headers (names in lower case) and body. */
    class Received(val method: String, val path: String, val headers: Map<String, String>, val body: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val orders = ConcurrentHashMap<String, Boolean>()
    private val nextOrder = AtomicInteger(1)
    val received = CopyOnWriteArrayList<Received>()
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    /** The test's own call: the order is paid from now on. */
    fun markPaid(outTradeNo: String) {
        orders[outTradeNo] = true
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val path = exchange.requestURI.path
        received.add(Received(exchange.requestMethod, path, headers, body))
        val request = if (body.isBlank()) JSONObject() else JSON.parseObject(body)
        val reply = when (exchange.requestMethod to path) {
            "POST" to "/api/user/alipay/createOrder" -> createOrder(request.getString("productId"))
            "POST" to "/api/user/alipay/verifyOrder" -> verifyOrder(request.getString("outTradeNo"))
            "GET" to "/api/user/info" -> userInfo(headers["authorization"].orEmpty().removePrefix("Bearer").trim())
            else -> null
        }
        val bytes = (reply ?: failure(404, "no such api: $path")).toJSONString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun createOrder(productId: String?): JSONObject {
        if (productId.isNullOrBlank()) return failure(1001, "productId is blank")
        val outTradeNo = "T%08d".format(nextOrder.getAndIncrement())
        orders[outTradeNo] = false
        val order = "biz_content={\"out_trade_no\":\"$outTradeNo\",\"product_code\":\"$productId\"}&method=alipay.trade.app.pay"
        return success(JSONObject(mapOf("outTradeNo" to outTradeNo, "order" to order)))
    }

    private fun verifyOrder(outTradeNo: String?): JSONObject {
        val paid = orders[outTradeNo ?: ""] ?: return failure(1002, "order not found: $outTradeNo")
        return success(JSONObject(mapOf("verified" to true, "paySuccess" to paid)))
    }

    private fun userInfo(token: String): JSONObject {
        if (token.isEmpty()) return failure(401, "not signed in")
        return success(JSONObject(mapOf("user" to token)))
    }

    private fun success(data: Any) = JSONObject(mapOf("code" to 0, "msg" to "ok", "data" to data))

    private fun failure(code: Int, msg: String) = JSONObject(mapOf("code" to code, "msg" to msg))
}
