/*
 * Turns handler results into JSON strings and delivers each one through the uni-app callback,
 * doing nothing when that callback is null. A reply holds a msg field, plus a data field only when
 * data is given. An empty success reuses JsApiManager's cached response; otherwise a null or empty
 * message defaults to JS_SUCCESS or JS_ERROR. For example, onError(null, null) sends msg "error"
 * with no data.
 */
package com.alrirex.chat.uniplugin

import android.util.Log

import com.alibaba.fastjson.JSONObject

import io.dcloud.feature.uniapp.bridge.UniJSCallback

import java.io.Serializable

/**
 * callback wrap
 */
open class JsCallbackImpl(private val rawCallback: UniJSCallback?) : JsCallback {
    override fun onSuccess(msg: String?, data: Serializable?) {
        if (data == null && msg.isNullOrEmpty()) {
            rawCallback?.invoke(JsApiManager.defaultSuccessResp)
            return
        }
        val m = msg.takeUnless { it.isNullOrEmpty() } ?: JS_SUCCESS
        Log.i("JsCallbackImpl", "success: $m data: $data")
        val resp = makeResponse(m, data)
        rawCallback?.invoke(resp)
    }

    override fun onSuccess(data: Serializable?) {
        onSuccess(null, data)
    }

    override fun onError(msg: String?, data: Serializable?) {
        Log.e("JsCallbackImpl", "api call error: $msg data: $data")
        val resp = makeResponse(msg.takeUnless { it.isNullOrEmpty() } ?: JS_ERROR, data)
        rawCallback?.invoke(resp)
    }

    private fun makeResponse(msg: String, data: Serializable?): String {
        val json = JSONObject()
        json[JS_KEY_MSG] = msg
        if (data != null) {
            json[JS_KEY_DATA] = data
        }
        return json.toJSONString()
    }

}
