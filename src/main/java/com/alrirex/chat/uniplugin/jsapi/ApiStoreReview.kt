/*
 * Opens the store's details page for this app through a market: URI in response to a JS call. The
 * only error reported is a JS context with no Android context. When no store app exists, the user
 * sees a toast and the callback still succeeds.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.common.AppContextCommon
import com.alrirex.common.Utils
import uni.dcloud.io.uniplugin_module.R

object ApiStoreReview : JsApiHandler {
    private const val TAG = "ApiStoreReview"

    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val context = jsContext.context
        if (context != null) {
            goToPlayStoreForRating(context)
            callback.onSuccess()
        } else {
            // Nothing is launched on this path.
            callback.onError("no context find!")
        }
    }

    private fun goToPlayStoreForRating(context: Context) {
        // The package name comes from the application object, not from the passed context, so the
        // link always names this app's package.
        val uri = Uri.parse("market://details?id=${AppContextCommon.application.getPackageName()}")
        Log.i(TAG, "gotoPlayStore ${uri}")
        val goToStoreIntent = Intent(Intent.ACTION_VIEW, uri)

        // NO_HISTORY drops the store screen from the back stack once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK opens it as its own task instead of on top of
        // this app's screens.
        goToStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

        try {
            // Try opening the store app directly
            context.startActivity(goToStoreIntent)
        } catch (e: ActivityNotFoundException) {
            // No store app can handle the link, show a hint instead
            Utils.toast(Utils.getString(R.string.no_store_hint))
        }
    }
}
