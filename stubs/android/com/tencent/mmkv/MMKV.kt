// Working replacement for MMKV's key-value store, whose native library no JVM loads and no
// registry here serves: the same calls, kept in the app's SharedPreferences across restarts.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Each write commits to the SharedPreferences file mmkv.default, not to MMKV's own files.
 * initialize never creates the directory it returns.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun decodeString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    fun putString(key: String, value: String?): MMKV = apply { prefs.edit().putString(key, value).commit() }

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int): MMKV = apply { prefs.edit().putInt(key, value).commit() }

    fun containsKey(key: String): Boolean = prefs.contains(key)

    fun remove(key: String): MMKV = apply { prefs.edit().remove(key).commit() }

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            return this.context!!.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV {
            val ctx = context ?: throw IllegalStateException("MMKV.initialize() was not called")
            return MMKV(ctx.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
        }
    }
}
