/*
 * Maps Alipay resultStatus codes to a status and its hint text for toasts. getResultStatus does a
 * linear search and returns null for any unlisted code.
 */
package com.alrirex.chat.uniplugin.pay

enum class AlipayPayResultStatus(val code: String, val hint: String) {
    CANCEL("6001", "支付取消"),
    NET_ERR("6002", "网络连接出错"),
    HANDLING("8000", "正在处理中"),
    FAILED("4000", "订单支付失败"),
    DUP("5000", "重复订单，支付失败"),
    SUCCESS("9000", "支付成功");

    companion object {
        fun getResultStatus(code: String): AlipayPayResultStatus? {
            for (status in values()) {
                if (status.code == code) {
                    return status
                }
            }
            return null
        }
    }
}
