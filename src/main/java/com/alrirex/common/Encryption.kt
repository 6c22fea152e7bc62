package com.alrirex.common

import java.security.MessageDigest

object Encryption {
    fun sha256(input: String): String {
        // Characters outside US-ASCII are replaced before hashing, so such inputs may share a
        // digest.
        val bytes = input.toByteArray(charset=Charsets.US_ASCII)
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(bytes)
        // Each byte becomes two lowercase hex digits, giving 64 characters.
        return digest.joinToString("") {
            String.format("%02x", it)
        }
    }
}
