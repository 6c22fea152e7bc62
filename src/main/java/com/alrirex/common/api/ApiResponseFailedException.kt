/*
 * Unchecked exception for a failed server reply, with message and optional cause.
 */
package com.alrirex.common.api

class ApiResponseFailedException(
    msg: String = "ApiResponseFailedException",
    e: Throwable? = null
) : RuntimeException(msg, e)
