/*
 * Lists trade records under the alipay key and starts with an empty list.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class PayResultRecord(
    @JSONField(name = "alipay")
    val alipay: MutableList<PayResultItem> = mutableListOf()
) : Serializable {
}
