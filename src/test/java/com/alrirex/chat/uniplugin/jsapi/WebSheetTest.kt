/*
 * Exercises the web page sheet opened by goto_webview and its image context menu, with native
 * graphics so bitmaps, PNG and QR decoding behave as on a device. A fake hit test makes a long
 * press land on an image URL served by WebFiles. The chosen menu item then downloads it, and the
 * album stream catches what is written to the media store. Other checks cover the sheet's height,
 * closing it, the blank-URL reply, the scanner dialog and scaling images through Base64.
 */
package com.alrirex.chat.uniplugin.jsapi

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import com.alrirex.chat.uniplugin.WebFiles
import com.alrirex.chat.uniplugin.msg
import com.alrirex.chat.uniplugin.png
import com.alrirex.chat.uniplugin.startHost
import com.alrirex.common.image.ImageUtils
import com.android.internal.view.menu.ContextMenuBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import example.UniHost
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import uni.dcloud.io.uniplugin_module.R

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebSheetTest {
    private lateinit var host: UniHost
    /**
     * A new stream per test, since JUnit builds a new test instance each time.
     */
    private val album = ByteArrayOutputStream()
    private val qrCode by lazy {
        // A 160x160 QR code matrix in which true marks a dark module, painted black on white.
        val matrix = QRCodeWriter().encode("https://group.example/join", BarcodeFormat.QR_CODE, 160, 160)
        png(160, 160) { x, y -> if (matrix[x, y]) Color.BLACK else Color.WHITE }
    }

    @Before
    fun start() {
        host = startHost()
        // The device's album: the bytes of the media store's first new image land here.
        shadowOf(host.app.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album)
    }

    private fun sheet(url: String = "https://page.example/a"): BottomSheetDialog {
        assertEquals("success", msg(host.call("goto_webview", mapOf("url" to url))))
        // The cast fails unless the dialog now shown is the sheet itself.
        return host.dialog() as BottomSheetDialog
    }

    /** Long-presses an image in the sheet's page and taps the menu item with this title. */
    private fun pressImage(imageUrl: String, item: String) {
        val webView = sheet().findViewById<WebView>(R.id.webview)!!
        // Without this hit test the WebView would not report an image, and the menu under test
        // would not be built.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, imageUrl))
        val menu = ContextMenuBuilder(host.activity)
        webView.createContextMenu(menu)
        // Exactly two items, the save item first and the scan item second.
        assertEquals(listOf("保存至相册", "识别二维码"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == item }, 0)
        // The item's work runs on a background coroutine. settle needs 20 quiet rounds, each with
        // a short sleep, which gives the download time to finish.
        host.settle()
    }

    @Test
    fun sheetShowsThePageAtNinetyPercentHeightAndCloses() {
        val dialog = sheet()
        val webView = dialog.findViewById<WebView>(R.id.webview)!!
        assertEquals("https://page.example/a", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // The peek height is 90% of the display height, truncated to an integer.
        assertEquals((host.app.resources.displayMetrics.heightPixels * 0.9).toInt(), dialog.behavior.peekHeight)
        // The tap goes into the sheet because dialog() is searched before the top screen.
        host.tap("close")
        assertFalse(dialog.isShowing)
        // A URL of only a space is rejected, and the msg echoes both the url and the raw data.
        assertEquals("url is null or blank! url=  data={\"url\":\" \"}", msg(host.call("goto_webview", mapOf("url" to " "))))
    }

    @Test
    fun saveImageDownloadsItIntoTheAlbum() {
        pressImage(WebFiles.serve("photo.png", qrCode), "保存至相册")
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast())
        // The album holds the served PNG byte for byte, since saving copies the file unchanged.
        assertArrayEquals(qrCode, album.toByteArray())
        val values = shadowOf(host.app.contentResolver).insertStatements.last().contentValues
        // The MIME type follows from the .png file name.
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    @Test
    fun qrCodeIsSavedAndTheDialogOpensWeChatsScanner() {
        // Scanning saves the image first, then shows the confirm dialog.
        pressImage(WebFiles.serve("qr.png", qrCode), "识别二维码")
        assertArrayEquals(qrCode, album.toByteArray())
        val dialog = host.dialog()!!
        assertEquals("即将打开微信扫一扫", dialog.findViewById<android.widget.TextView>(R.id.dialog_title).text.toString())
        host.tap("confirm_button")
        // Confirm starts the activity class named here and dismisses the dialog.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(host.app).nextStartedActivity.component!!.className)
        assertFalse(dialog.isShowing)
        // Where WeChat is missing, a toast says so.
        pressImage(WebFiles.serve("qr2.png", qrCode), "识别二维码")
        // With unresolved intents now throwing, the second confirm fails and the failure toast
        // appears instead.
        shadowOf(host.app).checkActivities(true)
        host.tap("confirm_button")
        assertEquals("无法跳转到微信，请检查是否安装", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imageWithoutACodeShowsNoDialog() {
        // A solid colour has no code, so nothing is saved and the sheet stays the top dialog.
        pressImage(WebFiles.serve("plain.png", png(160, 160) { _, _ -> Color.rgb(200, 120, 40) }), "识别二维码")
        assertTrue(host.dialog() is BottomSheetDialog)
        assertEquals(0, album.size())
    }

    @Test
    fun imagesAreScaledToBase64AndBack() {
        val file = File(host.app.cacheDir, "wide.png").apply { writeBytes(png(400, 200) { _, _ -> Color.BLUE }) }
        val bitmap = ImageUtils.base64ToBitmap(ImageUtils.compressImageAndGetBase64(file.path, 100f))
        // 400x200 capped at 100 gives scale 0.25, so the decoded bitmap is 100x50.
        assertEquals(listOf(100, 50), listOf(bitmap.width, bitmap.height))
    }
}
