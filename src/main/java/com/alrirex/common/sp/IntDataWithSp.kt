package com.alrirex.common.sp

import com.alrirex.common.kv

class IntDataWithSp(
    private val spKey: String,
    private val defaultV: Int,
    private val onValueChangeCallback: (Int?) -> Unit = {},
) : DataWithSp<Int>(spKey, defaultV, onValueChangeCallback) {
    // A missing key reads as 0, never null, so the init load always sets a value and the default
    // is never used.
    override fun readFromSp(spKey: String): Int? {
        return kv.getInt(spKey, 0)
    }

    override fun setToSp(spKey: String, value: Int) {
        kv.putInt(spKey, value)
    }
}
