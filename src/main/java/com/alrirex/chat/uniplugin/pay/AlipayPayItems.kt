/*
 * Product id and name sent when requesting an Alipay order.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField

data class AlipayPayItems(

    @JSONField(name = "id")
    val id: String,

    @JSONField(name = "name")
    val name: String,
)
