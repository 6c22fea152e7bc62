/*
 * Gives access to the uni-app callback underneath a callback wrapper.
 */
package com.alrirex.chat.uniplugin

import io.dcloud.feature.uniapp.bridge.UniJSCallback

/**
 * get raw callback
 */
interface JsCallbackWithRaw {

    fun getRaw(): UniJSCallback?

}
