/*
 * Writes in-memory byte streams to files under a folder size cap and deletes files on request.
 * writeByteArrayToFile first sums every file below the target's parent folder. If that total
 * exceeds the cap, it deletes the oldest direct-child files until about the new data's size is
 * freed. It then writes the data and cuts the file to its last maxSizeInBytes bytes if the file
 * alone is larger. Both public methods are synchronized on the object, so writes and deletes from
 * different threads do not interleave.
 */
package com.valreria.audio.audiov3.filestream

import com.valreria.audio.audiov3.log.AudioLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileStreamHelper {
    @Synchronized
    fun writeByteArrayToFile(filePath: String, data: ByteArrayOutputStream, maxSizeInBytes: Long = 10L * 1024 * 1024 * 1024): String {
        if (data.size() <= 0) {
            logError(null, "Data is empty, write to file failed")
            return "FAILED"
        }

        val file = File(filePath)
        val folder = file.parentFile ?: return "FAILED"

        if (isFolderSizeExceedLimit(folder.path, maxSizeInBytes)) {
            // Frees space equal to the incoming data size, not down to the cap: with a 1,000-byte
            // cap, 1,200 bytes on disk and 300 new bytes, at least 300 bytes of the oldest files
            // are deleted before the write.
            trimFolder(folder, data.size().toLong())
        }

        try {
            // Overwrites any existing file at filePath; that file may already have been removed by
            // the trim if it was among the oldest.
            FileOutputStream(filePath).use { fos ->
                data.writeTo(fos)
            }

            if (file.length() > maxSizeInBytes) {
                truncateFile(file, maxSizeInBytes)
            }
        } catch (e: IOException) {
            logError(e, "Write to file failed")
            return "FAILED"
        }

        AudioLog.d("FileStreamHelper", "#writeByteArrayToFile finish")
        return "SUCCESS"
    }

    @Synchronized
    fun deleteFile(filePath: String): Boolean {
        // True only when the file existed and File.delete succeeded; a missing file or any
        // exception gives false, and the finish log runs in every case.
        return try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            } else {
                false
            }
        } catch (e: Exception) {
            logError(e, null)
            false
        } finally {
            AudioLog.d("FileStreamHelper", "#deleteFile finish")
        }
    }

    private fun isFolderSizeExceedLimit(folderPath: String, maxSizeInBytes: Long): Boolean {
        val folder = File(folderPath)
        // A missing folder or a plain file counts as within limits, so no trimming happens.
        if (!folder.isDirectory) {
            logError(null, "Provided path is not a directory")
            return false
        }

        // Counts files in subfolders too, whereas trimFolder deletes only direct children.
        val totalSize = folder.walkTopDown()
            .filter { it.isFile }
            .fold(0L) { acc, file -> acc + file.length() }

        AudioLog.e("FileStreamHelper", "#isFolderSizeExceedLimit folderPath：$folderPath,totalSize:$totalSize,maxSizeInBytes:$maxSizeInBytes")
        return totalSize > maxSizeInBytes
    }

    // Deletes the oldest files of the folder until at least maxSize bytes are freed.
    private fun trimFolder(folder: File, maxSize: Long) {
        val files = folder.listFiles() ?: return
        // Oldest first by last-modified time; directories are skipped, and files that fail to
        // delete do not count toward the freed total.
        val sortedFiles = files.sortedBy { it.lastModified() }

        var remainingSize = maxSize

        for (file in sortedFiles) {
            if (file.isFile) {
                val fileSize = file.length()
                if (file.delete()) {
                    remainingSize -= fileSize
                    // With maxSize 300 and oldest files of 100 and 250 bytes, remaining goes to
                    // 200 and then -50, so exactly those two files are deleted.
                    if (remainingSize <= 0) break
                }
            }
        }
    }

    // Drops the head of the file so that only its last maxSize bytes remain.
    private fun truncateFile(file: File, maxSize: Long) {
        // Example: a 1,500-byte file with maxSize 1,000 has an overflow of 500, so bytes 500 to
        // 1,499 are kept.
        val overflow = file.length() - maxSize
        if (overflow <= 0) return

        // The tail is copied to a sibling temp file, then the original is deleted and the temp
        // file is renamed into its place; if the delete fails, the temp file stays in the folder.
        val tempFile = File(file.parent, "temp_${file.name}")
        FileInputStream(file).use { fis ->
            FileOutputStream(tempFile).use { fos ->
                fis.skip(overflow)
                fis.copyTo(fos, maxSize.toInt())
            }
        }

        if (file.delete()) {
            tempFile.renameTo(file)
        } else {
            logError(null, "Failed to delete the original file for truncation")
        }
    }

    private fun logError(e: Exception?, message: String?) {
        // A null exception, or one without a message, is logged as unknown error.
        val errorMsg = e?.message ?: "unknown error"
        AudioLog.e("FileStreamHelper", "File error: $errorMsg | $message")
    }
}
