/*
 * Appends log lines to a per-day text file in the app's internal files directory. init resolves
 * the directory once. writeLog hands each line to a pool of five worker threads, and each worker
 * opens the current day's file in append mode, writes the timestamped line and closes it. After
 * release shuts the pool down, further submissions are rejected, and the outer catch reports them.
 */
package com.renvenia.m.lib.tutor_log_lib.core

import android.content.Context
import com.SystemApiHooks
import com.renvenia.m.lib.tutor_log_lib.core.base.ITutorWriter
import com.renvenia.m.lib.tutor_log_lib.util.LogPaths
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

internal class TutorCoreWriterLog : ITutorWriter {
  private val tutorLogDir: String = "tutor_log"

  /**
   * Stays empty until init resolves a directory, and writeLog drops every line while it is empty.
   */
  private var logDirPath: String = ""
  private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  private val threadPool = Executors.newFixedThreadPool(5)

  fun init(context: Context, logDir: String) {
    logDirPath =
        LogPaths.getInternalDir(context, if (logDir.isEmpty()) tutorLogDir else logDir)
  }

  fun getLogName(): String {
    return logDirPath + File.separator + LogPaths.getDateString() + ".txt"
  }

  //持久化
  override fun writeLog(log: String) {
    try {
      if (logDirPath.isEmpty()) return
      threadPool.submit(Runnable {
        try {
          val sb = StringBuilder()
          // The name is computed when the task runs, so a line goes into the file for the day on
          // which it is written.
          val file = File(getLogName())
          FileWriter(file, true).use { fw ->
            sb.append(synchronized(dateFormat) { dateFormat.format(Date()) }).append(" - ").append(log).append("\n")
            fw.write(sb.toString())
          }
        } catch (e1: Exception) {
          SystemApiHooks.logErrorWithThrowable(
              "TutorCoreWriterLog", "writeLog submit error", e1)
        }
      })
    } catch (e: Exception) {
      SystemApiHooks.logErrorWithThrowable(
          "TutorCoreWriterLog", "writeLog error", e)
    }

  }

  override fun release() {
    try {
      threadPool.shutdown()
    } catch (e: Exception) {
      SystemApiHooks.logErrorWithThrowable(
          "TutorCoreWriterLog", "release error", e)
    }
  }

}
