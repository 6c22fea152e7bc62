/*
 * Event ids that native code sends to JS; value is the wire string.
 */
package com.alrirex.chat.uniplugin

enum class NativeCallId(val value: String) {

    ON_PAY_RESULT("on_pay_result"),

}
