/*
 * Routes calls from the uni-app JS side to native handlers. handleJsCall checks the params, reads
 * the string id and the data object, looks up the handler for that id, and passes the handler a
 * callback that wraps the JS callback. A failed check replies once through onError and stops.
 * NativeCall alone is given a callback that exposes the raw JS callback, which it keeps for later
 * pushes.
 */
package com.alrirex.chat.uniplugin

import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.jsapi.ApiAndroidPermission
import com.alrirex.chat.uniplugin.jsapi.ApiGetMarket
import com.alrirex.chat.uniplugin.jsapi.ApiGetSign
import com.alrirex.chat.uniplugin.jsapi.ApiGotoAppMarket
import com.alrirex.chat.uniplugin.jsapi.ApiGotoVip
import com.alrirex.chat.uniplugin.jsapi.ApiGotoWebview
import com.alrirex.chat.uniplugin.jsapi.ApiSetBaseUrl
import com.alrirex.chat.uniplugin.jsapi.ApiSetClientToken
import com.alrirex.chat.uniplugin.jsapi.ApiSetUserAgent
import com.alrirex.chat.uniplugin.jsapi.ApiShareToFriends
import com.alrirex.chat.uniplugin.jsapi.ApiStoreReview
import com.alrirex.chat.uniplugin.jsapi.ApiVipModel

import io.dcloud.feature.uniapp.bridge.UniJSCallback

object JsApiManager {
    private const val TAG = "JsCallManager"

    /**
     * api call handler map
     */
    private val apiHandlerMap = mapOf<String, JsApiHandler>(
        "native_callback" to NativeCall,
        "goto_webview" to ApiGotoWebview,
        "set_user_agent" to ApiSetUserAgent,
        "set_base_url" to ApiSetBaseUrl,
        "set_client_token" to ApiSetClientToken,
        "get_client_sign" to ApiGetSign,
        "goto_vip" to ApiGotoVip,
        "set_vip_model" to ApiVipModel,
        "goto_write_review" to ApiStoreReview,
        "requst_appstore_review" to ApiStoreReview,
        "get_market" to ApiGetMarket,
        "share_to_friends" to ApiShareToFriends,
        "android_permission" to ApiAndroidPermission,
        "goto_app_market" to ApiGotoAppMarket,
    )

    /**
     * default success resp
     */
    val defaultSuccessResp by lazy {
        // Built on first use and reused by JsCallbackImpl whenever a success carries neither a
        // message nor data; it serializes to an object whose only key, msg, is JS_SUCCESS.
        val resp = JSONObject()
        resp.put(JS_KEY_MSG, JS_SUCCESS)
        resp.toJSONString()
    }

    /**
     * handle js call
     * @param params call params
     */
    fun handleJsCall(
        params: JSONObject?,
        callHandler: UniJSCallback?,
        context: JsContext,
    ) {
        // Wrapped up front so the validation failures below can also reply; a null callHandler
        // turns every reply into a no-op.
        val callback = JsCallbackImpl(callHandler)
        if (params == null) {
            Log.e(TAG, "handle js call but option is null!")
            callback.onError("handle js call but option is null!")
            return
        }
        // The id selects the handler; for example, {"id":"get_market","data":{...}} goes to
        // ApiGetMarket with the inner object, and a missing data key passes null.
        val id = params.getString("id")
        if (id.isNullOrEmpty()) {
            Log.e(TAG, "handle js call id filed is null or empty! params:$params")
            callback.onError("handle js call id filed is null or empty!")
            return
        }
        val data = params.getJSONObject(JS_KEY_DATA)
        Log.d(TAG, "handleJsCall id=$id data=$data callHandler=$callHandler")
        val apiHandler = apiHandlerMap[id]
        if (apiHandler == null) {
            Log.e(
                TAG, "call id: $id data: $data, but api handler cannot find in map"
            )
            callback.onError("call id: $id, but api handler cannot find in map")
            return
        }
        Log.d(TAG, "handle $id with $apiHandler")
        // NativeCall throws unless its callback is a JsCallbackWithRaw, so it gets a new
        // JsCallbackWithRawImpl built from the same callHandler instead of the plain wrapper.
        if (apiHandler is NativeCall) {
            val callbackWithRaw = JsCallbackWithRawImpl(callHandler)
            apiHandler.handle(data, callbackWithRaw, context)
        } else {
            apiHandler.handle(data, callback, context)
        }
    }


}
