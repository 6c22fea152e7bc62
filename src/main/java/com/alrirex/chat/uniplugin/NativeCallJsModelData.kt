/*
 * Message body that NativeCall.callJs serializes to JSON under the keys id and data.
 */
package com.alrirex.chat.uniplugin

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

data class NativeCallJsModelData(

    @JSONField(name = "id")
    val id: String,

    @JSONField(name = "data")
    val data: Serializable?,

)
