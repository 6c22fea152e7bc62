/*
 * Context and Activity handed to each JS API handler; either may be null.
 */
package com.alrirex.chat.uniplugin

import android.app.Activity
import android.content.Context

data class JsContext(val context: Context?, val activity: Activity?)
