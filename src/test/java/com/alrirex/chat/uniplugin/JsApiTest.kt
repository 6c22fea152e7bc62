package com.alrirex.chat.uniplugin

import android.Manifest
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.jsapi.ApiVipModel
import com.alrirex.chat.uniplugin.pay.PayService
import com.alrirex.common.AppContextCommon
import com.alrirex.common.kv
import example.UniHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JsApiTest {
    private lateinit var host: UniHost

    @Before
    fun start() {
        host = startHost()
    }

    @Test
    fun startSetsTheApplicationAndTracksActivities() {
        assertSame(host.app, AppContextCommon.application)
        // The host Activity counts as top because the app hook registered activity tracking before
        // that Activity was opened.
        assertSame(host.activity, AppContextCommon.topActivity)
    }

    @Test
    fun nativeCallbackKeepsTheCallbackForPushes() {
        // native_callback keeps the callback alive. NativeCall.callJs then delivers through
        // invokeAndKeepAlive, so the message lands in pushes, not replies, with the id in lower
        // case and the payload under data.
        host.call("native_callback")
        NativeCall.callJs(NativeCallId.ON_PAY_RESULT, JSONObject(mapOf("success" to 1)))
        val push = JSON.parseObject(host.pushes.last())
        assertEquals("on_pay_result", push.getString("id"))
        assertEquals(1, push.getJSONObject("data").getIntValue("success"))
    }

    @Test
    fun settingsAreStoredAndSentWithEveryRequest() {
        host.call("set_client_token", mapOf("Authorization" to "tok-4"))
        host.call("set_user_agent", mapOf("UserAgent" to "ua-4"))
        // The login request goes out with the stored settings. The token gains a "Bearer " prefix
        // and the JS user agent travels in z-user-agent. The standard user-agent begins with
        // "flavor/official ", the market the app hook read.
        assertNull(runBlocking { PayService.login() }.error)
        val request = UniHost.backend.received.last { it.path == "/api/user/info" }
        assertEquals("Bearer tok-4", request.headers["authorization"])
        assertEquals("ua-4", request.headers["z-user-agent"])
        assertTrue(request.headers["user-agent"]!!.startsWith("flavor/official "))
        // Stored values are read only after settle, so any work the calls posted has run.
        host.settle(40)
        assertEquals("tok-4", kv.getString("app-z-token", null))
        assertEquals("ua-4", kv.getString("app-z-user-agent", null))
        // The base URL set by startHost is kept under the same key RestartTest fills in to stand
        // for an earlier run.
        assertEquals(UniHost.backend.url, kv.getString("app-base-url", null))
    }

    @Test
    fun marketIsTheOneTheManifestNames() {
        // "official" is the manifest meta-data value the app hook read at start.
        assertEquals("official", data(host.call("get_market")).getString("market"))
    }

    @Test
    fun permissionReplyTellsWhetherItIsGranted() {
        // Only the camera is granted, so the two replies show the real permission state rather
        // than echoing the query.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, data(host.call("android_permission", mapOf("query" to Manifest.permission.CAMERA))).getBoolean("hasPermission"))
        assertEquals(false, data(host.call("android_permission", mapOf("query" to Manifest.permission.RECORD_AUDIO))).getBoolean("hasPermission"))
    }

    @Test
    fun shareOpensTheShareSheetWithTitleAndUrl() {
        host.call("share_to_friends", mapOf("shareTitle" to "T", "shareUrl" to "https://s.example/x"))
        // nextStartedActivity takes the intent off the queue. The chooser wraps the send intent,
        // whose text is the title, a newline, then the URL.
        val chooser = shadowOf(host.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("T\nhttps://s.example/x", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun appMarketOpensTheGivenPackage() {
        assertEquals("success", msg(host.call("goto_app_market", mapOf("packageName" to "com.example.other"))))
        assertEquals("market://details?id=com.example.other", shadowOf(host.app).nextStartedActivity.dataString)
    }

    @Test
    fun reviewOpensThisAppsListingOrTellsThereIsNoStore() {
        host.call("goto_write_review")
        assertEquals("market://details?id=${host.app.packageName}", shadowOf(host.app).nextStartedActivity.dataString)
        // From here Robolectric throws for intents that no activity resolves. The review call
        // still replies success but shows the no-store toast.
        shadowOf(host.app).checkActivities(true)
        assertEquals("success", msg(host.call("requst_appstore_review")))
        assertEquals("未找到应用商店", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun vipModelIsParsedStoredAndFallsBack() {
        val json = """{"prices":[{"productId":"p1","itemName":"月度"}]}"""
        // data is a JSON string; it is parsed into the model and also stored verbatim under
        // sp_vip_model.
        assertEquals("success", msg(host.call("set_vip_model", mapOf("data" to json))))
        assertEquals("p1", ApiVipModel.getVipModel().prices!![0].productId)
        assertEquals(json, kv.getString("sp_vip_model", null))
    }

    @Test
    fun handlersRejectMissingOrWrongInput() {
        // Each id and data pair is sent in turn and only its msg is kept, so the expected list
        // below follows the same order.
        val errors = listOf(
            "android_permission" to mapOf("query" to ""),
            "set_base_url" to mapOf(),
            "set_base_url" to mapOf("url" to "ftp://h.example"),
            "set_client_token" to mapOf(),
            "set_user_agent" to mapOf("UserAgent" to ""),
            "get_client_sign" to mapOf(),
            "goto_app_market" to mapOf("packageName" to ""),
            "set_vip_model" to mapOf("data" to "{not json"),
        ).map { (id, data) -> msg(host.call(id, data)) }
        assertEquals(
            listOf("query is null or empty", "no url", "invalid url! ftp://h.example", "authorization cannot be null",
                "userAgent empty", "filed data is null, {}", "packageName is empty!", "parse json error"),
            errors,
        )
        // Without a context or an activity.
        val replies = mutableListOf<String>()
        // Only immediate replies are recorded, reduced to their msg.
        val callback = object : io.dcloud.feature.uniapp.bridge.UniJSCallback {
            override fun invoke(data: Any) { replies += msg(data.toString()) }
            override fun invokeAndKeepAlive(data: Any) {}
        }
        // JsContext(null, null) carries neither context nor activity. Each of the five ids replies
        // with its own wording, collected in call order.
        for (id in listOf("android_permission", "goto_app_market", "goto_write_review", "goto_vip", "goto_webview")) {
            // The data is valid for all five calls, so only the missing context or activity can
            // cause the errors.
            val data = JSONObject(mapOf("query" to "q", "packageName" to "p", "url" to "https://u.example"))
            JsApiManager.handleJsCall(JSONObject(mapOf("id" to id, "data" to data)), callback, JsContext(null, null))
        }
        assertEquals(listOf("context is null", "context is null!", "no context find!", "activity null!", "cannot find activity!"), replies)
    }
}
