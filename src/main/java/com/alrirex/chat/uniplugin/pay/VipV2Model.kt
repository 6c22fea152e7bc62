/*
 * Whole payload of the VIP page: a discount note, a renewal note, the price options and the
 * privilege list. Both lists start empty, but JSON may set them to null, so callers must check for
 * null.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class VipV2Model : Serializable {

    /**
     * 文心限时折扣
     */
    @JSONField(name = "wenxinDes")
    var wenxinDes: String? = null

    @JSONField(name = "prices")
    var prices: List<PriceItemModel>? = emptyList()

    @JSONField(name = "xufeiDes")
    var xufeiDes: String? = null


    /**
     * 特权内容
     */
    @JSONField(name = "content")
    var content: List<VipV2Content>? = emptyList()

}
