/*
 * Tests shared helpers of the common module. These cover file download, bitmap saving, zipping,
 * MIME lookup, date formatting, the custom dialog and the DataWithSp values. Native graphics mode
 * makes Bitmap compression produce real bytes. Files land in the app's cache and files
 * directories, WebFiles.serve supplies a URL for download, and kv is read back to check what
 * DataWithSp stored. The time-zone test restores the default in finally, and the slow-save test
 * waits until both writes land.
 */
package com.alrirex.common

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.alrirex.app_common.R
import com.alrirex.chat.uniplugin.WebFiles
import com.alrirex.chat.uniplugin.startHost
import com.alrirex.common.sp.DataWithSp
import com.alrirex.common.sp.IntDataWithSp
import com.alrirex.common.sp.StringDataWithSp
import com.alrirex.common.ui.CustomDialog
import com.alrirex.common.ui.DialogData
import example.UniHost
import java.io.File
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommonTest {
    private lateinit var host: UniHost

    @Before
    fun start() {
        host = startHost()
    }

    @Test
    fun fileUtilsDownloadSaveZipAndMimeType() = runBlocking {
        val bytes = "hello".toByteArray()
        val dir = File(host.app.cacheDir, "dl")
        // WebFiles.serve gives a URL that returns these bytes.
        val file = FileUtils.download(WebFiles.serve("a.txt", bytes), "a.txt", dir)
        assertArrayEquals(bytes, file.readBytes())
        assertEquals(listOf("a.txt"), dir.list()!!.toList()) // the _tmp file was renamed
        val saved = FileUtils.saveBitmapToFile("shots", "b", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))!!
        // The folder name is joined under filesDir and ".png" is appended to the name.
        assertEquals(File(host.app.filesDir, "shots/b.png"), saved)
        assertTrue(saved.length() > 0)
        // One nested folder checks that zip entry names are relative and joined with "/".
        val root = File(host.app.cacheDir, "tree").apply { File(this, "sub").mkdirs() }
        File(root, "x.txt").writeText("x")
        File(root, "sub/y.txt").writeText("y")
        val zip = File(host.app.cacheDir, "out/tree.zip")
        FileUtils.compressFiles(root, zip)
        // The names are sorted so the result does not depend on the order of zip entries.
        assertEquals(listOf("sub/y.txt", "x.txt"), ZipFile(zip).use { z -> z.entries().toList().map { it.name }.sorted() })
        assertEquals("image/png", FileUtils.getMimeType("/d/photo.png"))
        assertEquals("*/*", FileUtils.getMimeType("/d/file.nosuchext"))
    }

    @Test
    fun currentDateStrUsesTheFormatAndZone() {
        val zone = TimeZone.getDefault()
        // With UTC as the default zone, offsets from the epoch map to fixed strings.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // DAY + HOUR is 25 hours after the epoch, which gives 1970-01-02 01:00 in the
            // requested format.
            assertEquals("1970-01-02 01:00", TimeUtils.getCurrentDateStr(TimeUtils.DAY + TimeUtils.HOUR, TimeUtils.TimeFormatter.Y_M_D_H_M))
            // Without a format argument, the output includes seconds.
            assertEquals("1970-01-01 00:00:01", TimeUtils.getCurrentDateStr(TimeUtils.SECOND))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun customDialogHidesEmptyPartsAndFallsBackToDefaultTitles() {
        var confirms = 0
        // Only a title is given, with cancelTitle null. The message, the cancel button and its
        // divider are hidden, and confirm falls back to "确认".
        CustomDialog.showDialog(host.activity, DialogData(title = "t", cancelTitle = null, onConfirm = { confirms++; false }))
        var dialog = host.dialog()!!
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dialog_message).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel_button).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dividerBtn).visibility)
        assertEquals("确认", dialog.findViewById<TextView>(R.id.confirm_button).text.toString())
        host.tap("confirm_button")
        assertEquals(1, confirms)
        assertTrue(dialog.isShowing) // a confirm that returns false keeps it open
        dialog.dismiss()

        var cancelled = false
        // cancelTitle is left at its default, which shows "取消". Tapping cancel runs onCancel and
        // dismisses the dialog.
        CustomDialog.showDialog(host.activity, DialogData(message = "m", confirmTitle = "好", onCancel = { cancelled = true }))
        dialog = host.dialog()!!
        assertEquals("m", dialog.findViewById<TextView>(R.id.dialog_message).text.toString())
        assertEquals("好", dialog.findViewById<TextView>(R.id.confirm_button).text.toString())
        assertEquals("取消", dialog.findViewById<TextView>(R.id.cancel_button).text.toString())
        host.tap("cancel_button")
        assertTrue(cancelled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dataWithSpStoresValuesAndNullRemovesThem() {
        val changes = mutableListOf<String?>()
        val data = StringDataWithSp("test-string", "d") { changes += it }
        assertEquals("d", data.getValueWithDefault())
        data.value = "x"
        // Setting the same value twice yields only one change callback.
        data.value = "x"
        // Settling lets the store write land before kv is read.
        host.settle(20)
        assertEquals(listOf<String?>("x"), changes)
        assertEquals("x", kv.getString("test-string", null))
        // A null value removes the key instead of storing anything.
        data.value = null
        host.settle(20)
        assertNull(kv.getString("test-string", null))
        IntDataWithSp("test-int", 3).value = 5
        host.settle(20)
        assertEquals(5, kv.getInt("test-int", 0))
        val fresh = IntDataWithSp("test-int-new", 3)
        host.settle(20)
        assertEquals(3, fresh.getValueWithDefault()) // a missing key keeps the default, and stores nothing
        // The -1 default shows that the key is absent.
        assertEquals(-1, kv.getInt("test-int-new", -1))
    }

    @Test
    fun aSaveThatStartsLaterWritesTheNewerValueLast() {
        val written = CopyOnWriteArrayList<String>()
        val writing = CountDownLatch(1)
        // Reads always miss and writes are recorded in order, so only the save ordering is tested.
        val data = object : DataWithSp<String>("test-slow", "") {
            override fun readFromSp(spKey: String): String? = null
            override fun setToSp(spKey: String, value: String) {
                writing.countDown()
                // The older save sleeps 300 ms, so a save started after it could otherwise finish
                // first.
                if (value == "old") Thread.sleep(300)
                written += value
            }
        }
        data.value = "old"
        // The latch guarantees the "old" save has begun before "new" is set.
        assertTrue(writing.await(5, TimeUnit.SECONDS))
        data.value = "new"
        while (written.size < 2) Thread.sleep(10)
        // The newer value must be written last even though the older write is slow.
        assertEquals(listOf("old", "new"), written)
    }
}
