/*
 * Performs one-time global setup for the video engine library: a cache directory, a download
 * directory, a size value, starting the data loader and turning on log reporting, then releasing
 * the VideoPlayerControl component. The flag is set before the work starts, so a failure part way
 * through is not retried.
 */
package com.bytedance.edu.tutor.player.engine

import android.content.Context
import android.os.Environment
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.player.video_util.VideoCacheUtils
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import com.ss.ttvideoengine.TTVideoEngine
import java.io.File

object VideoEngineInitiator {
    private var initialized = false

    fun init() {
        if (initialized) {
            return
        }
        initialized = true

        val application = AppContext.getApplication()
        val cacheDir = VideoCacheUtils.getVideoCacheDir()
        TTVideoEngine.setStringValue(0, cacheDir)
        ALog.i("TTVideoEngineInitiator", "getAndCreateCache $cacheDir")

        val context: Context = application
        TTVideoEngine.setStringValue(
            111,
            getCacheDir(context, "video_download").absolutePath
        )
        // 100 shl 20 gives 104,857,600, which is 100 MiB.
        TTVideoEngine.setIntValue(1, 100 shl 20)

        try {
            // A failure here is logged and setup continues.
            TTVideoEngine.startDataLoader(application)
        } catch (e: Exception) {
            ALog.e("TTVideoEngineInitiator", e)
        }

        TTVideoEngine.setReportLogByEngine(true, context)
        val videoPlayerControl = ComponentLookup.findComponentByKClass(VideoPlayerControl::class) as? VideoPlayerControl
        videoPlayerControl?.release()
    }

    /**
     * Uses a subfolder of the external cache when storage is mounted and the folder exists or can
     * be created. Otherwise it falls back to the internal cache; an NPE from reading the state
     * counts as unmounted.
     */
    private fun getCacheDir(context: Context, name: String): File {
        val state = try {
            Environment.getExternalStorageState()
        } catch (exception: NullPointerException) {
            ""
        }
        val externalCacheDir = (if (Environment.MEDIA_MOUNTED == state) {
            ensureExternalDir(context, name)
        } else {
            null
        }) ?: File(context.cacheDir, name)
        return externalCacheDir
    }

    private fun ensureExternalDir(context: Context, name: String): File? {
        val file = File(context.externalCacheDir, name)
        // Returns null when the folder is missing and cannot be created, so the caller falls back.
        if (!file.exists() && !file.mkdirs()) {
            return null
        }
        return file
    }
}
