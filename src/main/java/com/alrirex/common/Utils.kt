/*
 * Groups app-wide helpers that open URLs, show toasts, read string resources and launch another
 * app's scanner. Most of them work through AppContextCommon.application or its top activity, and
 * they move UI work onto the main thread.
 */
package com.alrirex.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

object Utils {
  private const val TAG = "Utils"
  private val mainHandler = Handler(Looper.getMainLooper())

  fun openWebInExtraBrowser(url: String) {
    val destinationUri: Uri = Uri.parse(url)
    val intent = Intent(Intent.ACTION_VIEW, destinationUri)
    // NEW_TASK is required because the activity is started from the application context, not from
    // an activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    AppContextCommon.application.startActivity(intent)
  }

  /**
   * Toasts are shown on the main thread, so this can be called from any thread.
   */
  fun toast(text: String, isLong: Boolean = false) {
    ThreadUtils.runOnUiThread {
      Toast.makeText(
        AppContextCommon.application, text,
        if (isLong) {
          Toast.LENGTH_LONG
        } else {
          Toast.LENGTH_SHORT
        }
      ).show()
    }
  }

  fun getString(id: Int): String {
    return AppContextCommon.application.getString(id)
  }

  /**
   * No NEW_TASK flag is set here, so the context passed in should be an activity.
   */
  fun openExternalWeb(context: Context, url: String) {
    runOnMainThread {
      Log.d("openExternalWeb", "url: $url")
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = Uri.parse(url)
      context.startActivity(intent)
    }
  }

  /**
   * Opens the launcher activity of the named package with a scanner-shortcut extra. If there is no
   * top activity, nothing happens. A missing app or a refused start throws, and the error is
   * logged and shown as a short toast.
   */
  fun startWxScan() {
    try {
      val intent = Intent(Intent.ACTION_MAIN)
      intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
      intent.addCategory(Intent.CATEGORY_LAUNCHER)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
      AppContextCommon.topActivity?.startActivity(intent)
    } catch (e: Throwable) {
      logError(TAG, "startWxScanError", e)
      toast("无法跳转到微信，请检查是否安装", false)
    }
  }

  // 在UI线程执行任务
  fun runOnMainThread(block: () -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) {
      // 当前在 UI 线程，可以执行更新 UI 的操作
      block()
    } else {
      // 在子线程，使用 Handler 发送消息到主线程执行
      mainHandler.post {
        block()
      }
    }
  }
}
