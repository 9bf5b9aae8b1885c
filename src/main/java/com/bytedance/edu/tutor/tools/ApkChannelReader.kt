/*
 * readChannels opens the file and turns any exception into null. readPairs finds the central
 * directory through the end-of-central-directory record and checks the 24-byte footer just before
 * it (8-byte size, 16-byte magic). It then walks the length-prefixed id-value entries that lie
 * between the block's leading size field and that footer.
 */
package com.bytedance.edu.tutor.tools

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

/**
 * Reads the id-value pairs that the APK signing block carries (the channel data written at packaging
 * time), as text by id. Null when the file is missing or has no signing block.
 */
object ApkChannelReader {
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val APK_SIG_BLOCK_MAGIC = "APK Sig Block 42"

    fun readChannels(apkPath: String?): Map<Int, String>? {
        val file = apkPath?.let { File(it) }?.takeIf { it.isFile } ?: return null
        return try {
            RandomAccessFile(file, "r").use { readPairs(it) }
        } catch (e: Exception) {
            null
        }
    }

    private fun readPairs(apk: RandomAccessFile): Map<Int, String>? {
        val centralDirOffset = findCentralDirectoryOffset(apk) ?: return null
        if (centralDirOffset < 24) return null
        val footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
        apk.seek(centralDirOffset - 24)
        apk.readFully(footer.array())
        val magic = String(footer.array(), 8, 16, StandardCharsets.US_ASCII)
        if (magic != APK_SIG_BLOCK_MAGIC) return null
        val blockSize = footer.getLong(0)
        // blockSize counts the entries and the footer but not the leading 8-byte size field. With
        // the central directory at 1000 and blockSize 100, the block starts at 892, the entries
        // fill 900 to 976 and the footer fills 976 to 1000.
        val blockStart = centralDirOffset - blockSize - 8
        if (blockStart < 0 || blockSize < 24 || blockSize > Int.MAX_VALUE) return null
        val block = ByteBuffer.allocate(blockSize.toInt() - 24).order(ByteOrder.LITTLE_ENDIAN)
        apk.seek(blockStart + 8)
        apk.readFully(block.array())
        val pairs = LinkedHashMap<Int, String>()
        // Each entry is an 8-byte length, a 4-byte id and length - 4 value bytes, so fewer than 12
        // bytes left cannot hold one. A length under 4 or running past the end stops the walk, and
        // the pairs read so far are kept.
        while (block.remaining() >= 12) {
            val length = block.long
            if (length < 4 || length > block.remaining()) break
            val id = block.int
            val value = ByteArray((length - 4).toInt())
            block.get(value)
            // Each value is decoded as UTF-8 whatever its bytes; a repeated id keeps its first
            // place in the map but takes the later value.
            pairs[id] = String(value, StandardCharsets.UTF_8)
        }
        return pairs
    }

    /** The central directory's offset, from the end-of-central-directory record. */
    private fun findCentralDirectoryOffset(apk: RandomAccessFile): Long? {
        val length = apk.length()
        val maxCommentLength = 0xFFFF
        // The record is 22 bytes plus a comment of up to 65535 bytes, so at most the last 65557
        // bytes are searched; a file under 22 bytes skips the loop and gives null.
        val searchSize = minOf(length, (22 + maxCommentLength).toLong()).toInt()
        val tail = ByteBuffer.allocate(searchSize).order(ByteOrder.LITTLE_ENDIAN)
        apk.seek(length - searchSize)
        apk.readFully(tail.array())
        // Searching backwards from the latest possible start finds the record nearest the end; its
        // central directory offset sits 16 bytes in and is read as unsigned.
        for (i in searchSize - 22 downTo 0) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                return tail.getInt(i + 16).toLong() and 0xFFFFFFFFL
            }
        }
        return null
    }
}
