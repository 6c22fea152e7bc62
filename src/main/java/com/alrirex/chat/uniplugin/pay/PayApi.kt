/*
 * Retrofit endpoints for Alipay orders. createOrder posts the chosen item and returns order data,
 * and verifyOrder posts a finished order for server checking. Both suspend and wrap replies in
 * ApiResponse.
 */
package com.alrirex.chat.uniplugin.pay

import com.alrirex.common.ApiService
import com.alrirex.common.api.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface PayApi:ApiService {
    //用戶下單
    @POST("/api/user/alipay/createOrder")
    suspend fun createOrder(
        @Body request: CreateOrderRequest
    ): ApiResponse<CreateOrderRes>

    //用戶下單完成
    @POST("/api/user/alipay/verifyOrder")
    suspend fun verifyOrder(
        @Body request: VerifyOrderRequest
    ): ApiResponse<VerifyOrderRes>
}
