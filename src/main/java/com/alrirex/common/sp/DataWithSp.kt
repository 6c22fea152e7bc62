package com.alrirex.common.sp

import android.util.Log
import com.alrirex.common.ThreadUtils
import com.alrirex.common.kv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class DataWithSp<T>(
    private val spKey: String,
    private val defaultV: T,
    private val onValueChangeCallback: (T?) -> Unit = {},
) {
    // The stored value is read off the main thread, then applied on Main, checking null again so a
    // value set meanwhile wins.
    init {
        // Load the stored value unless one has been set in the meantime
        ThreadUtils.runOnIOThread {
            val localValue = readFromSp(spKey)
            if (value == null) {
                GlobalScope.launch(Dispatchers.Main) {
                    if(value == null) {
                        value = localValue
                    }
                }
            }
        }
    }

    abstract fun readFromSp(spKey: String): T?
    abstract fun setToSp(spKey: String, value: T): Unit

    var value: T? = null
        // Synchronized setter; equal values skip the callback and save, and null removes the key.
        @Synchronized set(v) {
            val changed = field != v
            field = v
            if (changed) {
                Log.i(spKey, "need update")
                onValueChangeCallback(v)
                save()
            }
        }

    // Until the stored value has loaded, it is read from storage directly, so a first read at start
    // does not miss it.
    fun getValueWithDefault(): T {
        return value ?: readFromSp(spKey) ?: defaultV
    }

    // Writes asynchronously on IO, locking this object so concurrent saves do not interleave.
    fun save() {
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(this@DataWithSp) {
                value?.let {
                    setToSp(spKey, it)
                } ?: let {
                    Log.i(spKey, "remove")
                    kv.remove(spKey)
                }
            }
        }
    }
}
