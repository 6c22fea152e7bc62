/*
 * Opens the system share chooser with a title and a link when a JS call asks for it. The callback
 * reports success in every case, whether or not a chooser was shown.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext

object ApiShareToFriends : JsApiHandler {
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        // Missing data and a missing key both fall back to an empty string, so the check below
        // skips sharing instead of throwing.
        val shareUrl = data?.getString("shareUrl") ?: ""
        val shareTitle = data?.getString("shareTitle") ?: ""
        // Both fields must be non-empty. If either is blank, nothing is shown, yet the callback
        // below still succeeds.
        if (shareUrl.isNotEmpty() && shareTitle.isNotEmpty()) {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, shareTitle)
                // The title and link go on separate lines; for example, title "A" and link "B"
                // give the text "A\nB".
                putExtra(Intent.EXTRA_TEXT, "$shareTitle\n$shareUrl")
            }

            val shareIntent = Intent.createChooser(sendIntent, shareTitle)
            val packageManager = jsContext.context?.packageManager
            if (packageManager != null) {
                // This resolves the plain send intent, not the chooser, so the launch is skipped
                // when no installed app accepts plain text.
                if (sendIntent.resolveActivity(packageManager) != null) {
                    jsContext.context?.startActivity(shareIntent)
                }
            }
        }
        callback.onSuccess()
    }
}
