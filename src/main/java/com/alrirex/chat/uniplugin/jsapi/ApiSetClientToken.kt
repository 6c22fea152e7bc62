/*
 * Stores the Authorization value sent from JS as the NetworkManager token, failing the call when
 * the key is missing.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.common.NetworkManager

object ApiSetClientToken : JsApiHandler {
    private const val TAG = "ApiSetClientToken"
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val token = data?.getString("Authorization")
        // Only null is rejected, so an empty string still reaches setToken. The logs record only
        // that a token was set, never its value.
        if (token == null) {
            Log.e(TAG, "token cannot be null!")
            callback.onError("authorization cannot be null")
            return
        }
        Log.i(TAG, "set authorization token")
        NetworkManager.setToken(token)
        callback.onSuccess()
    }
}
