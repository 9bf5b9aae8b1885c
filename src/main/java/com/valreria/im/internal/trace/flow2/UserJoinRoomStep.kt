/*
 * Trace step for the user joining the RTC room. It reports the join duration, its distance from
 * the previous step, and the RTC error code.
 */
package com.valreria.im.internal.trace.flow2

import com.valreria.im.internal.trace.flow.AbsFlowAVConnectionStep
import org.json.JSONObject

class UserJoinRoomStep(startTime: Long) :
    AbsFlowAVConnectionStep("RTCUserJoinRoomStep", startTime) {

    /**
     * Reported as rtc_connect_error_code. It stays 0 unless a caller sets it.
     */
    var rtcErrorCode: Int = 0

    override fun appendToJson(param: JSONObject) {
        param.put("user_join_to_start_duration", getDurationFrom(previousStep, true))
        param.put("rtc_user_join_room_duration", getDurationFrom(this, true))
        param.put("rtc_connect_error_code", rtcErrorCode)
    }

    override fun toString(): String {
        return "RTCUserJoinRoomStep(${describe()}, rtcErrorCode=$rtcErrorCode)"
    }

    companion object
}
