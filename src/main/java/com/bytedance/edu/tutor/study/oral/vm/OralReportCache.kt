package com.bytedance.edu.tutor.study.oral.vm

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import java.io.File
import java.io.FileOutputStream

/**
 * The handwriting of each answered question of one exercise, kept as a file per question index
 * under the app's cache, so the report page can show it after the practice page has closed; the
 * practice page also uploads each one (OralPracticeImageRepo) for the exercise's report.
 */
class OralReportCache(context: Context, exerciseId: Long, questionCount: Int = 0) {
    private val dir = File(context.cacheDir, "oral_report/$exerciseId")
    private val files = HashMap<Int, File>(questionCount)
    private val uploads by lazy { OralPracticeImageRepo(context, exerciseId, questionCount) }

    fun cacheBitmap(index: Int, bitmap: Bitmap) {
        dir.mkdirs()
        val file = File(dir, "$index.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        files[index] = file
        uploads.uploadImage(index, bitmap)
    }

    /** The uploaded image key of each cached question, by index; throws IllegalStateException if one fails. */
    suspend fun getImageKeys(): SparseArray<String> = uploads.getAllImageTosKey()

    fun getFile(index: Int): File? = (files[index] ?: File(dir, "$index.png")).takeIf { it.exists() }

    /** Forgets the files written in this run; they stay on disk for the report. */
    fun release() {
        files.clear()
    }

    /** Deletes the exercise's files. */
    fun destroy() {
        dir.deleteRecursively()
    }
}
