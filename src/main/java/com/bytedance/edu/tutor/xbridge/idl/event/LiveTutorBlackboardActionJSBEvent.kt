/*
 * Carries a board message JSON and an optional enterTime under the event name blackboardAction.
 */
package com.bytedance.edu.tutor.xbridge.idl.event

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class LiveTutorBlackboardActionJSBEvent(boardMessageMsg: JSONObject, enterTime: String?): JSBEventData() {
    @SerializedName("boardMessageMsg")
    val boardMessageMsg = boardMessageMsg

    /**
     * When JSBEventUtils.toMap builds the map, a null enterTime is dropped rather than sent as
     * null.
     */
    @SerializedName("enterTime")
    val enterTime = enterTime

    override fun getEventName() = "blackboardAction"
}
