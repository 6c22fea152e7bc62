// Plain stand-in for Alipay's payment SDK, a billing service that can't be had here: payV2 shows
// nothing and answers unpaid (resultStatus 6001, cancelled) unless a test's own call has set the
// answer to the next order with PayTask.nextResult.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        // showLoading is ignored here, unlike in Alipay's SDK.
        val result = nextResult?.invoke(orderInfo)
        nextResult = null
        return HashMap(result ?: mapOf("resultStatus" to "6001", "memo" to "用户取消", "result" to ""))
    }

    companion object {
        /** Answers the next payV2 call from its order string; set only by a test, used once. */
        @Volatile
        @JvmStatic
        var nextResult: ((orderInfo: String) -> Map<String, String>)? = null
    }
}
