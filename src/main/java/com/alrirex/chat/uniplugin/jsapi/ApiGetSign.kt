/*
 * Signs a string supplied by JS by taking the SHA-256 of that string followed by a token, and
 * returns the digest under the key sign. The token is rebuilt on every call by joining all
 * elements of tokenP1, then all elements of tokenP2, with no separator.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.common.Encryption

object ApiGetSign : JsApiHandler {
    private const val TAG = "ApiGetSign"
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val signData = data?.getString("data")
        // Only null is rejected, so an empty data string is still signed and the hash then covers
        // the token alone.
        if (signData == null) {
            callback.onError("filed data is null, $data")
            return
        }
        Log.d(TAG, "signData: $signData")
        val sign = Encryption.sha256(signData + getToken())
        val jsonObject = JSONObject().also { it["sign"] = sign }
        callback.onSuccess(jsonObject)
    }
}

private val tokenP1 = listOf(
    "TOKEN_PART_1_PLACEHOLDER",
)

private val tokenP2 = listOf(
    "TOKEN_PART_2_PLACEHOLDER",
)

fun getTokenP1(): List<String> = tokenP1
fun getTokenP2(): List<String> = tokenP2

fun getToken(): String {
    // Order matters: the tokenP1 parts come first, then the tokenP2 parts, each list joined in its
    // own element order.
    return getTokenP1().joinToString(separator = "") + getTokenP2().joinToString(separator = "")
}
