/*
 * Builds the path of an "xlog" folder inside the app's internal files directory and keeps a
 * log-sending flag.
 */
package com.alrirex.common

import android.content.Context

object XLogConfig {
  private const val TAG = "XLogConfig"

  private var isSendLog = false

  private fun getLogFilePath(context: Context): String {
    return context.getFilesDir().absolutePath + "/xlog"
  }

  fun initLog(context: Context) {
  }
}
