/*
 * String value stored in kv; readFromSp passes null as the fallback, so an absent key reads as
 * null and getValueWithDefault then returns defaultV.
 */
package com.alrirex.common.sp

import com.alrirex.common.kv

class StringDataWithSp(
    private val spKey: String,
    private val defaultV: String,
    private val onValueChangeCallback: (String?) -> Unit = {},
) : DataWithSp<String>(spKey, defaultV, onValueChangeCallback) {
    override fun readFromSp(spKey: String): String? {
        return kv.getString(spKey, null)
    }

    override fun setToSp(spKey: String, value: String) {
        kv.putString(spKey, value)
    }
}
