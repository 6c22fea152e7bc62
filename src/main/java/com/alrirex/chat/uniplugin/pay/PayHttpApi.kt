/*
 * Retrofit GET of user info, returning the raw Response around an untyped ApiResponse.
 */
package com.alrirex.chat.uniplugin.pay

import com.alrirex.common.ApiService
import com.alrirex.common.api.ApiResponse
import retrofit2.Response
import retrofit2.http.GET

interface PayHttpApi : ApiService {
    @GET("/api/user/info")
    suspend fun getUserInfo(): Response<ApiResponse<Any>>
}
