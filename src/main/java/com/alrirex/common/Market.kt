/*
 * Each constant pairs a channel with the lowercase string held in value.
 */
package com.alrirex.common

/** Market channel identifiers. */
enum class Market(val value: String) {
    OFFICIAL("official"),

    GENERIC("generic"),

    HUAWEI("huawei"),

    XIAOMI("xiaomi"),

    BAIDU("baidu"),

    VIVO("vivo"),

    OPPO("oppo"),

    HONOR("honor"),

    DOUYIN("douyin")
}
