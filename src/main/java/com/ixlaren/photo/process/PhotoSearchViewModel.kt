package com.ixlaren.photo.process

import android.content.SharedPreferences
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.application
import com.bytedance.edu.tutor.utils.TutorLogger
import com.ixlaren.photo.crop.DetectionResult
import com.ixlaren.photo.model.toSceneType
import com.ixlaren.photo.upload.BitmapUtils
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * photo_search 页面内部，viewmodel 自定义，用来记录本页面的相关状态
 *
 */
class PhotoSearchViewModel : ViewModel() {

    object SharedPreferencesProvider {
        /**
         * Looks the "sp_home" preferences up through the cache on every call; this object keeps no
         * reference to them.
         */
        fun getSharedPreferences(): SharedPreferences = SharedPreferencesCache.getPreferences(application(), "sp_home", false)
    }

    object SearchConfigProvider {
        fun getSearchConfig(): SearchConfigSettingsData = com.bytedance.news.common.settings.f.a(TutorSearchSettings::class.java).settingsData
    }

    class LocalDetectionCoroutine(private val payload: SearchPayload,
                                  private val cropIndex: Int) {

        /**
         * Crops a new payload whose bitmap is rotated by defaultSize; the other fields, rotation
         * included, carry over. Returns null when runLocalCrop does.
         */
        suspend fun runCoroutine(): DetectionResult? {
            val start = SystemClock.elapsedRealtime()
            TutorLogger.instance.info("本地切题开始；并行运行")

            // 从原图进行切割
            val result = SearchPayload(
                picFrom = payload.picFrom,
                bitmap = BitmapUtils.rotateByOrientation(payload.bitmap, payload.defaultSize),
                rotation = payload.rotation,
                picId = payload.picId,
                defaultSize = payload.defaultSize,
                tag = payload.tag,
            ).runLocalCrop(cropIndex)

            // Records defaultSize, the value the bitmap was rotated by, on the result; a null
            // result is returned as is.
            result?.orientation = payload.defaultSize

            // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured
            // time.
            TutorLogger.instance.info("本地切题完成；耗时 = ${SystemClock.elapsedRealtime() - start}")

            return result
        }

    }

    class CloudResultCoroutine(private val viewModel: PhotoSearchViewModel,
                               private val payload: SearchPayload,
                               private val essayFlag: Ref.BooleanRef,
                               private val index: Int,
                               private val total: Int,
                               private val detectionType: DetectionType) {
        suspend fun runCoroutine(): DetectionResult? {
            // 启动一个新的协程来执行异步任务并等待结果
            return viewModel.viewModelScope.async(Dispatchers.Default) {
                CloudRequestCoroutine(payload,essayFlag,index,total,detectionType,viewModel).runCoroutine()
            }.await()

        }
        private class CloudRequestCoroutine(
            private val payload: SearchPayload,
            private val essayFlag: Ref.BooleanRef,
            private val index: Int,
            private val total: Int,
            private val detectionType: DetectionType,
            private val viewModel: PhotoSearchViewModel
        ){
            suspend fun runCoroutine():DetectionResult?{
                val start = SystemClock.elapsedRealtime()
                TutorLogger.instance.info("photo_process：云端切题请求开始；并行运行")
                // essayFlag.element is read only once, here, so a change made after the request
                // starts does not reach it.
                val result = payload.runCloudCropAndOrientation(
                    essayFlag.element,
                    index,
                    total,
                    detectionType,
                    viewModel.searchMode.toSceneType()
                )
                TutorLogger.instance.info("photo_process：云端切题请求完成；耗时 = ${SystemClock.elapsedRealtime() - start}")

                return result

            }
        }

    }

}
