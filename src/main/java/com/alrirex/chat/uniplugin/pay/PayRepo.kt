/*
 * Calls the create-order and verify-order endpoints from coroutines. Each call is wrapped by
 * withSafeApiCall, so failures come back inside the ApiResultWrapper.
 */
package com.alrirex.chat.uniplugin.pay

import com.alrirex.common.NetworkManager
import com.alrirex.common.api.ApiResponse
import com.alrirex.common.api.ApiResultWrapper
import com.alrirex.common.api.withSafeApiCall

class PayRepo {
    /**
     * 创建支付层需要的 API 实例
     */
    private val api by lazy {
        NetworkManager.create(PayApi::class.java)
    }

    suspend fun getOrderStr(item: AlipayPayItems): ApiResultWrapper<ApiResponse<CreateOrderRes>> {
        return withSafeApiCall {
            // Only the item's id is sent.
            api.createOrder(CreateOrderRequest(item.id))
        }
    }

    suspend fun verifyAlipayStatus(outOrderNo: String): ApiResultWrapper<ApiResponse<VerifyOrderRes>> {
        return withSafeApiCall {
            api.verifyOrder(VerifyOrderRequest(outOrderNo))
        }
    }
}
