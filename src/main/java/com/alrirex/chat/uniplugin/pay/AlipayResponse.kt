/*
 * Parsed result JSON from Alipay: the trade response object plus its sign and sign type. Every
 * field defaults to null, so missing keys still parse.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField

data class AlipayResponse(
    @JSONField(name = "alipay_trade_app_pay_response")
    val alipayTradeAppPayResponse: AlipayTradeAppPayResponse? = null,
    @JSONField(name = "sign")
    val sign: String? = null,
    @JSONField(name = "sign_type")
    val signType: String? = null // RSA2
)
