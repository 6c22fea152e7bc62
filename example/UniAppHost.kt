// The host example: runs the JS calls of a JSON file (-Dcalls=FILE, default example/calls.json)
// through the plug-in as the uni-app runtime would, and prints what each step brought: replies,
// pushes to JS, toasts, screens and dialogs with their texts, and intents for other apps.
// A step is {"id": ..., "data": {...}} or {"tap": "<view id name>", "index": n}; "{backend}" in a
// step stands for the backend stand-in's address.
package example

import android.app.Dialog
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UniAppHost {
    @Test
    fun run() {
        // Settling first lets the hook's startup work run out, so none of it is printed as the
        // output of the first step.
        val host = UniHost().start()
        host.settle()
        val file = File(System.getProperty("calls")?.takeIf { it.isNotBlank() } ?: "example/calls.json")
        // "{backend}" is replaced in the raw text before parsing, so it can stand anywhere in a
        // step, such as inside a URL.
        val steps = JSON.parseArray(file.readText().replace("{backend}", UniHost.backend.url))
        var replies = 0
        var pushes = 0
        // Counting starts from the toasts already shown, so toasts from startup are not printed.
        var toasts = ShadowToast.shownToastCount()
        var screens = 0
        var outside = 0
        var dialog: Dialog? = null
        for (step in steps) {
            step as JSONObject
            println("\n>>> ${step.toJSONString()}")
            val tap = step.getString("tap")
            // A step with "tap" is never sent as a call; a missing "index" reads as 0.
            if (tap != null) host.tap(tap, step.getIntValue("index")) else host.call(step)
            host.settle()
            // Each counter holds the size reached after the previous step, so drop() prints only
            // what this step added.
            host.replies.drop(replies).forEach { println("reply: $it") }
            host.pushes.drop(pushes).forEach { println("push to JS: $it") }
            if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
            host.screens.drop(screens).forEach { println("screen ${it.get().javaClass.simpleName}: ${host.texts(it.get().window.decorView)}") }
            host.outside.drop(outside).forEach {
                val inner = it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                println("to another app: ${it.action} ${it.dataString ?: ""} ${listOfNotNull(it.getStringExtra(Intent.EXTRA_TITLE), inner?.getStringExtra(Intent.EXTRA_TEXT))}")
            }
            val shown = host.dialog()
            // A dialog still open from the previous step is not printed again. A tap that opened
            // nothing new prints the top screen, so its change shows.
            if (shown != null && shown !== dialog) println("dialog: ${host.texts(shown.window!!.decorView)}")
            else if (tap != null && host.screens.size == screens) println("screen now: ${host.texts(host.topScreen().window.decorView)}")
            dialog = shown
            replies = host.replies.size
            pushes = host.pushes.size
            toasts = ShadowToast.shownToastCount()
            screens = host.screens.size
            outside = host.outside.size
        }
        UniHost.backend.stop()
    }
}
