package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField

/**
 * Body for creating an Alipay order for one product.
 */
data class CreateOrderRequest(
    @JSONField(name = "productId")
    val productId: String,
)
