@file:JvmName("ApiGetSignKt")

package com.alrirex.chat.uniplugin.jsapi

private val tokenP1 = listOf(
    "TOKEN_PART_1_PLACEHOLDER",
)

private val tokenP2 = listOf(
    "TOKEN_PART_2_PLACEHOLDER",
)

fun getTokenP1(): List<String> = tokenP1
fun getTokenP2(): List<String> = tokenP2

/**
 * Builds the token as every part of tokenP1 joined, then every part of tokenP2, with no
 * separators.
 */
fun getToken(): String {
    return getTokenP1().joinToString(separator = "") + getTokenP2().joinToString(separator = "")
}
