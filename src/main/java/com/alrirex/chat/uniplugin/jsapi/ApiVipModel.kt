/*
 * Keeps a membership pricing model that the JS side pushes as a JSON string, and serves it to
 * native callers through a three-level fallback. handle parses the string with fastjson; only when
 * parsing succeeds does it keep the object in memory and write the raw string to the kv store
 * under one key. getVipModel prefers the in-memory object, then the stored string, then a built-in
 * default parsed from defaultJson. A pushed model is used even with no prices, but a stored one is
 * used only if it has at least one price.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.chat.uniplugin.pay.VipV2Model
import com.alrirex.common.kv

object ApiVipModel : JsApiHandler {
    private const val TAG = "ApiVipModel"
    /**
     * The same key is used for the write in handle and the read in getVipModel. Changing it
     * orphans any value already saved.
     */
    private const val SP_KEY = "sp_vip_model"
    /**
     * Parsed only the first time every other source fails, then reused for the life of the
     * process.
     */
    private val defaultModel by lazy {
        JSONObject.parseObject(defaultJson, VipV2Model::class.java)
    }

    /**
     * Stays null until handle succeeds, and is not persisted itself. After a process restart,
     * getVipModel falls back to the kv copy.
     */
    private var runtimeVipModel: VipV2Model? = null

    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        // The model arrives as a JSON string nested under the "data" key, not as a nested object.
        val jsonString = data?.getString("data")
        // A null payload, a missing key and an empty string all end up here.
        if (jsonString.isNullOrEmpty()) {
            callback.onError("field data is null or empty")
        } else {
            val model = parseJsonString(jsonString)
            if (model != null) {
                // Memory and storage are updated only after a successful parse, so a malformed
                // push leaves the previous model in place.
                runtimeVipModel = model
                // The raw input string is saved rather than a re-serialized copy, so a restart
                // parses exactly what was pushed.
                kv.putString(SP_KEY, jsonString)
                callback.onSuccess()
            } else {
                callback.onError("parse json error")
            }
        }
    }

    /**
     * Returns null for null or empty input and for any Throwable raised while parsing, logging the
     * offending JSON, so callers never see a parse failure.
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
     * Each call either returns the in-memory model or re-reads and re-parses the stored string.
     * Only the default is cached.
     */
    fun getVipModel(): VipV2Model {
        val runtimeModel = runtimeVipModel
        if (runtimeModel != null) {
            Log.i(TAG, "use runtimeVipModel")
            return runtimeModel
        }
        // When nothing is stored, the empty default makes parseJsonString return null, which falls
        // through to the built-in model.
        val spValue = kv.getString(SP_KEY, "")
        val model = parseJsonString(spValue)
        // A null price list and an empty one both count as 0. For example, a stored "{}" parses
        // but yields 0 prices, so the default is used instead.
        val priceSize = model?.prices?.size ?: 0
        if (model != null && priceSize > 0) {
            Log.i(TAG, "use spValue")
            return model
        }

        Log.i(TAG, "use default model")
        // This is the last resort, so getVipModel never returns null.
        return defaultModel
    }
}

/**
 * Fallback model in the same shape handle accepts. It has four price entries, each with productId,
 * itemName, isSelected and five hint or price blocks with a text field; only the last is marked
 * isSelected true. It also has four content entries of title and subTitle. Because every piece is
 * a literal joined with "\n", the result stays a compile-time constant holding multi-line JSON.
 */
internal const val defaultJson =
    """   {""" + "\n" +
        """    "prices": [""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.permanent.v1",""" + "\n" +
        """            "itemName": "永久会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": "最多人选择"""" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥168"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥258"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "最划算 ¥0.01/天"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "折合¥0.01/天"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": false""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.sub.year.v1",""" + "\n" +
        """            "itemName": "年度会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": "限时特惠"""" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥128"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥198"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "每天仅需0.35元"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "折合¥0.35/天"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": false""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.sub.quarter.v1",""" + "\n" +
        """            "itemName": "季度会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": "限时特惠"""" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥48"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥98"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "折合¥0.43/天"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "聚划算"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": false""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "productId": "com.zook.vip.sub.month.v1",""" + "\n" +
        """            "itemName": "月度会员",""" + "\n" +
        """            "topHint": {""" + "\n" +
        """                "text": """ + "\"\"" + "\n" +
        """            },""" + "\n" +
        """            "priceMain": {""" + "\n" +
        """                "text": "¥18"""" + "\n" +
        """            },""" + "\n" +
        """            "priceSub": {""" + "\n" +
        """                "text": "¥18"""" + "\n" +
        """            },""" + "\n" +
        """            "selectedHint": {""" + "\n" +
        """                "text": "每天仅需¥0.6"""" + "\n" +
        """            },""" + "\n" +
        """            "bottomHint": {""" + "\n" +
        """                "text": "折合¥0.6/天"""" + "\n" +
        """            },""" + "\n" +
        """            "isSelected": true""" + "\n" +
        """        }""" + "\n" +
        """    ],""" + "\n" +
        """    "content": [""" + "\n" +
        """        {""" + "\n" +
        """            "title": "无限次对话，畅享先进的人工智能技术",""" + "\n" +
        """            "subTitle": "开启无尽可能，尽享无限对话，成就非凡创造。"""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "title": "独享高级版深度学习算法智能对话模型",""" + "\n" +
        """            "subTitle": "无限次使用万亿级别的高级AI大模型，惊人智能，超凡问答，成就你的超级体验！"""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "title": "畅享无限次AI绘画",""" + "\n" +
        """            "subTitle": "轻松获取高质量艺术创作,支持多种绘画风格,满足您的创作需求,自动生成逼真图像,释放您的创作想象。"""" + "\n" +
        """        },""" + "\n" +
        """        {""" + "\n" +
        """            "title": "专属尊贵会员体验",""" + "\n" +
        """            "subTitle": "纯净无广告，享受会员专属急速通道，让您获得丝滑般使用体验。"""" + "\n" +
        """        }""" + "\n" +
        """    ]""" + "\n" +
        """}""" + "\n"
