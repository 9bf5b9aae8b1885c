/*
 * Event wrongQuestionRecordResult wrapping a non-null JSON object under the key data.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class WrongQuestionRecordResultJSBEvent(data: JSONObject): JSBEventData() {
    @SerializedName("data")
    val data: JSONObject = data

    override fun getEventName() = "wrongQuestionRecordResult"
}
