/*
 * Converts the map returned by PayTask.payV2 into AlipayPayResultResponse.
 */
package com.alrirex.chat.uniplugin.pay

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alrirex.common.logError
import java.util.HashMap

private const val TAG = "PayModel"
/**
 * The "result" entry is parsed as JSON only when it is a non-empty string. A parse failure is
 * logged and leaves result null, so callers must handle a null result even when the status is
 * present.
 */
fun alipayResultHashmapToObj(hashmap: HashMap<*, *>): AlipayPayResultResponse {
    var resultWrapper: AlipayResponse? = null
    val resultWrapperStr = hashmap["result"]
    if (resultWrapperStr is String && resultWrapperStr.isNotEmpty()) {
        try {
            resultWrapper = JSON.parseObject(resultWrapperStr, AlipayResponse::class.java)
        } catch (e: Throwable) {
            Log.e(TAG, "parse resultWrapperStr str=$resultWrapperStr")
            logError(TAG, "parse resultWrapperStr error", e)
        }
    }

    // Non-string values fall back to empty strings
    return AlipayPayResultResponse(
        memo = hashmap["memo"] as? String ?: "",
        result = resultWrapper,
        resultStatus = hashmap["resultStatus"] as? String ?: "",
    )
}
