/*
 * Builds a metric JSON object and a category JSON object for photo-step timings and essay-creation
 * errors, then passes both with a service name to com.bytedance.apm.b_2.a.
 */
package com.ixlaren.photo.upload

import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import hippo.api.turing.question_search.detection.kotlin.ModelLocation
import org.json.JSONObject

object PhotoMonitor {

    /**
     * Only cost_time goes into the metric object; the user id, model details, scene and photo flag
     * all go in as categories.
     */
    fun reportCostTime(
        serviceName: String,
        costTime: Long,
        currentModelName: String? = null,
        scene: String? = null,
        location: ModelLocation? = null,
        photoTakeFit: Boolean = false,
    ) {
        val metric = JSONObject().apply {
            put("cost_time", costTime)
        }

        val categories = JSONObject().apply {
            put("uid", PhotoSearchFacade.getPhotoApi().getUserId())    // 用户id
            // JSONObject.put with a null value removes the key, so a null model name leaves
            // current_model_name out, just as location and scene are skipped explicitly.
            put("current_model_name", currentModelName)        // 当前模型名
            put("photo_take_fit", photoTakeFit)                      // 是否适配系统拍照
            location?.let { put("model_type", it) }
            scene?.let { put("scene", it) }
        }
        ALog.d("PhotoMonitor", "$serviceName $metric $categories")
        com.bytedance.apm.b_2.a(serviceName, categories, metric, null)
    }

    // 创建作文报错上报
    fun reportCreateEssayError(uuid: String, statusCode: Int, errorMsg: String, base64ListStr: String) {
        // status_code is the only metric; the uuid, message and base64 list text go in as
        // categories under the create_essay name.
        val metric = JSONObject().apply {
            put("status_code", statusCode)
        }
        val categories = JSONObject().apply {
            put("uuid", uuid)
            put("errorMsg", errorMsg)
            put("base64ListStr", base64ListStr)
        }

        com.bytedance.apm.b_2.a("create_essay", categories, metric, null)
    }


}
