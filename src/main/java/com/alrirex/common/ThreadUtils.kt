/*
 * Runs blocks on the main thread, directly when already there or posted to a main-looper Handler,
 * or on Dispatchers.IO.
 */
package com.alrirex.common

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ThreadUtils {
  private val handler = Handler(Looper.getMainLooper())

  fun runOnUiThread(action: () -> Unit) {
    if (isOnUiThread()) {
      action()
    } else {
      handler.post {
        action()
      }
    }
  }

  fun runOnIOThread(block: () -> Unit) {
    // GlobalScope ties the coroutine to no lifecycle, so it keeps running after screens close.
    GlobalScope.launch(Dispatchers.IO) {
      block()
    }
  }

  fun isOnUiThread(): Boolean {
    return Looper.myLooper() === Looper.getMainLooper()
  }
}
