/*
 * Server reply envelope mapped by fastjson field names; success() treats only code 0 as success.
 */
package com.alrirex.common.api

import com.alibaba.fastjson.annotation.JSONField

data class ApiResponse<T>(
    @JSONField(name = "code") val code: Int = 0,
    @JSONField(name = "msg") val msg: String? = null,
    @JSONField(name = "data") val data: T? = null,
) {
    fun success(): Boolean {
        return code == 0
    }
}
