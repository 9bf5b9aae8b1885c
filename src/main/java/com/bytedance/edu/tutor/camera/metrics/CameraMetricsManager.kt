/*
 * Gathers camera metrics and extra key/value pairs in two shared JSON objects, then reports a
 * snapshot of them along with device, user and screen data. addMetric, addExtra and clearData each
 * queue their change on AsyncRunner and apply it under LOCK. reportCameraMetrics copies both
 * objects under the same lock, builds the report, and sends it from a coroutine on the IO
 * dispatcher to the event tracker and to a question-data report request. clearData empties only
 * the metrics, so extra info carries over into later reports.
 */
package com.bytedance.edu.tutor.camera.metrics

import android.app.Activity
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.coroutine.AppCoroutineScope
import com.bytedance.edu.tutor.framework.base.track.putSafe
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.ies.bullet.service.base.utils.JsonUtils
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.ixlaren.photo.process.PhotoSearchConfig
import hippo.api.turing.question_search.detection.kotlin.QuestionDataReportRequest
import hippo.turing.question_search.api.QuestionSearchApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Collects camera metrics and extra info, then reports them together with device and user data.
 */
object CameraMetricsManager {
    private var TAG = "CameraMetricsManager"
    /**
     * Metrics keyed by name; every read and write in this object happens under LOCK.
     */
    private val cache = JSONObject()
    /**
     * Entries are merged into the report's extraInfo field; clearData never removes them.
     */
    private val extraInfo = JSONObject()
    /**
     * Settings are looked up once on first access and then reused.
     */
    @get:JvmName("settingsDataOnce")
    private val settingsData by lazy {
        SettingsManager.getSettings(
            TutorSearchSettings::class.java
        ).settingsData
    }

    fun getSettingsData(): SearchConfigSettingsData? {
        return settingsData
    }

    private val LOCK = Object()

    fun reportCameraMetrics() {
        val activity = AppContextHolder.getTopActivity()
        // Returns early when the top activity is not alive, because the activity is needed later
        // for screen size and event tracking.
        if (!UiUtil.isActivityAlive(activity)) {
            return
        }
        AsyncRunner.execute {
            val reportJson: JSONObject
            val extraCopy: JSONObject
            // Copying by a toString round-trip means later addMetric or clearData calls cannot
            // change this snapshot, and the report is built outside the lock.
            synchronized(LOCK) {
                reportJson = JSONObject(cache.toString())
                extraCopy = JSONObject(extraInfo.toString())
            }
            // Width and height are joined with an asterisk, for example "1080*2400".
            reportJson.put(
                "phone_resolution",
                ScreenUtils.getScreenWidth(activity).toString() + "*" + ScreenUtils.getScreenHeight(
                    activity
                )
            )
            reportJson.put("trace_id", PhotoSearchConfig.sourcePage)
            val extra = JSONObject()
            extra.putSafe("device_score", getSettingsData()?.deviceScore)
            extra.putSafe(
                "device_id",
                (getService(AppInfoService::class) as AppInfoService?)?.getDeviceId()
            )
            // Takes scene from the cached metrics; optString gives an empty string when no scene
            // metric was added.
            extra.putSafe("scene", reportJson.optString("scene"))
            extra.putSafe("uid", (getService(AccountService::class) as AccountService?)?.getUid())
            extra.putSafe(
                "update_version_code",
                (getService(AppInfoService::class) as AppInfoService?)?.getUpdateVersionCode()
            )
            // If no extra was added, the built fields go in alone; otherwise they are merged with
            // the copied extras through JsonUtils.merge.
            if (extraCopy.length() == 0) {
                reportJson.put("extraInfo", extra)
            } else {
                val jsonObject = JsonUtils.merge(extra, extraCopy, true)
                reportJson.put("extraInfo", jsonObject)
            }
            Logger2.info(TAG, "开始上传数据")
            for (key in reportJson.keys()) {
                val value: Any? = reportJson.opt(key)
                Logger2.info(TAG, "相机上传链路数据key:" + key + ";value=" + value)
            }
            AppCoroutineScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        TutorEventTracker.trackEvent(
                            "track_photo_search_image_info", reportJson, null, activity
                        )
                        // The request takes a string map, so each value is flattened with
                        // optString; the nested extraInfo object becomes its JSON text.
                        val jMap = mutableMapOf<String, String>()
                        for (key in reportJson.keys()) {
                            val value = reportJson.optString(key)
                            jMap[key] = value
                        }
                        val request = QuestionDataReportRequest(
                            "track_photo_search_image_info", jMap
                        )
                        QuestionSearchApiService.questionDataReportSync(
                            request
                        )
                    } catch (e: Exception) {
                        Logger2.error(TAG, "上报相机埋点失败", e)
                    }
                }
            }
        }


    }

    /** The result page's tips are drawn: the metrics gathered for this photo are reported. */
    fun reportCompleteDrawTips() = reportCameraMetrics()

    /**
     * Putting the same key again overwrites the earlier value, and org.json removes the key when
     * value is null.
     */
    fun addMetric(key: String, value: Any?) {
        AsyncRunner.execute {
            Logger2.info(TAG, "相机指标key:" + key + ";value=" + value)
            synchronized(LOCK) {
                cache.put(key, value)
            }
        }
    }

    fun addExtra(key: String, value: String) {
        AsyncRunner.execute {
            Logger2.info(TAG, "addExtra;value=" + value)
            synchronized(LOCK) {
                extraInfo.put(key, value)
            }
        }
    }

    /**
     * Removes every metric key through the key iterator; extraInfo is left as it is.
     */
    fun clearData() {
        AsyncRunner.execute {
            Logger2.info(TAG, "清除数据")
            synchronized(LOCK) {
                val iterator = cache.keys()
                while (iterator.hasNext()) {
                    iterator.next()
                    iterator.remove()
                }
            }
        }
    }
}
