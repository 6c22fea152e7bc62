/*
 * Provides file helpers that run on the IO dispatcher: zipping a folder tree, writing bitmaps as
 * PNG into the app's private files directory, looking up MIME types and downloading resources.
 * download fetches a ResponseBody through the lazily created ResDownloadApi and hands it to
 * saveFile. saveFile streams the body into a temporary file and then renames it to the final name.
 * compressFiles opens one zip stream and lets compressFolder walk the tree recursively, passing
 * the root folder down so entry names stay relative to it.
 */
package com.alrirex.common

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

object FileUtils {

    private const val TAG = "fileUtils"

    /**
     * Created on the first download call, so NetworkManager is not used until then.
     */
    private val api: ResDownloadApi by lazy { NetworkManager.create(ResDownloadApi::class.java) }


    /**
     * Takes the text after the last slash of the absolute path, which is the name with any
     * extension.
     */
    fun File.getFileName(): String {
        return absolutePath.substringAfterLast("/")
    }

    /**
     * Only builds the path string; the directory is not created here.
     */
    fun getSharedFileDir(context: Context): String {
        return context.filesDir.absolutePath + "/shared"
    }

    /**
     * The zip file is overwritten if present; entries are named relative to sourceFolder, and
     * empty subdirectories produce no entries because only files are added.
     */
    @Throws(IOException::class)
    suspend fun compressFiles(sourceFolder: File, zipFilePath: File) = withContext(Dispatchers.IO) {
        // 确保目标zip文件的父目录存在
        if (zipFilePath.parentFile?.exists() == false) {
            zipFilePath.parentFile?.mkdirs()
        }

        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFilePath))).use { out ->
            compressFolder(sourceFolder, sourceFolder, out)
        }
    }

    /**
     * Writes filename.png into the dirStr subfolder of the private files directory, creating the
     * folder if needed, and returns null instead of throwing on IOException.
     */
    suspend fun saveBitmapToFile(dirStr: String, filename: String, b: Bitmap): File? = withContext(Dispatchers.IO) {
        val dir = getPrivateFileDir(dirStr)
        val file = File(dir, "$filename.png")
        var stream: FileOutputStream? = null
        try {
            stream = FileOutputStream(file)
            b.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            Log.i(TAG, "saveBitmapToFile dir=$dir filename=$filename b=$b success")
            file
        } catch (e: IOException) {
            logError(TAG, "saveBitmapToFile dir=$dir filename=$filename b=$b error", e)
            null
        } finally {
            stream?.close()
        }
    }

    /**
     * A blank subPath returns filesDir itself; otherwise the subfolder is created unless
     * autoCreateDir is false.
     */
    private fun getPrivateFileDir(subPath: String = "", autoCreateDir: Boolean = true): File {
        val dir = AppContextCommon.application.filesDir
        if (subPath.isBlank()) {
            return dir
        }
        val path = File(dir, subPath)
        if (autoCreateDir && !path.exists()) {
            path.mkdirs()
        }
        return path
    }

    @Throws(FileNotFoundException::class)
    private fun compressFolder(rootFolder: File, currentFolder: File, zipOut: ZipOutputStream) {
        // listFiles gives null for a non-directory or unreadable folder, which ends this branch
        // without adding anything.
        val files = currentFolder.listFiles() ?: return

        for (file in files) {
            if (file.isDirectory) {
                // 递归处理子目录
                compressFolder(rootFolder, file, zipOut)
            } else {
                // 创建ZipEntry并将文件添加到zip中
                val zipEntry = ZipEntry(file.absolutePath.substring(rootFolder.absolutePath.length + 1))
                // The entry name drops the root path and its separator, so root /a/b and file
                // /a/b/c/d.txt give c/d.txt.
                zipOut.putNextEntry(zipEntry)

                // 将文件内容写入zip
                file.inputStream().use { input ->
                    val buffer = ByteArray(1024)
                    var length: Int
                    // read returns -1 at end of stream, so the > 0 test ends the copy.
                    while (input.read(buffer).also { length = it } > 0) {
                        zipOut.write(buffer, 0, length)
                    }
                }
                zipOut.closeEntry()
            }
        }
    }


    fun getMimeType(filePath: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        Log.i(TAG, "getMimeTypeFor: $filePath MIME: $mimeType")
        return mimeType
    }

    /**
     * @param url URL for downloading resources.
     * @param filename File name that will be downloaded.
     * @param fileDir Resource destination directory.
     */
    @Throws(IOException::class)
    suspend fun download(url: String, filename: String, fileDir: File) = withContext(Dispatchers.IO) {
        val resp = api.downloadFile(url)
        // This log runs once the response arrives, before any bytes are written to disk.
        Log.i(TAG, "download $url filename: $filename dir: ${fileDir.absolutePath} success")
        saveFile(resp, filename, fileDir)
    }

    /**
     * The result of renameTo is only logged; destFile is returned either way.
     */
    private suspend fun saveFile(responseBody: ResponseBody, filename: String, fileDir: File) = withContext(Dispatchers.IO) {
        Log.i(TAG, "saveFile filename $filename start")

        // mkdir creates only the last level, so the parent of fileDir must already exist.
        fileDir.mkdir()

        // Writing to filename_tmp first keeps a partly downloaded file from sitting under the
        // final name; for example logo.png is written as logo.png_tmp.
        val tmpFilename = "${filename}_tmp"
        val tmpFile = File(fileDir, tmpFilename)

        val inputStream = responseBody.byteStream()
        // An exception while copying closes both streams and deletes the partial tmp file.
        val outputStream = FileOutputStream(tmpFile)

        try {
            val data = ByteArray(4096)
            var count = inputStream.read(data)
            while (count != -1) {
                outputStream.write(data, 0, count)
                count = inputStream.read(data)
            }

            outputStream.flush()
        } catch (e: Throwable) {
            tmpFile.delete()
            throw e
        } finally {
            outputStream.close()
            inputStream.close()
        }

        Log.i(TAG, "saveFile rename $tmpFilename -> $filename")

        val destFile = File(fileDir, filename)
        val ret = tmpFile.renameTo(destFile)
        Log.i(TAG, "saveFile $filename ret = $ret")

        return@withContext destFile
    }

}
