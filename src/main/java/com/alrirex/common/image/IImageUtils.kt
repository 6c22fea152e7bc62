/*
 * Declares image helpers: compressing an image file to a base64 string limited by a maximum
 * dimension, decoding base64 into a Bitmap, saving online or local images to the album, and
 * scanning text from an image URL.
 */
package com.alrirex.common.image

import android.graphics.Bitmap
import java.io.File
import java.io.IOException

interface IImageUtils {
    /**
     * 根据图片的文件路径，压缩大小，返回base64结果。
     */
    @Throws(IOException::class)
    fun compressImageAndGetBase64(imagePath: String, maxDimension: Float): String

    /**
     * 根据base64的图片字符串转成Bitmap
     */
    fun base64ToBitmap(base64String: String): Bitmap

    /**
     * 保存网络图片到相册
     */
    fun saveToAlbumFromOnlineUrl(imageUrl: String)

    fun scanTextFromUrl(imageUrl: String, openWxCallback: () -> Unit)

    suspend fun saveImageFileToAlbum(imageFile: File): Boolean
    suspend fun saveImageFileToAlbum(imageFilePath: String): Boolean
}
