/*
 * Lets JS change the base URL used by NetworkManager, after checking that a URL was given and that
 * it starts with http.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.common.NetworkManager

object ApiSetBaseUrl : JsApiHandler {
    private const val TAG = "ApiSetBaseUrl"

    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val url = data?.getString("url")
        if (url.isNullOrEmpty()) {
            callback.onError("no url")
            return
        }
        // The prefix test accepts both http and https, and any other string that begins with those
        // four letters; the URL is not parsed any further.
        if (!url.startsWith("http")) {
            callback.onError("invalid url! $url")
            return
        }

        Log.i(TAG, "set baseUrl: $url")
        NetworkManager.setBaseUrl(url)
        callback.onSuccess()
    }

}
