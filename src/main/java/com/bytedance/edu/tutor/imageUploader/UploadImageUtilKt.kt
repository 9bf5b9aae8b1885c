/*
 * Helpers called from the upload listener. popAndLogEvents takes all pending events from
 * UploadEventManager and logs each one. showUploadResultToast shows a success or failure toast and
 * reports failures to APM, but only when an UploadConfig component exists and allows toasts.
 */
package com.bytedance.edu.tutor.imageUploader

import android.widget.Toast

import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.services.apm.api.ApmReporter
import com.ss.android.agilelogger.ALog
import com.ss.bduploader.UploadEventManager

import org.json.JSONException

fun popAndLogEvents() {
    // A null result is skipped, so nothing is logged.
    val eventsJson = UploadEventManager.instance.popAllEvents()
    if (eventsJson != null) {
        val size = eventsJson.length()
        for (i in 0 until size) {
            try {
                val eventJson = eventsJson.getJSONObject(i)
                if (eventJson != null) {
                    ALog.d("UploadImageUtil", "eventValue:${eventJson.get("event")}")
                    ALog.d("UploadImageUtil", "eventsJson:$eventJson")
                }
            } catch (e: JSONException) {
                ALog.e("UploadImageUtil", e)
            }
        }
    }
}

/**
 * @param errorData 错误信息
 */
fun showUploadResultToast(isSuccess: Boolean, errorData: Map<String, String> = mutableMapOf()) {
    // If no UploadConfig is registered or isShowToast() is false, there is neither a toast nor an
    // APM report, even for a failed upload.
    ComponentLookup.findComponent(UploadConfig::class.java)?.run {
        if (isShowToast()) {
            // The toast and the failure report both run inside this AsyncRunner block, not on the
            // caller's thread.
            AsyncRunner.runAsync {
                val content = if (isSuccess) {
                    "<<<<< 上传成功~ >>>>>"
                } else {
                    "<<<<< 上传失败!!! >>>>>"
                }
                Toast.makeText(AppContext.getContext(), content, Toast.LENGTH_SHORT).show()

                // Only failures are reported, and errorData (tosKey, errorCode and metaInfo when
                // called from the failure path) is attached as extra data.
                if (!isSuccess) {
                    val e = RuntimeException("上传图片失败")
                    ApmReporter.reportException(e, "upload", errorData)
                }
            }
        }
    }
}
