// Stand-in for the uni-app runtime (not served by any registry here): the app-hook type that the
// runtime calls once at start with the host's Application.
package io.dcloud.feature.uniapp

import android.app.Application

interface UniAppHookProxy {
    fun onCreate(application: Application)
}
