package com.alrirex.chat.uniplugin.jsapi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.chat.uniplugin.pay.VipV2Model
import com.alrirex.common.kv

/**
 * Holds the membership pricing model pushed from JS, falling back to a stored copy and then to
 * built-in defaults.
 */
object ApiVipModel : JsApiHandler {
    private const val TAG = "ApiVipModel"
    private const val SP_KEY = "sp_vip_model"
    private val defaultModel by lazy {
        JSONObject.parseObject(defaultJson, VipV2Model::class.java)
    }

    /**
     * In-memory copy set by the last successful handle call; it takes priority over storage until
     * the process ends.
     */
    private var runtimeVipModel: VipV2Model? = null

    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val jsonString = data?.getString("data")
        if (jsonString.isNullOrEmpty()) {
            callback.onError("field data is null or empty")
        } else {
            val model = parseJsonString(jsonString)
            if (model != null) {
                runtimeVipModel = model
                // The raw string is stored only after it parsed, so storage never holds text that
                // failed to parse.
                kv.putString(SP_KEY, jsonString)
                callback.onSuccess()
            } else {
                callback.onError("parse json error")
            }
        }
    }

    /**
     * Returns null on empty input or any parse failure instead of throwing, so callers can fall
     * through to the next source.
     */
    private fun parseJsonString(modelJson: String?): VipV2Model? {
        if (modelJson.isNullOrEmpty()) {
            return null
        }

        try {
            return JSONObject.parseObject(modelJson, VipV2Model::class.java)
        } catch (th: Throwable) {
            Log.e(TAG, "parse vip data error! $modelJson", th)
        }

        return null
    }

    /**
     * Lookup order: runtime model, then stored JSON, then defaultModel; never returns null.
     */
    fun getVipModel(): VipV2Model {
        val runtimeModel = runtimeVipModel
        if (runtimeModel != null) {
            Log.i(TAG, "use runtimeVipModel")
            return runtimeModel
        }
        val spValue = kv.getString(SP_KEY, "")
        val model = parseJsonString(spValue)
        val priceSize = model?.prices?.size ?: 0
        // A stored model with no prices is treated as unusable and skipped, since a price list is
        // needed to show any plan.
        if (model != null && priceSize > 0) {
            Log.i(TAG, "use spValue")
            return model
        }

        Log.i(TAG, "use default model")
        // Parsed lazily on first use and then reused for the life of the process.
        return defaultModel
    }
}
