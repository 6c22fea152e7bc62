/*
 * Shows a URL in a WebView inside a bottom sheet opened over the current activity. The handler
 * checks the activity and URL, inflates the sheet layout and sets the peek height. It turns on
 * JavaScript, adds a long-press menu for images and a scroll listener that switches sheet dragging
 * on and off. Only then does it load the URL and show the dialog. Success is reported once the
 * dialog is shown, not when the page finishes loading.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alrirex.chat.uniplugin.JsApiHandler
import com.alrirex.chat.uniplugin.JsCallbackImpl
import com.alrirex.chat.uniplugin.JsContext
import com.alrirex.chat.uniplugin.utils.AppUtils
import com.alrirex.common.Utils
import com.alrirex.common.image.ImageUtils
import com.alrirex.common.ui.CustomDialog
import com.alrirex.common.ui.DialogData

object ApiGotoWebview : JsApiHandler {

    private const val TAG = "ApiGotoWebview"
    override fun handle(data: JSONObject?, callback: JsCallbackImpl, jsContext: JsContext) {
        val context = jsContext.activity
        if (context == null) {
            callback.onError("cannot find activity!")
            return
        }

        Log.d(TAG, "context: $context")
        val url = data?.getString("url")
        if (url.isNullOrBlank()) {
            callback.onError("url is null or blank! url=$url data=$data")
            return
        }

        val dialog = BottomSheetDialog(context, uni.dcloud.io.uniplugin_module.R.style.BottomSheetDialog)
        // This has to happen before setContentView and show, because Android does not allow a
        // window feature to be requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        //设置弹层布局
        val sheetView = LayoutInflater.from(context)
            .inflate(uni.dcloud.io.uniplugin_module.R.layout.webview_dialog, null)
        val close = sheetView.findViewById<View>(uni.dcloud.io.uniplugin_module.R.id.close)
        val webView = sheetView.findViewById<WebView>(uni.dcloud.io.uniplugin_module.R.id.webview)
        // Sets the collapsed height of the sheet to the value computed by
        // AppUtils.getScreenHeight90Percent for this activity.
        dialog.behavior.peekHeight = AppUtils.getScreenHeight90Percent(context)
        webView.settings.javaScriptEnabled = true


        // Builds the long-press context menu. Only an image hit adds entries, and for IMAGE_TYPE
        // the hit test extra holds the image URL; any other hit type leaves the menu empty.
        webView.setOnCreateContextMenuListener { menu, _, _ ->
            if (webView.hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE) {
                val extra = webView.hitTestResult.extra

                Log.i(TAG, "onLongClick: $extra")

                // The first entry passes the long-pressed image URL to
                // ImageUtils.saveToAlbumFromOnlineUrl.
                menu.add("保存至相册").setOnMenuItemClickListener {
                    ImageUtils.saveToAlbumFromOnlineUrl(extra)
                    true
                }

                // The second entry passes the URL to ImageUtils.scanTextFromUrl. In its callback
                // it shows a confirm dialog whose confirm action calls Utils.startWxScan; the
                // dialog text tells the user the image was saved to the album.
                menu.add("识别二维码").setOnMenuItemClickListener {
                    Log.i(TAG, " ImageUtils.scanTextFromUrl: $extra")
                    ImageUtils.scanTextFromUrl(extra) {
                        Log.i(TAG, " CustomDialog.showDialog: $extra context: $context")
                        CustomDialog.showDialog(
                            context, DialogData(
                                title = "即将打开微信扫一扫",
                                message = "已保存至相册，即将打开扫一扫，请点击右下角\"相册\"选中群二维码加群",
                                confirmTitle = "确认",
                                cancelTitle = "取消",
                                onConfirm = {
                                    Utils.startWxScan()
                                    true
                                },
                            )
                        )
                    }
                    // Returning true marks the menu click as handled.
                    true
                }

            }
        }

        // can be target >= android 23
        if (Build.VERSION.SDK_INT >= 23) {
            webView.setOnScrollChangeListener { _, _, _, _, _ ->
                if (webView.canScrollVertically(1)) {
                    dialog.behavior.isDraggable = true
                } else {
                    Log.d(TAG,"can not drag")
                    dialog.behavior.isDraggable = false
                }
            }
        }
        close.setOnClickListener {
            dialog.dismiss()
        }

        // The URL starts loading before the view is attached to the dialog; the dialog is shown
        // right after.
        webView.loadUrl(url)
        dialog.setContentView(sheetView)
        dialog.show()
        Log.i(TAG, "loadUrl: $url")
        callback.onSuccess()
    }

}
