/*
 * Server verdict for one order: whether it was checked, and whether it was paid.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField

data class VerifyOrderRes(
    @JSONField(name = "verified")
    val verified: Boolean,
    @JSONField(name = "paySuccess")
    val paySuccess: Boolean,
)
