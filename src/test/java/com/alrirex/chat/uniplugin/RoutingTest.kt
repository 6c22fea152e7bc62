/*
 * Checks the bridge's routing and two direct entry points. A null options object, a missing id and
 * an unknown id each get an error msg before any handler runs. onActivityResult must accept a
 * cancelled result with no Intent. get_client_sign must reply with a digest built from the data
 * and the stored token.
 */
package com.alrirex.chat.uniplugin

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.jsapi.getToken
import example.UniHost
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    private lateinit var host: UniHost

    @Before
    fun start() {
        host = startHost()
    }

    @Test
    fun callsWithoutOptionsOrIdOrKnownIdGetErrors() {
        // The cast picks the JSONObject overload of call, so a literal null reaches the bridge.
        assertEquals("handle js call but option is null!", msg(host.call(null as JSONObject?)))
        assertEquals("handle js call id filed is null or empty!", msg(host.call(JSONObject(mapOf("data" to JSONObject())))))
        assertEquals("call id: no_such_call, but api handler cannot find in map", msg(host.call("no_such_call")))
    }

    @Test
    fun activityResultWithoutDataIsPassedOn() {
        // Passes as long as no exception is thrown for the cancelled result without an Intent.
        host.module.onActivityResult(NativeBridgeModel.REQUEST_CODE, Activity.RESULT_CANCELED, null)
    }

    @Test
    fun clientSignIsSha256OfDataAndToken() {
        val reply = host.call("get_client_sign", mapOf("data" to "abc"))
        // Expected sign: SHA-256 of the data string followed directly by the token, written as 64
        // lowercase hex digits, two per byte.
        val expected = MessageDigest.getInstance("SHA-256").digest(("abc" + getToken()).toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals("success", msg(reply))
        assertEquals(expected, data(reply).getString("sign"))
    }
}
