/*
 * Supplies the aid and device id read from AppInfoService, a fixed extra-config JSON object, and
 * passes page-open requests with a context and URL to the router package.
 */
package com.edu.tutor.middleware.share.impl

import android.content.Context
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.edu.tutor.middleware.share.util.TutorShareLog
import org.json.JSONObject

class ShareAppConfigImpl : com.bytedance.ug.sdk.share.api.b.a_2 {

    override fun a(): String {
        val service = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
        // When the service lookup gives null, both getters return an empty string instead of
        // failing.
        return service?.getAid() ?: ""
    }

    override fun b(): String {
        val service = com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)
        return service?.getDeviceId() ?: ""
    }

    override fun c(): JSONObject {
        val extJson = JSONObject()
        try {
            // Each call builds a new object with these two boolean entries, and the catch only
            // logs, so callers always receive a JSONObject.
            extJson.put("enable_hidden_watermark", false)
            extJson.put("hide_save_image_preview_dialog", true)
        } catch (e: Exception) {
            TutorShareLog.log("put extra error, $e")
        }
        return extJson
    }

    override fun a(context: Context?, url: String?) {
        TutorShareLog.log("ShareAppConfigImpl openPage")
        com.bytedance.router.i.a(context, url).a()
    }
}
