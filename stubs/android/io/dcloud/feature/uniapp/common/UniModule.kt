// Stand-in for the uni-app runtime (not served by any registry here): the base of a native module.
// The runtime, or the host stand-in, sets mUniSDKInstance before any JS call.
package io.dcloud.feature.uniapp.common

import android.content.Context
import android.content.Intent

/** The running uni-app instance; its context is the host's Activity. */
class UniSDKInstance(val context: Context)

open class UniModule {
    lateinit var mUniSDKInstance: UniSDKInstance

    open fun onActivityCreate() {}

    /** data is null when the started activity set no result data. */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
