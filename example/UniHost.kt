// The host stand-in: the uni-app runtime's part, and no more, under Robolectric. It starts the
// backend stand-in, calls the plug-in's app hook with the Application, opens a host Activity,
// makes NativeBridgeModel with that Activity as its instance's context and feeds it JS calls.
package example

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStandIn
import com.alibaba.fastjson.JSONObject
import com.alrirex.chat.uniplugin.NativeBridgeModel
import com.alrirex.chat.uniplugin.app.AppHookProxy
import io.dcloud.feature.uniapp.bridge.UniJSCallback
import io.dcloud.feature.uniapp.common.UniSDKInstance
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The host app's own Activity, in which the uni-app pages run. */
class HostActivity : Activity()

/**
 * Collects what the plug-in hands back to the host: replies, pushes, started screens and intents
 * for other apps.
 */
class UniHost {
    companion object {
        /** One per process: NetworkManager reads the base URL once. A test that stops it puts a new
         * one on the same port. */
        var backend = BackendStandIn()
    }

    val app = RuntimeEnvironment.getApplication()
    lateinit var activity: HostActivity
    lateinit var module: NativeBridgeModel
    val replies = mutableListOf<String>()
    val pushes = mutableListOf<String>()
    /** Activities that calls started, built as Android would; finished ones are destroyed. */
    val screens = mutableListOf<ActivityController<out Activity>>()
    /** Intents for other apps (market, share sheet, browser), which the device would handle. */
    val outside = mutableListOf<Intent>()

    fun start(): UniHost {
        // The hook runs before HostActivity is built, so the lifecycle callbacks it registers see
        // that Activity.
        AppHookProxy().onCreate(app)
        // The device has an app that receives shared text.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.notes"; name = "Share" } },
        )
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The module's instance context is the host Activity, not the Application.
        module = NativeBridgeModel().apply { mUniSDKInstance = UniSDKInstance(activity) }
        return this
    }

    /** Sends one JS call as the runtime would and returns its reply, if one came at once. */
    fun call(options: JSONObject?): String? {
        // Only replies that arrive during callNativeASync are returned; a later reply lands only
        // in replies. If several arrive, the last one is returned.
        val before = replies.size
        module.callNativeASync(options, object : UniJSCallback {
            // invoke() ends a call and becomes a reply. invokeAndKeepAlive() keeps the callback
            // for later pushes.
            override fun invoke(data: Any) { replies += data.toString() }
            override fun invokeAndKeepAlive(data: Any) { pushes += data.toString() }
        })
        return replies.drop(before).lastOrNull()
    }

    /**
     * With data left out, the call carries no "data" key at all.
     */
    fun call(id: String, data: Map<String, Any?>? = null): String? =
        call(JSONObject().also { o -> o["id"] = id; data?.let { o["data"] = JSONObject(it) } })

    /** Runs the main looper, its clock included, until the work of the last step has settled. */
    fun settle(maxRounds: Int = 400) {
        // Each round moves the clock 100 ms, then sleeps 25 ms of real time so background threads
        // can post back. It ends after 20 quiet rounds in a row, or after maxRounds (400 rounds is
        // 40 s of looper time).
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        var rounds = 0
        while (quiet < 20 && rounds++ < maxRounds) {
            looper.idleFor(Duration.ofMillis(100))
            // Activities started in this round are built before the next round, so the work their
            // setup posts also runs.
            collectStarted()
            Thread.sleep(25)
            if (looper.isIdle && looper.nextScheduledTaskTime == Duration.ZERO) quiet++ else quiet = 0
        }
    }

    private fun collectStarted() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            val name = intent.component?.className
            // Only the plug-in's own Activities are built. Everything else, including intents
            // without a component, counts as outside.
            if (name != null && name.startsWith("com.alrirex.")) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(name) as Class<out Activity>
                screens += Robolectric.buildActivity(cls, intent).setup()
            } else {
                outside += intent
            }
        }
        // Finished screens are destroyed here, so topScreen() skips them.
        screens.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /**
     * With no live started screen, the top is the host Activity.
     */
    fun topScreen(): Activity = screens.lastOrNull { !it.get().isDestroyed }?.get() ?: activity

    /** Taps the index-th view with this id on the top screen, as a finger would: the tap goes to
     * the view, or to the nearest parent that takes clicks. */
    fun tap(idName: String, index: Int = 0) {
        // A showing dialog takes the tap before any screen.
        val root = dialog()?.window?.decorView ?: topScreen().window.decorView
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        // Fails when the tree holds fewer than index + 1 views with this id.
        var view: View? = find(root, id).getOrNull(index) ?: error("no view $idName[$index] on screen")
        // If no view up the chain takes clicks, nothing is clicked.
        while (view != null && !view.isClickable) view = view.parent as? View
        view?.performClick()
    }

    /**
     * Depth-first with the parent before its children, so index counts views in layout order.
     */
    private fun find(view: View, id: Int): List<View> =
        (if (view.id == id) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), id) } } ?: emptyList())

    /** The texts a person sees on a view tree, in order. */
    fun texts(view: View): List<String> = when {
        // A hidden view hides all its children's texts too.
        !view.isShown -> emptyList()
        // Buttons are TextViews, so their labels count. Blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
