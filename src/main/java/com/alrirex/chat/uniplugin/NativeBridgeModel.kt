package com.alrirex.chat.uniplugin

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alrirex.common.ThreadUtils

import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniModule

class NativeBridgeModel : UniModule() {

    companion object {
        private const val TAG = "NativeBridgeModel"
        const val REQUEST_CODE = 1000
    }

    /**
     * js call native
     * @param options call options
     * @param callback success or error callback
     */
    @UniJSMethod(uiThread = true)
    fun callNativeASync(options: JSONObject?, callback: UniJSCallback?) {
        // Handlers always run on the UI thread, whatever thread delivers the call.
        ThreadUtils.runOnUiThread {
            JsApiManager.handleJsCall(options, callback, getContext())
        }
    }

    override fun onActivityCreate() {
        Log.i(TAG, "onActivityCreate!!!")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A REQUEST_CODE result with a "respond" extra is only logged; anything else, a result
        // without data included, goes to the default handling.
        if (requestCode == REQUEST_CODE && data?.hasExtra("respond") == true) {
            Log.i("TestModule", "原生页面返回----" + data.getStringExtra("respond"))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun getContext(): JsContext {
        // The same SDK context is passed twice, the second time only if it is an Activity.
        return JsContext(
            context = mUniSDKInstance.context,
            activity = mUniSDKInstance.context as? Activity
        )
    }

}
