/*
 * Records the bot's room-join attempt as one timed step of the connection trace, and writes its
 * error code and two durations into the JSON report.
 */
package com.valreria.im.internal.trace.flow2

import com.valreria.im.internal.trace.flow.AbsFlowAVConnectionStep
import org.json.JSONObject

class BotJoinRoomStep(startTime: Long) : AbsFlowAVConnectionStep("RTCBotJoinRoomStep", startTime) {
    /**
     * Stays 0 unless a caller sets it, and is reported exactly as set.
     */
    var joinErrorCode: Int = 0

    override fun appendToJson(param: JSONObject) {
        param.put("rtc_bot_join_error_code", joinErrorCode)
        param.put("rtc_bot_join_room_duration", getDurationFrom(this, true))
        param.put("bot_join_to_start_duration", getDurationFrom(previousStep, true))
    }

    override fun toString(): String {
        return "RTCBotJoinRoomStep(${describe()}, joinErrorCode=$joinErrorCode)"
    }
}
