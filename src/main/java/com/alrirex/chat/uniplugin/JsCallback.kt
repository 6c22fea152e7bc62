/*
 * Reply side of a JS API call: success with optional message and data, or error.
 */
package com.alrirex.chat.uniplugin

import java.io.Serializable

interface JsCallback {

    fun onSuccess(msg: String? = null, data: Serializable? = null)

    fun onSuccess(data: Serializable? = null)

    fun onError(msg: String? = null, data: Serializable? = null)

}
