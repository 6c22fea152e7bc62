// Plain stand-in for Alipay's payment SDK, a billing service that can't be had here: payV2 shows
// nothing and answers unpaid (resultStatus 6001, cancelled) unless a test's own call has set the
// next result with PayTask.nextResult.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        val result = nextResult
        nextResult = null
        return HashMap(result ?: mapOf("resultStatus" to "6001", "memo" to "用户取消", "result" to ""))
    }

    companion object {
        /** The answer of the next payV2 call, set only by a test; it is used once. */
        @Volatile
        @JvmStatic
        var nextResult: Map<String, String>? = null
    }
}
