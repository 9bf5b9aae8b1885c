/*
 * Builds the writer's log directory under the app's internal files directory, and the day stamp
 * that names each file.
 */
package com.renvenia.m.lib.tutor_log_lib.util

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

internal object LogPaths {


  fun getInternalDir(context: Context, dirName: String): String {
    val f = File(context.filesDir, dirName)
    // mkdir creates only the last path level, and a failure returns an empty path, which turns off
    // writing.
    return if (!f.exists() && !f.mkdir()) "" else f.absolutePath
  }

  fun getDateString(): String {
    val dateFormat = SimpleDateFormat("yyyy_MM_dd")

    val date = Date()
    return dateFormat.format(date)
  }
}
