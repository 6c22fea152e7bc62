/*
 * Describes one price option on the VIP screen, mapped from JSON by fastjson through the JSONField
 * names. Each display slot is a TextWithPromotion that may be null and is read with getText. When
 * a key is missing, isSelected stays false and the strings stay empty.
 */
package com.alrirex.chat.uniplugin.pay

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class PriceItemModel : Serializable {

    @JSONField(name = "isSelected")
    var isSelected: Boolean = false

    @JSONField(name = "productId")
    var productId: String = ""

    /**
     * 商品名称，"连续月度VIP"，"连续年度VIP"，"月度VIP"，"年度VIP"
     */
    @JSONField(name = "itemName")
    var itemName: String = ""

    /**
     * 选中之前显示内容
     */
    @JSONField(name = "topHint")
    var topHint: TextWithPromotion? = null

    /**
     * 选中之前显示价格
     */
    @JSONField(name = "priceMain")
    var priceMain: TextWithPromotion? = null

    /**
     * 副价格
     */
    @JSONField(name = "priceSub")
    var priceSub: TextWithPromotion? = null

    /**
     * 选中之后价格
     */
    @JSONField(name = "selectedHint")
    var selectedHint: TextWithPromotion? = null

    /**
     * "包含每月X分，每天领取1分，限时：23:58:57"或<br/>
     *  "包含每月360次连续点亮, 每天0-9点无限畅聊"等内容
     */
    @JSONField(name = "bottomHint")
    var bottomHint: TextWithPromotion? = null

}
