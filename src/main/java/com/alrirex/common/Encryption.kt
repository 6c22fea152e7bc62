/*
 * Hashes the string's UTF-8 bytes with SHA-256 and returns the digest as 64 lowercase hex
 * characters, two per byte.
 */
package com.alrirex.common

import java.security.MessageDigest

object Encryption {
    fun sha256(input: String): String {
        val bytes = input.toByteArray(charset=Charsets.UTF_8)
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        return digest.joinToString("") {
            String.format("%02x", it)
        }
    }
}
