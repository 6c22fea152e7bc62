package com.alrirex.chat.uniplugin.utils

import android.content.Context

object AppUtils {

    /**
     * Returns 90% of the display height in pixels from the current display metrics, as an Int.
     */
    fun getScreenHeight90Percent(context: Context): Int {
        return (context.resources.displayMetrics.heightPixels * 0.9).toInt()
    }
}
