/*
 * Runs an OCR task over a batch of image byte arrays through a Pitaya core that the companion
 * object builds once, and returns each answer row as floats. recognize wraps the core's callback
 * in suspendCoroutine, so the caller suspends until the task answers. It then gets either the rows
 * from jsonArrayToFloatArray or an OralCalOcrException.
 */
package com.bytedance.edu.tutor.pitaya.oralCalOcr

import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.pitaya.api.PitayaCoreFactory
import com.bytedance.pitaya.api.bean.PTYTaskConfig
import com.bytedance.pitaya.api.bean.PTYTaskData
import com.bytedance.pitaya.api.bean.py.PTYMemoryViewBuffer
import com.ss.android.agilelogger.ALog
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class OralCalOcrEngine {
    companion object {
        private const val TAG = "OralCalOcrEngine"
        /**
         * The lookup is lazy, but the core initializer below reads it as soon as the companion is
         * initialized, and it falls back to a fixed string when the service or its aid is null.
         */
        private val appInfoService = lazy { com.bytedance.news.common.service.manager.a.a(AppInfoService::class) }
        fun getAppInfoService() = appInfoService.value
        private val core = PitayaCoreFactory.getCore(getAppInfoService()?.aid ?: "YOUR_APP_ID")
    }

    suspend fun recognize(byteArrayList: MutableList<ByteArray>) = suspendCoroutine { continuation ->
        val memoryViewBufferList = byteArrayList.map { PTYMemoryViewBuffer(it, shape = intArrayOf(1, 28, 28)) }
        val arr = JSONArray()
        memoryViewBufferList.forEach {
            arr.put(it)
        }
        val params = JSONObject().put("image_byte", arr)
        core.runTask(
            "oral_cal_ocr_android",
            PTYTaskData(params = params),
            PTYTaskConfig(true)
        ) { success, error, taskResult, _ ->
            if (success) {
                // A missing answer or one that is not an array resumes with an exception, so every
                // path resumes the continuation exactly once.
                val answer = taskResult?.params?.opt("answer") as? JSONArray
                if (answer != null) {
                    continuation.resume(jsonArrayToFloatArray(answer))
                } else {
                    continuation.resumeWithException(OralCalOcrException("Answer is null"))
                }
            } else {
                ALog.e(TAG, "onErrorResult : $error")
                continuation.resumeWithException(OralCalOcrException("pitaya error: $error"))
            }
        }
    }

    fun jsonArrayToFloatArray(jsonArray: JSONArray?): Array<FloatArray> {
        if (jsonArray == null || jsonArray.length() == 0) {
            ALog.e(TAG, "jsonArrayToFloatArray: jsonArray is null or empty")
            return emptyArray()
        }
        val length = jsonArray.length()
        // Rows start empty and are all replaced in the loop below.
        val floatArray = Array(length) {
            FloatArray(0)
        }
        for (i in 0 until length) {
            val floatArray2 = jsonArray.optJSONArray(i)?.let { jsonArray2 ->
                val length2 = jsonArray2.length()
                val floatArray3 = FloatArray(length2)
                for (j in 0 until length2) {
                    floatArray3[j] = jsonArray2.optDouble(j, 0.0).toFloat()
                }
                floatArray3
            } ?: FloatArray(17)
            floatArray[i] = floatArray2
        }
        return floatArray
    }
}
