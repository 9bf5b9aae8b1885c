/*
 * Writes Base64 data to a file in a share folder and returns the file's path, or an empty string
 * when the data or folder is empty or the write fails. saveFile resolves the folder, caching it in
 * internalPath. It then launches an IO coroutine, kept in pdfJob, that clears the folder and
 * writes the bytes, while the calling computation task blocks on a latch until that job completes.
 * The delete helpers launch on GlobalScope and do not wait.
 */
package com.edu.tutor.middleware.share.manager

import android.util.Base64

import com.bytedance.edu.tutor.async.runOnComputation
import com.bytedance.edu.tutor.async.runOnIO
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.tutor.middleware.share.ITutorShare
import com.edu.tutor.middleware.share.util.FileUtils2
import com.edu.tutor.middleware.share.util.TutorShareLog
import com.ss.android.agilelogger.ALog

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object TutorFileManager : ITutorShare {
    var internalPath: String? = null
    var pdfJob: Job? = null

    override fun saveFile(base64Str: String, fileName: String, extension: String): String {
        TutorShareLog.log("saveFile")
        if (base64Str.isEmpty()) {
            ALog.e(pdfTag(), "PDF分享创建，数据异常~")
            return ""
        }
        TutorShareLog.log("saveFile fileName:${fileName} extension=${extension}")
        val tempExtension = extension.lowercase()
        // An empty extension falls back to pdf, so ("data", "report", "") names the file
        // report.pdf, and "PNG" becomes png.
        val tempExtension2 = if(tempExtension.isEmpty()) "pdf" else tempExtension
        TutorShareLog.log("saveFile tempExtension:${tempExtension2}")
        return runOnComputation({
            // Assigning the result caches it, so later calls reuse the first folder found instead
            // of asking FileUtils2 again.
            internalPath = getPdfInternalDirPath()
            if (internalPath.isNullOrEmpty()) {
                ALog.e(pdfTag(), "PDF分享路径异常，分享失败~")
                return@runOnComputation ""
            }
            val pdfBytes = Base64.decode(base64Str, Base64.DEFAULT)
            // For example, folder /x, name "a/b" and extension pdf give /x/<current millis>.pdf,
            // because isValidPath replaces a name that contains a slash.
            val filePath = "$internalPath${File.separator}${isValidPath(fileName)}.$tempExtension2"
            val latch = CountDownLatch(1)
            var success = false

            // The latch is counted down once the job ends, whether it wrote, failed or was
            // cancelled, so the await below returns either way.
            pdfJob = GlobalScope.launch(Dispatchers.IO) {
                runOnIO<Unit>({
                    // Clearing runs before the write, so it cannot remove the file written just
                    // after it.
                    deletePdfDir(internalPath!!)
                    FileOutputStream(File(filePath)).use {
                        it.write(pdfBytes)
                        it.flush()
                    }
                    TutorShareLog.log("saveFile filePath:${filePath} - file written successfully")
                    success = true
                }, exceptionHandler = {
                    ALog.e(pdfTag(), "createPdfFile inner error:${it.message}")
                    success = false
                })
            }.also { job -> job.invokeOnCompletion { latch.countDown() } }

            // Blocks the computation thread until the IO job ends, so success is only read after
            // the job has set it.
            latch.await()
            if (success) {
                TutorShareLog.log("saveFile completed successfully: ${filePath}")
                filePath
            } else {
                TutorShareLog.log("saveFile failed")
                ""
            }
        }, exceptionHandler = {
            TutorShareLog.log("saveFile error:${it}")
            ALog.e(pdfTag(), "createPdfFile error:${it.message}")
            ""
        }) as String
    }

    /**
     * 校验并返回有效的文件名。
     */
    fun isValidPath(path: String): String {
        val fileName = System.currentTimeMillis().toString()
        // An empty name or any name containing a slash is replaced by the millisecond timestamp
        // string.
        return if (path.isEmpty() || path.contains("/") || path.contains("../")) {
            fileName
        } else {
            path
        }
    }

    override fun getPdfInternalDirPath(): String {
        // Returns the cached path if it is set; otherwise it asks FileUtils2 and does not store
        // the answer, since saveFile does the storing.
        return internalPath ?: FileUtils2.getExternalSharePath(
            AppContext.context(),
            "oral_calculation_practice"
        )
    }

    override fun release() {
        // Cancelling still fires invokeOnCompletion, so a saveFile blocked on the latch returns.
        pdfJob?.cancel()
    }

    fun deletePdfFile(fileName: String) {
        // The caller gets no signal when the delete finishes.
        GlobalScope.launch(Dispatchers.IO) {
            FileUtils2.deleteFile(fileName)
        }
    }

    override fun deletePdfShareDir() {
        GlobalScope.launch(Dispatchers.IO) {
            deletePdfDir(getPdfInternalDirPath())
        }
    }

    fun deletePdfDir(oldDirPath: String) {
        FileUtils2.clearFolder(oldDirPath)
    }
}
