/*
 * Provides image helpers for the plug-in. Two work on the calling thread: one scales an image file
 * into a Base64 JPEG, the other decodes Base64 back into a Bitmap. Two more start GlobalScope
 * coroutines that download a URL into the cache's images folder. One of those saves the image to
 * the media store album and shows a toast. The other reads a QR code and, only when text is found,
 * saves the image and runs a callback on the UI thread. saveImageFileToAlbum serves both download
 * paths and reports failure as false instead of throwing.
 */
package com.alrirex.common.image

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import com.alrirex.common.AppContextCommon
import com.alrirex.common.FileUtils
import com.alrirex.common.ThreadUtils
import com.alrirex.common.Utils
import com.alrirex.common.logError
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max

object ImageUtilsImpl : IImageUtils {
    private const val TAG = "ImageUtils"

    override fun compressImageAndGetBase64(imagePath: String, maxDimension: Float): String {
        // decodeFile gives null for a missing or undecodable file; that becomes an IOException for
        // the caller.
        val bitmap = BitmapFactory.decodeFile(imagePath)
            ?: throw java.io.IOException("cannot decode image $imagePath")
        val longer = max(bitmap.width, bitmap.height)
        // Only the longer side is capped. For example, 400x200 with maxDimension 100 gives scale
        // 0.25, hence 100x50, as WebSheetTest checks. An image within the limit keeps scale 1 and
        // is only re-encoded.
        val scale = if (longer > maxDimension) maxDimension / longer else 1f
        // coerceAtLeast(1) keeps a thin side from truncating to 0. For example, 1000x2 at 100
        // gives 0.2, which becomes 1.
        val scaled = Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true
        )
        val out = ByteArrayOutputStream()
        // JPEG at quality 80 drops any alpha. NO_WRAP keeps the Base64 on one line with no line
        // breaks.
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    override fun base64ToBitmap(base64String: String): Bitmap {
        val bytes = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    override fun saveToAlbumFromOnlineUrl(imageUrl: String) {
        // Returns at once; the outcome reaches the user only through the toast below.
        GlobalScope.launch {
            val saved = try {
                saveImageFileToAlbum(download(imageUrl))
            } catch (e: Throwable) {
                logError(TAG, "saveToAlbumFromOnlineUrl $imageUrl error", e)
                false
            }
            Utils.toast(if (saved) "已保存至相册" else "保存失败")
        }
    }

    override fun scanTextFromUrl(imageUrl: String, openWxCallback: () -> Unit) {
        GlobalScope.launch {
            try {
                val file = download(imageUrl)
                // A null or empty result, meaning no code was found, skips both the save and the
                // callback.
                val text = readQrCode(file)
                Log.i(TAG, "scanTextFromUrl $imageUrl text: $text")
                if (!text.isNullOrEmpty()) {
                    saveImageFileToAlbum(file)
                    // The callback is posted to the UI thread because this coroutine runs off it.
                    ThreadUtils.runOnUiThread(openWxCallback)
                }
            } catch (e: Throwable) {
                logError(TAG, "scanTextFromUrl $imageUrl error", e)
            }
        }
    }

    override suspend fun saveImageFileToAlbum(imageFile: File): Boolean {
        return try {
            val resolver = AppContextCommon.application.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.name)
                put(MediaStore.Images.Media.MIME_TYPE, FileUtils.getMimeType(imageFile.path))
                // RELATIVE_PATH exists only from API 29; older systems get the row without it.
                if (Build.VERSION.SDK_INT >= 29) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // The file's bytes are copied unchanged, so the album holds exactly the downloaded
            // bytes.
            resolver.openOutputStream(uri)?.use { out ->
                imageFile.inputStream().use { it.copyTo(out) }
            } ?: return false
            Log.i(TAG, "saveImageFileToAlbum $imageFile -> $uri")
            true
        } catch (e: Throwable) {
            logError(TAG, "saveImageFileToAlbum $imageFile error", e)
            false
        }
    }

    override suspend fun saveImageFileToAlbum(imageFilePath: String): Boolean {
        return saveImageFileToAlbum(File(imageFilePath))
    }

    private suspend fun download(imageUrl: String): File {
        // Takes the last path segment without its query, so ".../qr.png?x=1" gives "qr.png"; an
        // empty segment gives "image". The millisecond prefix keeps repeated downloads of one URL
        // in separate files.
        val name = imageUrl.substringAfterLast("/").substringBefore("?").ifEmpty { "image" }
        val dir = File(AppContextCommon.application.cacheDir, "images")
        return FileUtils.download(imageUrl, "${System.currentTimeMillis()}_$name", dir)
    }

    private fun readQrCode(file: File): String? {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
        // Pixels are read row by row with stride equal to the width, the layout RGBLuminanceSource
        // expects.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: com.google.zxing.ReaderException) {
            null
        }
    }
}
