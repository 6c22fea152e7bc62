/*
 * Order data from createOrder: the merchant trade number plus the order string handed to PayTask.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField

data class CreateOrderRes(
    @JSONField(name = "outTradeNo")
    val outTradeNo: String,

    @JSONField(name = "order")
    val order: String,
)
