/*
 * A JsCallbackImpl that also hands out its raw uni-app callback, which NativeCall requires.
 */
package com.alrirex.chat.uniplugin

import io.dcloud.feature.uniapp.bridge.UniJSCallback

class JsCallbackWithRawImpl(private val rawCallback: UniJSCallback?) :
    JsCallbackImpl(rawCallback), JsCallbackWithRaw {

    override fun getRaw(): UniJSCallback? {
        return rawCallback
    }

}
