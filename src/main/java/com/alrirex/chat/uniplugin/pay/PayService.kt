package com.alrirex.chat.uniplugin.pay

import android.util.Log
import com.alrirex.common.NetworkManager
import com.alrirex.common.api.ApiResponseFailedException
import com.alrirex.common.api.ApiResultWrapper
import com.alrirex.common.api.withSafeApiCall

object PayService {
    private const val TAG: String = "PayService"
    
    /**
     * Not used by login here.
     */
    private const val LOGIN_CAN_AUTO_SIGN: Int = 100

    private val api by lazy { NetworkManager.create(PayHttpApi::class.java) }

    suspend fun login(): ApiResultWrapper<Unit> {
        return withSafeApiCall {
            Log.d(TAG, "login:")
            val res = api.getUserInfo()
            val loginData = res.body()
            // A null body (an HTTP error status) is thrown, so the wrapper carries the error.
            if (loginData == null) {
                Log.e(TAG, "covert login error body error ${res.errorBody()?.string()}")
                throw ApiResponseFailedException("login failed, http ${res.code()}")
            }
            Log.d(
                TAG,
                "login body: ${res.body()}  response.errorBody(): ${res.errorBody()} loginData: ${loginData} "
            )
            // Gives the data field of the parsed body; a missing body was thrown above.
            loginData.data
        }
    }
}
