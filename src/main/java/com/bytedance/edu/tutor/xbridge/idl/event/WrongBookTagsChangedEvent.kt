/*
 * Event wrongbookTagListChanged carrying the current tag list as JSON objects, which may be null.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class WrongBookTagsChangedEvent(@SerializedName("tags") val tags: List<JSONObject>?): JSBEventData() {
    override fun getEventName() = "wrongbookTagListChanged"
}
