/*
 * Times the business call setup as a trace step, split into stages by three marks: sendCallTime,
 * then rtcReceiveCallStartedTime, then startConsumeTime. appendToJson turns each pair of
 * neighbouring marks into one duration, so the three values cover the span from startTime to the
 * last mark. It also reports the step's own duration and its distance from the previous step.
 */
package com.valreria.im.internal.trace.flow2

import com.valreria.im.internal.trace.flow.AbsFlowAVConnectionStep
import org.json.JSONObject

class BusinessConnectStep(startTime: Long) :
    AbsFlowAVConnectionStep("RTCBusinessConnectStep", startTime) {

    /**
     * -1 means not marked yet. Any value <= 0 counts as unset, so a mark of 0 can still be
     * replaced by a later positive one.
     */
    @Volatile
    private var sendCallTime: Long = -1L

    @Volatile
    private var rtcReceiveCallStartedTime: Long = -1L

    @Volatile
    private var startConsumeTime: Long = -1L

    /**
     * The first positive time wins. For example, calling with 120 and then 130 keeps 120. The
     * other two mark methods follow the same rule.
     */
    fun markSendCallTime(time: Long) {
        if (sendCallTime <= 0) {
            sendCallTime = time
        }
    }

    fun markRtcReceiveCallStartedTime(time: Long) {
        if (rtcReceiveCallStartedTime <= 0) {
            rtcReceiveCallStartedTime = time
        }
    }

    fun markStartConsumeTime(time: Long) {
        if (startConsumeTime <= 0) {
            startConsumeTime = time
        }
    }

    override fun appendToJson(param: JSONObject) {
        // An unmarked time is still passed as -1, so computeDuration receives the sentinel as it
        // is.
        param.put("bot_join_to_send_duration", computeDuration(startTime, sendCallTime))
        param.put(
            "rtc_receive_started_to_send_duration",
            computeDuration(sendCallTime, rtcReceiveCallStartedTime)
        )
        param.put(
            "call_started_consume_to_receive_duration",
            computeDuration(rtcReceiveCallStartedTime, startConsumeTime)
        )
        param.put("call_started_duration", getDurationFrom(this, true))
        param.put("call_started_to_start_duration", getDurationFrom(previousStep, true))
    }

    override fun toString(): String {
        return "RTCBusinessConnectStep(${describe()}, sendCallTime=$sendCallTime, rtcReceiveCallStartedTime=$rtcReceiveCallStartedTime" +
                ", startConsumeTime=$startConsumeTime)"
    }
}
