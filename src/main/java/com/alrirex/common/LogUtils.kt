package com.alrirex.common

import android.util.Log

/**
 * Logs an error with its stack trace under the given tag.
 */
fun logError(tag: String, msg: String, e: Throwable) {
    // The stack trace of e goes to the log together with msg.
    Log.e(tag, msg, e)
}
