/*
 * Typed form of the Alipay pay result map: memo, parsed result JSON and resultStatus code, which
 * AlipayPayResultStatus interprets.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class AlipayPayResultResponse(
    @JSONField(name = "memo")
    val memo: String = "",
    @JSONField(name = "result")
    val result: AlipayResponse?,
    @JSONField(name = "resultStatus")  // 系统返回码
    val resultStatus: String = "" //  详见错误枚举定义
) : Serializable
