/*
 * Int value stored in kv; readFromSp checks containsKey first, so a missing key gives null and
 * getValueWithDefault falls back to defaultV instead of 0.
 */
package com.alrirex.common.sp

import com.alrirex.common.kv

class IntDataWithSp(
    private val spKey: String,
    private val defaultV: Int,
    private val onValueChangeCallback: (Int?) -> Unit = {},
) : DataWithSp<Int>(spKey, defaultV, onValueChangeCallback) {
    override fun readFromSp(spKey: String): Int? {
        return if (kv.containsKey(spKey)) kv.getInt(spKey, 0) else null
    }

    override fun setToSp(spKey: String, value: Int) {
        kv.putInt(spKey, value)
    }
}
