/*
 * Lets native code push events to JS. A JS call with id native_callback stores its raw uni-app
 * callback. callJs later sends {id, data} JSON through it with invokeAndKeepAlive, so the same
 * callback serves repeated pushes. Calls made before any registration are logged and dropped.
 */
package com.alrirex.chat.uniplugin

import android.util.Log

import com.alibaba.fastjson.JSONObject

import io.dcloud.feature.uniapp.bridge.UniJSCallback

import java.io.Serializable

object NativeCall : JsApiHandler {

    private const val TAG = "NativeCall"

    /**
     * Shared by all callers; each registration with a non-null callback replaces the previous one.
     */
    private var rawCallback: UniJSCallback? = null

    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        if (callback !is JsCallbackWithRaw) {
            throw RuntimeException("callback must be JsCallbackWithRaw!")
        }
        if (callback.getRaw() != null) {
            this.rawCallback = callback.getRaw()
            Log.i(TAG, "set rawCallback")
        }
    }

    fun callJs(id: NativeCallId, data: Serializable? = null) {
        if (rawCallback == null) {
            Log.e(TAG, "call native but callback is null! id: $id data:$data")
            return
        }
        val param = NativeCallJsModelData(id = id.value, data = data)
        rawCallback?.invokeAndKeepAlive(JSONObject.toJSONString(param))
    }

}
