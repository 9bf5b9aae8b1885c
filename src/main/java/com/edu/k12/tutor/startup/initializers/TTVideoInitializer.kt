/*
 * Startup task that configures the video engine: gateway and DNS hosts, DNS options, engine
 * logging, the cache directory and size, and a data loader listener. It then calls m.a with the
 * application and installs an upload event hook. All these steps share one try block, so an
 * exception logs and skips the later steps, while the TaskObserver end call still runs.
 * VideoDataLoaderListener gives empty or null answers to the loader's queries and writes progress,
 * notices and errors to the medialoaderlog tag.
 */
package com.edu.k12.tutor.startup.initializers

import com.bytedance.applog.AppLog
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.player.video_util.TTVideoLogConfigIml
import com.bytedance.edu.tutor.player.video_util.VideoCacheUtils
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.edu.tutor.tools.application
import com.bytedance.lego.init.model.f
import com.bytedance.news.common.service.manager.lookup.a_2
import com.ss.android.agilelogger.ALog
import com.ss.android.videoshop.a.m
import com.ss.bduploader.BDUploadUtil
import com.ss.ttvideoengine.DataLoaderHelper
import com.ss.ttvideoengine.DataLoaderListener
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.log.VideoEventManager
import com.ss.ttvideoengine.utils.DataLoaderCDNLog
import com.ss.ttvideoengine.utils.Error
import com.ss.ttvideoengine.utils.TTHelper
import com.ss.ttvideoengine.utils.TTVideoEngineLog
import org.json.JSONObject
import java.io.File

class TTVideoInitializer : f() {
    override fun run() {
        ALog.i("IInitTask", "TTVideoInitializer")
        init()
    }

    private fun init() {
        TaskObserver.beginTask("TTVideoInitTask")
        ALog.d("launch_task", "TTVideoInitTask")
        try {
            TTHelper.configBoeSuffix("test-gateway.example")
            TTVideoEngine.setTTDNSServerHost("dns-resolver.example")
            initDns()
            TTVideoLogConfigIml().initTTVideoEngineLog()
            initCache()
            initVideoEventListener()

            m.a(application())

            // Each upload event first goes to AppLog.onEventV3 unchanged. Only
            // bd_image_upload_single gets the extra report below; any JSON failure there, such as
            // a missing key, is logged under image_upload_monitor and does not undo the AppLog
            // call already made.
            BDUploadUtil.setVideoEventUpload { event, params ->
                AppLog.onEventV3(event, params)
                try {
                    if (event == "bd_image_upload_single") {
                        val result = JSONObject()
                        val startTime = params.getLong("start_time")
                        val endTime = params.getLong("end_upload_time")
                        // Durations are plain differences of the reported times, so a start_time
                        // of 1000 and an end_upload_time of 1600 give an all_duration of 600 in
                        // the same unit.
                        val allTime = endTime - startTime
                        result.put("all_duration", allTime)

                        val directStartTime = params.getLong("direct_start_time")
                        val directEndTime = params.getLong("direct_end_time")
                        val directTime = directEndTime - directStartTime
                        result.put("direct_duration", directTime)

                        val commitBody = params.getJSONObject("commit_body")
                        // The uri comes from the first entry of commit_body.Result.Results; an
                        // empty Results array throws into the catch, so nothing is reported for
                        // that event.
                        val uri = commitBody
                            .getJSONObject("Result")
                            .getJSONArray("Results").getJSONObject(0).getString("Uri")
                        result.put("uri", uri)

                        // A missing AccountService gives a null uid, which org.json's put leaves
                        // out of result.
                        result.put(
                            "uid", (a_2.a(AccountService::class) as AccountService?)?.getUid()?.toString()
                        )

                        b_2.a(
                            "image_upload", result, result, null
                        )
                    }
                } catch (e: Exception) {
                    ALog.e("image_upload_monitor", e.message)
                }
            }
        } catch (e: Exception) {
            ALog.e("TTVideoInitTask", e)
        }
        TaskObserver.endTask("TTVideoInitTask")
    }

    private fun initDns() {
        TTVideoEngine.setIntValue(105, 1)
        TTVideoEngine.setIntValue(103, 1)
        TTVideoEngine.setIntValue(104, 1)

        DataLoaderHelper.getDataLoader().setBackUpIP("video-cdn.example", "8.8.8.8,8.8.8.8")
        TTVideoEngine.setIntValue(106, 1)
        TTVideoEngine.setStringValue(108, "dns.google.com")
        TTVideoEngine.setStringValue(107, "dns-resolver.example")
    }

    private fun initCache() {
        val cacheDir = VideoCacheUtils.getVideoCacheDir()

        ALog.i(
            "TTVideoInitTask",
            "getAndCreateCacheDir $cacheDir"
        )

        // Nothing is configured when the cache dir path is empty. Otherwise the data loader is
        // closed before the cache values are set. The limit is 300 * 1024 * 1024 = 314,572,800
        // bytes. Files are listed only when VideoPlayerControl reports logging enabled, and a
        // missing component counts as disabled.
        if (cacheDir.isNotEmpty()) {
            TTVideoEngine.closeDataLoader()
            val playerControl =
                ComponentLookup.findComponent(VideoPlayerControl::class.java)
            val isLogEnabled = playerControl?.isLogEnabled()?:false
            if (isLogEnabled) {
                TTVideoEngineLog.d("medialoaderlog", "cacheDir: $cacheDir")
            }
            // 0: 缓存目录
            TTVideoEngine.setStringValue(
                0,
                cacheDir
            )
            // 1: 缓存上限
            TTVideoEngine.setIntValue(
                1,
                300 * 1024 * 1024
            )

            if (isLogEnabled) {
                listCache(cacheDir)
            }
        }
    }

    private fun listCache(cacheDir: String) {
        val filesDir = File(cacheDir)

        // Writes one line per entry with its name and its length in bytes; a path that is not a
        // directory logs nothing.
        if (filesDir.isDirectory) {
            val listFiles = filesDir.listFiles()
            for (listFile in listFiles) {
                TTVideoEngineLog.d(
                    "medialoaderlog",
                    "fileName:" + listFile.name + "  fileSize:" + listFile.length()
                )
            }
        }
    }

    private fun initVideoEventListener() {
        VideoEventManager.instance.setLoggerVersion(2)
        VideoEventManager.instance.setUploader { _, _ ->

        }
        val loader = VideoDataLoaderListener()
        TTVideoEngine.setDataLoaderListener(loader)
    }

    class VideoDataLoaderListener : DataLoaderListener {

        override fun loadLibrary(name: String): Boolean {
            return false
        }

        override fun apiStringForFetchVideoModel(
            param: MutableMap<String, String>,
            videoId: String,
            resolution: Resolution
        ): String? {
            return null
        }

        override fun authStringForFetchVideoModel(videoId: String, resolution: Resolution): String? {
            return null
        }

        override fun getCustomHttpHeaders(url: String?): HashMap<String, String> {
            return hashMapOf()
        }

        override fun getCheckSumInfo(fileKey: String): String? {
            return null
        }

        override fun onLogInfo(what: Int, logType: String, log: JSONObject) {
            val logText = log.toString()
            TTVideoEngineLog.d("medialoaderlog", "log is:" + logText)
        }

        override fun onTaskProgress(progressInfo: DataLoaderHelper.DataLoaderTaskProgressInfo) {
            // A media size of 0 is reported as 0%, which keeps the division below from dividing by
            // zero. Otherwise the percentage uses integer division of cached bytes times 100 by
            // the media size, so 150 cached of 400 gives 37%.
            if (progressInfo.mMediaSize == 0L) {
                TTVideoEngineLog.d(
                    "medialoaderlog",
                    progressInfo.mVideoId + " new progress is " + 0 + "%"
                )
            } else {
                TTVideoEngineLog.d(
                    "medialoaderlog", progressInfo.mVideoId + " new progress is " + progressInfo.mCacheSizeFromZero * 100 / progressInfo.mMediaSize + "%"
                )
            }
        }

        override fun onLoadProgress(progress: DataLoaderHelper.DataLoaderTaskLoadProgress?) {

        }

        override fun onLogInfoToMonitor(what: Int, logType: String?, log: JSONObject?) {

        }

        override fun onNotify(what: Int, code: Long, parameter: Long, info: String?) {
            TTVideoEngineLog.d(
                "medialoaderlog",
                "what is $what  code is  $code parameter is $parameter info is $info"
            )
        }

        override fun dataLoaderError(videoId: String, err: Int, error: Error) {
            TTVideoEngineLog.d("medialoaderlog", "error is " + error.description)
        }

        override fun onNotifyCDNLog(log: DataLoaderCDNLog) {

        }

        override fun onNotifyCDNLog(log: JSONObject) {

        }

    }

    companion object
}
