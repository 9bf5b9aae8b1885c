/*
 * Bridges the push SDK's event-sending interface to the app's loggers: AppLog-style events go to
 * AppLog.onEvent with all arguments forwarded as given, and named push events go to
 * TutorEventTracker.
 */
package com.bytedance.push

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.push.interfaze.GkFSChunkStorageInfo
import com.ss.android.common.applog.AppLog
import org.json.JSONObject

class PushEventCallback internal constructor() : GkFSChunkStorageInfo {
    override fun sendAppLogEvent(
        context: Context?,
        category: String?,
        tag: String?,
        label: String?,
        value: Long,
        ext_value: Long,
        ext_json: JSONObject?
    ) {
        AppLog.onEvent(
            context,
            category,
            tag,
            label,
            value,
            ext_value,
            ext_json
        )
    }

    override fun sendPushEvent(eventName: String?, params: JSONObject?) {
        // An event with a null name is dropped; params may still be null when forwarded.
        if (eventName != null) {
            TutorEventTracker.trackEvent(eventName, params)
        }
    }
}
