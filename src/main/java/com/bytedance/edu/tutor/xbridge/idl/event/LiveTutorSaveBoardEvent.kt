/*
 * Save-board event named liveTutorSaveBoard, carrying enterTime, a uuid and optional query data as
 * JSON.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class LiveTutorSaveBoardEvent(enterTime: String, uuid: String, queryData: JSONObject?): JSBEventData() {
    @SerializedName("enterTime")
    val enterTime = enterTime

    @SerializedName("uuid")
    val uuid = uuid

    /**
     * Left out of the reflected map when null.
     */
    @SerializedName("queryData")
    val queryData = queryData

    override fun getEventName() = "liveTutorSaveBoard"
}
