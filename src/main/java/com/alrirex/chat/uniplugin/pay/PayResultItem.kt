/*
 * Holds one trade number, read from the outTradeNo key.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class PayResultItem(
    @JSONField(name = "outTradeNo")
    val outTradeNo: String
) : Serializable {
}
