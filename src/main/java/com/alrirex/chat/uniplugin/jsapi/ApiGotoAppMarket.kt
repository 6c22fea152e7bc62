package com.alrirex.chat.uniplugin.jsapi

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext

object ApiGotoAppMarket : JsApiHandler {

    private const val TAG = "ApiGotoAppMarket"
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val context = jsContext.context
        if (context == null) {
            callback.onError("context is null!")
            return
        }
        // A missing data object or packageName key falls back to the empty string, so all of these
        // cases end in the same "empty" error.
        val packageName = data?.getString("packageName") ?: ""
        if (packageName.isEmpty()) {
            callback.onError("packageName is empty!")
            return
        }

        try {
            val uri = "market://details?id=$packageName"
            Log.d(TAG, "ApiGotoAppMarket ${uri}")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                // NEW_TASK is needed because the context here need not be an Activity; starting an
                // activity from a non-Activity context without this flag throws.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ContextCompat.startActivity(context, intent, null)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onError("Failed to open market app: ${e.message}")
            e.printStackTrace()
        }
    }
}
