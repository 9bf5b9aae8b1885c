/*
 * Sends a "click_button" analytics event for a call page through TutorEventTracker, using the
 * application context. Each argument goes into a JSON parameter object under a fixed key before
 * the event is sent.
 */
package com.bytedance.edu.tutor.im.business.call.tracking

import android.content.Context
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.AppContextHolder
import org.json.JSONObject

object CallTracker {
    private fun sendEvent(eventName: String, params: JSONObject) {
        // The holder's context is cast to a non-null Context, so a null context here would throw.
        TutorEventTracker.trackEvent(eventName, params, null, AppContextHolder.getContext() as Context)
    }

    fun reportButtonClick(
        pageName: String,
        robotId: String?,
        messageId: String?,
        realTimeCallId: String?,
        backgroundPopup: String?,
        itemType: String?,
        buttonType: String?,
        realTimeCallDuration: Long?
    ) {
        // In org.json, putting a null value removes the key, so any null argument is left out of
        // the event parameters instead of being sent as null.
        val params = JSONObject().apply {
            put("page_name", pageName)
            put("robot_id", robotId)
            put("message_id", messageId)
            put("real_time_call_id", realTimeCallId)
            put("background_popup", backgroundPopup)
            put("item_type", itemType)
            put("button_type", buttonType)
            put("real_time_call_duration", realTimeCallDuration)
            put("button_type", buttonType)
        }
        sendEvent("click_button", params)
    }
}
