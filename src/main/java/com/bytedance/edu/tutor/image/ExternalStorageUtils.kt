/*
 * Reports from the external storage state whether shared storage can be read or written. Writable
 * needs MEDIA_MOUNTED. Readable also accepts MEDIA_MOUNTED_READ_ONLY. Any exception yields false.
 */
package com.bytedance.edu.tutor.image

import android.os.Environment

object ExternalStorageUtils {

  @Suppress("DEPRECATION")
  fun isExternalStorageReadable(): Boolean {
    return try {
      val state = Environment.getExternalStorageState()
      Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    } catch (e: Exception) {
      false
    }
  }

  @Suppress("DEPRECATION")
  fun isExternalStorageWritable(): Boolean {
    return try {
      val state = Environment.getExternalStorageState()
      Environment.MEDIA_MOUNTED == state
    } catch (e: Exception) {
      false
    }
  }
}
