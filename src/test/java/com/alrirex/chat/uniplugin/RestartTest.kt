package com.alrirex.chat.uniplugin

import com.alibaba.fastjson.JSON
import com.alrirex.chat.uniplugin.jsapi.ApiVipModel
import com.alrirex.common.initMMKV
import com.alrirex.common.kv
import example.UniHost
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A start after an earlier run: a sandbox of its own, so the plug-in's state is new as in a new process. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["restart"])
class RestartTest {
    /**
     * Creates the order on the backend itself, so the backend knows this trade number. Returns its
     * outTradeNo.
     */
    private fun createOrder(): String {
        val connection = URL("${UniHost.backend.url}/api/user/alipay/createOrder").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"productId":"p.r"}""".toByteArray()) }
        return JSON.parseObject(connection.inputStream.readBytes().decodeToString()).getJSONObject("data").getString("outTradeNo")
    }

    @Test
    fun startVerifiesRecordedOrdersAndUsesTheStoredModel() {
        // What the earlier run left in storage.
        initMMKV(RuntimeEnvironment.getApplication())
        // One order the backend knows and one it does not: after start, only the unknown one stays
        // recorded.
        val known = createOrder()
        kv.putString("sp_pay_result_handler", """{"alipay":[{"outTradeNo":"$known"},{"outTradeNo":"T-unknown"}]}""")
        kv.putString("sp_vip_model", """{"prices":[]}""")
        // The stored base URL lets start reach the backend with no set_base_url call.
        kv.putString("app-base-url", UniHost.backend.url)

        // Settling lets the check of recorded orders finish before storage is read.
        UniHost().start().settle()
        val left = JSON.parseObject(kv.getString("sp_pay_result_handler", null)).getJSONArray("alipay")
        assertEquals(listOf("T-unknown"), left.map { (it as com.alibaba.fastjson.JSONObject).getString("outTradeNo") })
        // A stored model without prices gives way to the default one.
        assertEquals("com.zook.vip.permanent.v1", ApiVipModel.getVipModel().prices!![0].productId)
    }
}
