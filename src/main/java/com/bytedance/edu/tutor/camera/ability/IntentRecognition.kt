/*
 * Asks the question-search detection service for a photo's orientation and intent types, waits at
 * most timeoutMs, and turns the reply into a Result. process first tries mockResult. If that gives
 * nothing, it encodes the bitmap as Base64, sends one detection request on the instance's own
 * scope, drops unknown intent types and wraps the response. The cancelled flag is set when process
 * stops waiting and is read by the request coroutine, so a reply that arrives too late is recorded
 * as "timeout". monitorProcess records at most one outcome per instance.
 */
package com.bytedance.edu.tutor.camera.ability

import android.os.SystemClock

import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.apm.b_2
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2 as MPSRequest
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.ocr.base.kotlin.ImageReqData
import com.ixlaren.photo.model.RecognitionIntentType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.model.toSceneType
import com.ixlaren.photo.upload.BitmapUtils2

import hippo.api.common.question_search_common.kotlin.GeneralCameraSource
import hippo.api.turing.question_search.algorithm_detection.kotlin.BusinessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.ImageReqDataAfterDetection
import hippo.api.turing.question_search.algorithm_detection.kotlin.IntentExtraInfo
import hippo.api.turing.question_search.algorithm_detection.kotlin.IntentRecognitionParam
import hippo.api.turing.question_search.algorithm_detection.kotlin.ProcessType
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionRequest
import hippo.api.turing.question_search.algorithm_detection.kotlin.QuestionDetectionResponse
import hippo.turing.question_search.api.QuestionSearchApiService

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

import org.json.JSONObject

// 意图识别

class IntentRecognition(private val request: MPSRequest, private val timeoutMs: Long) {
    companion object {
        /**
         * Static, so it applies to every instance; when it is non-null and non-empty, process
         * returns these types without any network call.
         */
        var mockIntentTypes: List<RecognitionIntentType>? = null
    }

    /**
     * Its Job is not a child of the caller's coroutine, so when withTimeout gives up, the request
     * started with async keeps running and can still finish.
     */
    val scope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Written on the caller's coroutine after a timeout and read on Dispatchers.Default, hence
     * volatile.
     */
    @Volatile
    var cancelled = false

    /**
     * The one-second delay runs inside the same timeout as a real request, so with timeoutMs of
     * 500 the timeout throws, is logged and null comes back, and process falls through to the real
     * request.
     */
    private suspend fun mockResult(): Result? {
        val mockType = mockIntentTypes
        if (mockType.isNullOrEmpty()) return null
        return try {
            withTimeout(timeoutMs) {
                delay(1000)
                Result(0, 0, mockType, null)
            }
        } catch (e: Throwable) {
            Logger2.error("SearchPayload", "IntentRecognition error", e)
            null
        }
    }

    /**
     * detectionId and orientation fall back to 0 when the response omits them, and intentTypes is
     * empty rather than null.
     */
    data class Result(
        val detectionId: Long,
        val orientation: Int,
        val intentTypes: List<RecognitionIntentType>,
        val imageReqData: ImageReqDataAfterDetection?,
        val intentExtraInfo: IntentExtraInfo? = null
    )

    suspend fun process(): Result? {
        Logger2.info("SearchPayload", "[IntentRecognition] process start")
        val mockResult = mockResult()
        if (mockResult != null) {
            return mockResult
        }
        val startTime = SystemClock.elapsedRealtime()
        /**
         * The defaults of 720 and 50 apply when searchMode is null.
         */
        val tabCompressSize = request.searchMode?.tabCompressSize ?: 720
        val tabQuality = request.searchMode?.tabQuality ?: 50
        val sceneType = request.searchMode?.toSceneType()
        val isReduceUploadBase64 = ExperimentFlags.isReduceUploadBase64(true)
        // with upload reduction enabled the bitmap is encoded as is instead of being downscaled
        val bitmap = (if (isReduceUploadBase64) request.bitmap to 1.0f else request.downscale(tabCompressSize)).first
        /**
         * A single Base64 variant is sent, with the other two ImageReqData fields left null.
         */
        val variants = arrayListOf(ImageReqData(null, null, BitmapUtils2.toBase64(bitmap, tabQuality)))

        /**
         * Every mode other than GENERAL_CAMERA_QA, null included, is tagged as CameraTab.
         */
        val intentRecognitionParam = IntentRecognitionParam(
            generalCameraSource = if (request.searchMode == SearchMode.GENERAL_CAMERA_QA) GeneralCameraSource.QaTab else GeneralCameraSource.CameraTab
        )
        val req = QuestionDetectionRequest(
            traceId = "",
            imageDatas = variants,
            processTypes = listOf(ProcessType.Orientation, ProcessType.IntentRecognition),
            businessType = BusinessType.Hippo,
            sceneType = sceneType,
            intentRecognitionParam = intentRecognitionParam
        )
        /**
         * A timeout surfaces as a CancellationException, which only sets cancelled so that the
         * late reply can record it. Any other failure is recorded here as api_error. Both paths
         * give null, and process then returns null.
         */
        val detectResp: QuestionDetectionResponse? = try {
            withTimeout(timeoutMs) {
                scope.async {
                    val resp = QuestionSearchApiService.questionDetectionSync(req)
                    // True only when process already stopped waiting. The reply is discarded by
                    // then, and nothing has been recorded yet, so this records "timeout" with the
                    // full elapsed time.
                    if (cancelled) {
                        monitorProcess(
                            result = "timeout",
                            startTime = startTime
                        )
                        return@async resp
                    }
                    return@async resp
                }.await()
            }
        } catch (e: Throwable) {
            Logger2.error("SearchPayload", "[IntentRecognition] request error", e)
            if (e is CancellationException) {
                cancelled = true
            } else {
                monitorProcess("api_error", startTime, message = e.message)
            }
            null
        }
        val intentTypes: List<RecognitionIntentType>? = detectResp?.let { resp ->
            resp.intentTypes?.let { respIntentTypes ->
                val types = arrayListOf<RecognitionIntentType>()
                for (intentType in respIntentTypes) {
                    // Codes the enum does not know map to Unknown; they are logged with the
                    // traceId and left out, and the order of the known types is kept.
                    var type: RecognitionIntentType? = RecognitionIntentType.fromType(intentType.toInt())
                    if (type == RecognitionIntentType.Unknown) {
                        Logger2.warn(
                            "SearchPayload",
                            "[IntentRecognition] unknown intentType: $intentType, ${resp.traceId}"
                        )
                        type = null
                    }
                    if (type != null) {
                        types.add(type)
                    }
                }
                types
            }
        }
        /**
         * Any non-null response counts as success, even one with no intent types, in which case
         * first_intent is recorded as -1.
         */
        return detectResp?.let {
            monitorProcess("success", startTime, intentTypes?.firstOrNull())
            val imageReqDataAfterDetection = it.imageDatasAfterDetection?.firstOrNull()
            val detectionId = it.detectionId ?: 0L
            Result(
                detectionId = detectionId,
                orientation = it.imageOrientation ?: 0,
                intentTypes = intentTypes ?: emptyList(),
                imageReqData = imageReqDataAfterDetection,
                intentExtraInfo = it.intentExtraInfo
            )
        }
    }

    // the outcome is reported only once
    @Volatile
    private var reported = false

    private fun monitorProcess(
        result: String, startTime: Long, type: RecognitionIntentType? = null, message: String? = null
    ) {
        // Whichever outcome comes first is the one kept; later calls, such as a late timeout after
        // api_error, are ignored.
        if (reported) {
            return
        }
        reported = true
        val costTime = SystemClock.elapsedRealtime() - startTime
        val cost = JSONObject().put("cost_time", costTime)
        // search_mode falls back to "unknown" and first_intent to -1 when they are absent.
        val json = JSONObject().put("result", result).put("search_mode", request.searchMode?.value ?: "unknown").put("pic_from", request.picFrom.name).put("first_intent", type?.type ?: -1)
        // The error object is passed only when there is a non-empty message, so a success or
        // timeout passes null.
        val error = if (message.isNullOrEmpty()) null else JSONObject().put("message", message)
        Logger2.info("SearchPayload", "[IntentRecognition] monitorProcess: $result, ${costTime}ms, $type, error=$error")
        b_2.a("intent_recognition", json, cost, error)
    }
}
