/*
 * Finds the root folder for cached video files, a "tutor_video" subfolder of the app's internal
 * cache directory, falling back to the external cache directory. The folder is created if it does
 * not exist yet.
 */
package com.bytedance.edu.tutor.player.video_util

import android.text.TextUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.frameworks.apm.trace.MethodCollector
import java.io.File

object VideoCacheUtils {

  /**
   * 获取视频的缓存根目录
   */
  fun getVideoCacheDir(): String {

    MethodCollector.i(232)

    // The let runs on a possibly null path, because there is no ?. before it. A null or empty
    // internal cache path falls back to the external cache directory, which may itself be null.
    val cachePath = AppContext.getApplication()?.getCacheDir()?.absolutePath.let {
        if (it.isNullOrEmpty()) {
            AppContext.getApplication()?.externalCacheDir?.absolutePath
        } else {
            it
        }
    }

    // When neither cache directory is available, callers get an empty string instead of a path.
    if (TextUtils.isEmpty(cachePath)) {
        // Each return path calls MethodCollector.o(232) to pair with the i(232) call at entry.
        MethodCollector.o(232)
        return ""
    }

    val videoCacheRoot = File(cachePath, "tutor_video")

    if (!videoCacheRoot.exists()) {
      videoCacheRoot.mkdirs()
    }

    MethodCollector.o(232)
    return videoCacheRoot.absolutePath
  }
}
