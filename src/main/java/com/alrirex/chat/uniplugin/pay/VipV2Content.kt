/*
 * One privilege entry, with a required title and an optional subtitle, mapped from JSON.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class VipV2Content : Serializable {

    @JSONField(name = "title")
    var title: String = ""

    @JSONField(name = "subTitle")
    var subTitle: String? = ""

}
