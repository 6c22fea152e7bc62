/*
 * Pairs a display text with a promotion note; both start empty, but JSON may set either one to
 * null.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class TextWithPromotion : Serializable {

    /**
     * 文本
     */
    @JSONField(name = "text")
    var text: String? = ""

    /**
     * 优惠提示
     */
    @JSONField(name = "textPromotion")
    var textPromotion: String? = ""

}
