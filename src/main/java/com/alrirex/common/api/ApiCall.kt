package com.alrirex.common.api

import com.alrirex.common.logError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the call on the IO dispatcher and turns any Throwable into an error result instead of
 * rethrowing; a cancellation is rethrown, so a cancelled caller stops.
 */
suspend fun <T> withSafeApiCall(apiCall: suspend () -> T): ApiResultWrapper<T> {
    return try {
        ApiResultWrapper(data = withContext(Dispatchers.IO) { apiCall() })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        logError("apiCall", "api call error", e)
        ApiResultWrapper(error = e)
    }
}

/**
 * A null response counts as failure, so callers need no separate null check.
 */
fun <T> ApiResponse<T>?.isSuccess(): Boolean {
    return this != null && this.success()
}
