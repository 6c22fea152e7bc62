/*
 * Hands the UserAgent string sent from JS to NetworkManager.setZUserAgent, failing the call when
 * the value is missing or empty.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.common.NetworkManager

object ApiSetUserAgent : JsApiHandler {
    private const val TAG = "ApiSetUserAgent"
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val userAgent = data?.getString("UserAgent")
        // An empty string is rejected here as well as null, and the error log writes out the
        // rejected value.
        if (userAgent.isNullOrEmpty()) {
            Log.e(TAG, "userAgent empty: $userAgent")
            callback.onError("userAgent empty")
            return
        }
        Log.i(TAG, "set userAgent: $userAgent")
        NetworkManager.setZUserAgent(userAgent)
        callback.onSuccess()
    }

}
