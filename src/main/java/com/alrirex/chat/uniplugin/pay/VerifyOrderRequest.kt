/*
 * Request body that names the order to verify by its outTradeNo.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField

data class VerifyOrderRequest(
    @JSONField(name = "outTradeNo")
    val outTradeNo: String,
)
