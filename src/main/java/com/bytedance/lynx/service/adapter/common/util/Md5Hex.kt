/*
 * Computes the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes and returns null instead
 * of throwing.
 */
package com.bytedance.lynx.service.adapter.common.util

import java.nio.charset.Charset
import java.security.MessageDigest

object Md5Hex {
    @Suppress("SpellCheckingInspection")
    private val HEX_DIGITS =
        charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    private fun toHex(bytes: ByteArray?): String {
        if (bytes == null) throw NullPointerException("bytes is null")
        return toHex(bytes, 0, bytes.size)
    }

    /**
     * Each byte becomes two hex characters, high nibble first: byte -85 masks to 171, giving 'a'
     * (171 ushr 4 = 10) then 'b' (171 and 15 = 11), so the output is twice length long.
     */
    private fun toHex(bytes: ByteArray?, offset: Int, length: Int): String {
        if (bytes == null) throw NullPointerException("bytes is null")
        if (offset < 0 || offset + length > bytes.size) throw IndexOutOfBoundsException()
        val result = CharArray(length * 2)
        var j = 0
        for (i in 0 until length) {
            val byteInt = bytes[offset + i].toInt() and 0xFF
            result[j++] = HEX_DIGITS[byteInt ushr 4]
            result[j++] = HEX_DIGITS[byteInt and 0x0f]
        }
        return String(result, 0, result.size)
    }

    /**
     * Null or empty input returns null rather than a digest of the empty string, and any exception
     * also gives null; other inputs yield 32 characters.
     */
    fun md5(s: String?): String? {
        return try {
            if (s.isNullOrEmpty()) {
                return null
            }
            val digest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray(Charset.forName("UTF-8")))
            toHex(digest.digest())
        } catch (e: Exception) {
            null
        }
    }
}
