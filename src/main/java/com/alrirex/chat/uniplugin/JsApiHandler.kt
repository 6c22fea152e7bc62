/*
 * Implemented by each JS API: takes call data and replies through the callback.
 */
package com.alrirex.chat.uniplugin

import com.alibaba.fastjson.JSONObject

interface JsApiHandler {

    fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext)

}
