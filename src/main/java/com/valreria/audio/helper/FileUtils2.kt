/*
 * Moves, copies and empties files on disk. moveFile tries a rename first and falls back to
 * copyFile, then deletes the source. copyFile checks its arguments and prepares the destination's
 * parent before doCopyFile moves the bytes through file channels and checks the length.
 * cleanDirectory recursively deletes everything inside a directory. Errors surface as IOException
 * or its subclasses, except in moveFile, which catches them and returns false.
 */
package com.valreria.audio.helper

import com.valreria.audio.audiov3.log.AudioLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.nio.channels.FileChannel
import java.nio.charset.Charset

object FileUtils2 {

    /**
     * The number of bytes in a kilobyte.
     */
    private val KILOBYTE = BigInteger.valueOf(1024)
    /**
     * Each unit is 1024 times the one before, so MEGABYTE is 1,048,576 and GIGABYTE is
     * 1,073,741,824.
     */
    private val MEGABYTE = KILOBYTE.multiply(KILOBYTE)
    private val GIGABYTE = KILOBYTE.multiply(MEGABYTE)
    private val TERABYTE = KILOBYTE.multiply(GIGABYTE)
    private val PETABYTE = KILOBYTE.multiply(TERABYTE)
    private val EXABYTE = KILOBYTE.multiply(PETABYTE)
    private val EMPTY_FILE_ARRAY = arrayOfNulls<File>(0)
    private val UTF8 = Charset.forName("UTF-8")
    private val SEPARATOR_CHAR = File.separatorChar


    /**
     * Returns false only when copyFile throws. Once the copy succeeds the result is true, whether
     * or not the source could be deleted.
     */
    @JvmStatic
    fun moveFile(src: File, dest: File): Boolean {
        return if (src.renameTo(dest)) {
            true
        } else {
            try {
                copyFile(src, dest)
                try {
                    src.delete()
                } catch (e: Exception) {
                    AudioLog.e("FileUtil", "renameTo delete error $e")
                }
                true
            } catch (e: Exception) {
                AudioLog.e("FileUtil", "renameTo error $e")
                false
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(srcFile: File?, destFile: File?, preserveFileDate: Boolean = true) {
        if (srcFile == null) {
            throw NullPointerException("Source must not be null")
        } else if (destFile == null) {
            throw NullPointerException("Destination must not be null")
        } else if (!srcFile.exists()) {
            throw FileNotFoundException("Source '$srcFile' does not exist")
        } else if (srcFile.isDirectory) {
            throw IOException("Source '$srcFile' exists but is a directory")
        } else if (srcFile.canonicalPath == destFile.canonicalPath) {
            throw IOException("Source '$srcFile' and destination '$destFile' are the same")
        } else {
            val parentFile: File? = destFile.parentFile
            // mkdirs returns false when the directory already exists, so isDirectory decides
            // whether that false is a real failure.
            if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory) {
                throw IOException("Destination '$parentFile' directory cannot be created")
            } else if (destFile.exists() && !destFile.canWrite()) {
                throw IOException("Destination '$destFile' exists but is read-only")
            } else {
                doCopyFile(srcFile, destFile, preserveFileDate)
            }
        }
    }

    @Throws(IOException::class)
    private fun doCopyFile(srcFile: File, destFile: File, preserveFileDate: Boolean) {
        // Only a destination that is an existing directory is rejected. A missing or regular file
        // is created or overwritten by FileOutputStream.
        if (!destFile.exists() || !destFile.isDirectory) {
            var fis: FileInputStream? =  null
            var fos: FileOutputStream? = null
            var input: FileChannel? = null
            var output: FileChannel? = null
            try {
                fis = FileInputStream(srcFile)
                fos = FileOutputStream(destFile)
                input = fis!!.channel
                output = fos!!.channel
                val size = input!!.size()
                // Copies in pieces of at most 30 MiB (31,457,280 bytes). For example, a 70 MiB
                // file takes transfers of 30, 30 and 10 MiB.
                val chunkSize = 30 * 1024L * 1024L
                var count: Long
                var pos = 0L
                while (pos < size) {
                    count = size - pos
                    if (count > chunkSize) {
                        count = chunkSize
                    }
                    // pos advances by the bytes transferFrom actually moved, which can be fewer
                    // than count, so the loop repeats until pos reaches size.
                    pos += output!!.transferFrom(
                        input!!,
                        pos,
                        count
                    )
                }
            } finally {
                BitmapResult.closeQuietly(output)
                BitmapResult.closeQuietly(fos)
                BitmapResult.closeQuietly(input)
                BitmapResult.closeQuietly(fis)
            }

            // The lengths are read only after the channels and streams are closed, so every
            // written byte is counted. A short copy ends in an IOException instead of being kept.
            val srcLen: Long = srcFile.length();
            val dstLen: Long = destFile.length()
            if (srcLen != dstLen) {
                throw IOException("Failed to copy full contents from '$srcFile' to '$destFile'")
            } else {
                if (preserveFileDate) {
                    destFile.setLastModified(srcFile.lastModified())
                }
            }
        } else {
            throw IOException("Destination '$destFile' exists but is a directory")
        }
    }

    /**
     * Empties dir depth-first but leaves dir itself. Each subdirectory is emptied before its own
     * delete, because a non-empty directory cannot be deleted. With ignoreExceptions, failures are
     * skipped and the walk goes on; otherwise the first failure stops it, and entries removed
     * before that point stay deleted.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun cleanDirectory(dir: File, ignoreExceptions: Boolean) {
        val allFiles = dir.listFiles()
        // listFiles returns null when dir is not a directory or cannot be read.
        if (allFiles==null) {
            if (!ignoreExceptions) {
                throw IOException("not a readable directory: $dir")
            }
            return
        }
        val files: Array<out File> = allFiles
        val countFiles: Int = files.size
        for (idxFiles in 0..<countFiles) {
            val file: File = files.get(idxFiles)
            if (file.isDirectory) {
                cleanDirectory(file, ignoreExceptions)
            }
            if (!file.delete()) {
                if (!ignoreExceptions) {
                    throw IOException("failed to delete file: $file")
                }
            }
        }
    }

}
