// Stand-in for the uni-app runtime (not served by any registry here): the callback a JS call
// hands to a native method; invokeAndKeepAlive leaves it usable for later pushes.
package io.dcloud.feature.uniapp.bridge

interface UniJSCallback {
    fun invoke(data: Any)

    fun invokeAndKeepAlive(data: Any)
}
