/*
 * Reports which market the build belongs to, taken from PackageUtils.getMarket(), to JS under the
 * key market; the incoming data is ignored.
 */
package com.alrirex.chat.uniplugin.jsapi

import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.common.PackageUtils

object ApiGetMarket : JsApiHandler{
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val obj = JSONObject()
        obj["market"] = PackageUtils.getMarket().value
        callback.onSuccess(obj)
    }
}
