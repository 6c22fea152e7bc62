/*
 * Opens PayActivity from the current activity and reports success once the start request is
 * issued, without waiting for any result from that screen.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.chat.uniplugin.pay.PayActivity

object ApiGotoVip: JsApiHandler {
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val activity = jsContext.activity
        // An Activity is required rather than a plain context, so without one the call fails and
        // nothing is launched.
        if (activity == null) {
            callback.onError("activity null!")
            return
        }
        val intent = Intent(activity, PayActivity::class.java)
        activity.startActivity(intent)
        callback.onSuccess()
    }

}
