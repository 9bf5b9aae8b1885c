/*
 * Computes a file's digest by streaming it through a DigestInputStream with a 64 KiB buffer, and
 * compares two files by comparing their digests. Any failure, such as an unknown algorithm name or
 * an unreadable path, comes out as a RuntimeException that wraps the cause.
 */
package com.ss.android.tecommonenvinitializer.digest

import java.io.FileInputStream
import java.security.DigestInputStream
import java.security.MessageDigest

object Digests {
    val digester: FileDigester = FileDigester

    object FileDigester {
        fun computeHash(filePath: String, algorithm: String): ByteArray {
            try {
                val digest = MessageDigest.getInstance(algorithm)
                FileInputStream(filePath).use { fis ->
                    DigestInputStream(fis, digest).use { dis ->
                        val buffer = ByteArray(65536)
                        // The loop body is empty because the DigestInputStream updates the digest
                        // on each read, and -1 marks end of file.
                        while (dis.read(buffer) != -1) {}
                    }
                }
                return digest.digest()
            } catch (e: Exception) {
                throw RuntimeException("Failed to calculate hash for file: $filePath", e)
            }
        }

        fun filesMatch(file1: String, file2: String, algorithm: String): Boolean {
            val hash1 = computeHash(file1, algorithm)
            val hash2 = computeHash(file2, algorithm)
            return hash1.contentEquals(hash2)
        }
    }
}
