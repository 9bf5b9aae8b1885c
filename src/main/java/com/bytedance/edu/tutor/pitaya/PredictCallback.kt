/*
 * Receives the outcome of a Pitaya task run and forwards the task's "label" parameter to
 * PitayaManager.onPredictResult. A run counts as successful only when success is true and error is
 * null; every other outcome is just logged.
 */
package com.bytedance.edu.tutor.pitaya

import com.bytedance.pitaya.api.PTYTaskResultCallback
import com.bytedance.pitaya.api.bean.PTYError
import com.bytedance.pitaya.api.bean.PTYPackageInfo
import com.bytedance.pitaya.api.bean.PTYTaskData
import com.bytedance.edu.tutor.log.Logger2 as Log2

class PredictCallback: PTYTaskResultCallback {
    override fun onResult(
        success: Boolean,
        error: PTYError?,
        taskData: PTYTaskData?,
        packageInfo: PTYPackageInfo?
    ) {
        // Any exception, including one thrown by onPredictResult, is caught and logged instead of
        // propagating out of the callback.
        try {
            if (error == null && success) {
                // optBoolean defaults to false, so result is null only when taskData or its params
                // is null, which is the case the null check below reports.
                val result = taskData?.params?.optBoolean("result", false)
                Log2.info(
                    "PitayaEngine",
                    "算法包运行成功, result: " + taskData?.params
                )
                // A missing label or null params falls back to the empty default, so
                // onPredictResult is still called on every successful run.
                val label = taskData?.params?.optString("label", "") ?: ""
                PitayaManager.onPredictResult(label)
                if (null == result) {
                    Log2.error(
                        "PitayaEngine",
                        "算法包运行成功，未获取到结果"
                    )
                }
            } else {
                Log2.error("PitayaEngine", "算法包运行失败, error: $error")
            }
        } catch (e: Exception) {
            Log2.error("PitayaEngine", "算法包运行失败：$e")
        }
    }
}
