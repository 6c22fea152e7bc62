/*
 * Trade details inside the Alipay result JSON, filled by fastjson from its snake_case keys. Every
 * field is nullable and defaults to null. PayActivity reads outTradeNo and tradeNo to compare
 * against the order it started, and reads code for its failure toast.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class AlipayTradeAppPayResponse(
    @JSONField(name = "code")
    val code: String? = null, // 10000
    @JSONField(name = "msg")
    val msg: String? = null, // Success
    @JSONField(name = "app_id")
    val appId: String? = null,
    @JSONField(name = "auth_app_id")
    val authAppId: String? = null,
    @JSONField(name = "charset")
    val charset: String? = null, // UTF-8
    @JSONField(name = "timestamp")
    val timestamp: String? = null, // 2021-08-10 09:37:27
    @JSONField(name = "out_trade_no")
    val outTradeNo: String? = null,
    @JSONField(name = "total_amount")
    val totalAmount: String? = null, // 0.01
    @JSONField(name = "trade_no")
    val tradeNo: String? = null,
    @JSONField(name = "seller_id")
    val sellerId: String? = null
) : Serializable
