/*
 * Wraps a lazily opened default MMKV store with helpers that keep objects as JSON strings via
 * fastjson. initMMKV has to run before kv is first read, because the default instance needs an
 * initialized MMKV.
 */
package com.alrirex.common

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.tencent.mmkv.MMKV
import java.io.Serializable

val kv by lazy { MMKV.defaultMMKV() }

fun initMMKV(context: Context) {
    MMKV.initialize(context)
}

fun MMKV.getStr(key: String, default: String = ""): String {
    return getString(key, default) ?: default
}

/**
 * A null value removes the key; if serialization yields an empty string, the previously stored
 * value is left in place.
 */
fun MMKV.putObject(key: String, value: Serializable?) {
    if (value == null) {
        Log.i(TAG, "put $key value: $value")
        remove(key)
    } else {
        val jsonObjectString = JSON.toJSONString(value)
        if (jsonObjectString.isNullOrEmpty()) {
            Log.i(TAG, "put $key value: $value but cannot to jsonObjectString!")
        } else {
            putString(key, jsonObjectString)
        }
    }
}

/**
 * Returns defaultValue when the key is missing, stored empty, parses to null or makes parsing
 * throw. The reified T supplies the class to the parser.
 */
inline fun <reified T : Serializable> MMKV.getObject(key: String, defaultValue: T? = null): T? {
    val jsonStringData = this.decodeString(key, null) ?: return defaultValue
    if (jsonStringData.isEmpty()) return defaultValue
    return try {
        JSON.parseObject(jsonStringData, T::class.java) ?: defaultValue
    } catch (e: Throwable) {
        defaultValue
    }
}

private const val TAG = "MMKV"
