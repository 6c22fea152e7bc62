/*
 * Holds an error or data; each public constructor fills one and leaves the other null.
 */
package com.alrirex.common.api

class ApiResultWrapper<T> private constructor(
    val error: Throwable?,
    val data: T?,
) {
    constructor(data: T) : this(null, data)
    constructor(error: Throwable) : this(error, null)
}
