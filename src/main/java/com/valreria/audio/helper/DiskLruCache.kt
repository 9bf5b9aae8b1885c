/*
 * All public calls, commit and abort lock the cache instance, and recency lives only in file
 * modification times.
 */
package com.valreria.audio.helper

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * A cache of files in one directory, bounded by their total size. Each entry has valueCount
 * files named "<key>.<index>"; an open edit writes "<key>.<index>.tmp" and commit moves it in
 * place. flush drops the least recently used entries until the size fits. Files of another
 * appVersion or cacheVersion are cleared when the cache opens.
 */
class DiskLruCache private constructor(
    private val directory: File,
    private val valueCount: Int,
    private val maxSize: Long,
) {
    /**
     * There is one open Editor per key: edit returns the same one until commit or abort removes
     * it.
     */
    private val editors = HashMap<String, Editor>()

    @Synchronized
    fun edit(key: String): Editor = editors.getOrPut(key) { Editor(key) }

    @Synchronized
    fun get(key: String): Snapshot? {
        val files = (0 until valueCount).map { File(directory, "$key.$it") }
        // An entry counts only when every one of its valueCount files exists.
        if (files.any { !it.exists() }) return null
        // Touching the files makes this entry the newest in flush's eviction order.
        files.forEach { it.setLastModified(System.currentTimeMillis()) }
        return Snapshot(files)
    }

    @Synchronized
    fun contains(key: String): Boolean = (0 until valueCount).all { File(directory, "$key.$it").exists() }

    @Synchronized
    fun remove(key: String): Boolean {
        editors.remove(key)?.abort()
        // map runs every delete before any checks the results; the result is true if at least one
        // file was removed.
        return (0 until valueCount).map { File(directory, "$key.$it").delete() }.any { it }
    }

    @Synchronized
    fun flush() {
        // Evicts single files oldest first, not whole entries, so a key may lose some files and
        // then read as missing. With maxSize 100 and files of 60, 50 and 30 bytes, the total of
        // 140 exceeds 100, so the 60 goes and 80 remains.
        val entries = directory.listFiles { file -> !file.name.endsWith(".tmp") && file.name != VERSION_FILE }
            ?.sortedBy { it.lastModified() } ?: return
        var size = entries.sumOf { it.length() }
        for (file in entries) {
            if (size <= maxSize) break
            size -= file.length()
            file.delete()
        }
    }

    inner class Editor(private val key: String) {
        private fun tmp(index: Int) = File(directory, "$key.$index.tmp")

        fun newOutputStream(index: Int, append: Boolean): OutputStream = FileOutputStream(tmp(index), append)

        fun commit() {
            synchronized(this@DiskLruCache) {
                for (index in 0 until valueCount) {
                    val target = File(directory, "$key.$index")
                    // An index whose tmp file was never written leaves no target after this, so
                    // get then returns null for the key.
                    target.delete()
                    tmp(index).renameTo(target)
                }
                editors.remove(key)
            }
        }

        fun abort() {
            synchronized(this@DiskLruCache) {
                for (index in 0 until valueCount) tmp(index).delete()
                editors.remove(key)
            }
        }
    }

    class Snapshot(private val files: List<File>) {
        fun getFile(index: Int): File = files[index]
    }

    companion object {
        private const val VERSION_FILE = "version"

        fun open(directory: File, appVersion: Int, valueCount: Int, maxSize: Long, cacheVersion: Int): DiskLruCache {
            directory.mkdirs()
            val versionFile = File(directory, VERSION_FILE)
            // For example, appVersion 3 and cacheVersion 1 give "3.1"; any other stored text wipes
            // the directory's files before the new version is written.
            val version = "$appVersion.$cacheVersion"
            if (!versionFile.exists() || versionFile.readText() != version) {
                directory.listFiles()?.forEach { it.delete() }
                versionFile.writeText(version)
            }
            return DiskLruCache(directory, valueCount, maxSize)
        }
    }
}
