/*
 * Checks whether the host app currently holds one Android runtime permission, named by the JS
 * caller in the query field. The result goes back through the callback as a JSON object with a
 * single hasPermission boolean.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext

object ApiAndroidPermission : JsApiHandler {
    private const val TAG = "apiAndroidPermission"
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        // check android permission
        val permission = data?.getString("query")
        // Rejects a missing data object, a missing query key or an empty string before the context
        // is read, so checkSelfPermission never receives a blank permission name.
        if (permission.isNullOrEmpty()) {
            callback.onError("query is null or empty")
            return
        }
        val context = jsContext.context
        if (context == null) {
            callback.onError("context is null")
            return
        }
        val result = ContextCompat.checkSelfPermission(context, permission)
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, maps to false; this
        // handler only checks and never asks the user for the permission.
        val hasPermission = result == PackageManager.PERMISSION_GRANTED
        val jsonObject = JSONObject()
        jsonObject["hasPermission"] = hasPermission
        Log.d(TAG, "checkPermission: $permission result: $result hasPermission: $jsonObject")
        callback.onSuccess(jsonObject)

    }
}
