package com.alrirex.chat.uniplugin.pay

/**
 * Null-safe read: a null item or a null text gives an empty string.
 */
fun TextWithPromotion?.getText(): String {
    return this?.text.orEmpty()
}
