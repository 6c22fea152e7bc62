package com.alrirex.chat.uniplugin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import example.UniHost

/** Starts the host and, as the JS does first, points the plug-in at the backend stand-in. */
fun startHost(): UniHost = UniHost().start().also { it.call("set_base_url", mapOf("url" to UniHost.backend.url)) }

fun msg(reply: String?): String = JSON.parseObject(reply).getString("msg")

fun data(reply: String?): JSONObject = JSON.parseObject(reply).getJSONObject("data")
