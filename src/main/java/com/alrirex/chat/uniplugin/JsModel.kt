/*
 * JSON keys and message values shared by requests and replies on the bridge.
 */
package com.alrirex.chat.uniplugin

const val JS_KEY_MSG = "msg"

const val JS_KEY_DATA = "data"

const val JS_SUCCESS = "success"

const val JS_ERROR = "error"
