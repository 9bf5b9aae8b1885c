/*
 * Root step of the connection trace. Its report gives is_pre_connect plus two totals, both
 * measured to the end of the chain's last step. The two totals differ only for a pre-connect whose
 * real start has been marked. In that case total starts at realStart, while link_total still
 * starts at the root step.
 */
package com.valreria.im.internal.trace.flow2

import com.valreria.im.internal.trace.flow.AbsFlowAVConnectionStep
import com.valreria.im.internal.util.toInt
import org.json.JSONObject

/**
 * Root of the connection trace. Its totals run from here to getLastStep().
 */
class ConnectRootStep(
    startTime: Long,
    private val isPreConnect: Boolean
) : AbsFlowAVConnectionStep("RTCConnectRootStep", startTime) {

    /**
     * -1 means unmarked. The report only uses this when it is positive and the session is a
     * pre-connect.
     */
    @Volatile
    private var realStart: Long = -1L

    /**
     * The first positive time is kept. A time <= 0 leaves the field unset, so total falls back to
     * the root-based value.
     */
    fun markRealStart(time: Long) {
        if (realStart <= 0) {
            realStart = time
        }
    }

    override fun appendToJson(param: JSONObject) {
        param.put("is_pre_connect", isPreConnect.toInt())
        // 预连接且已记录真实开始时间时，从真实开始时间算到最后一步结束；否则从 root step 开始算
        if (isPreConnect && realStart > 0) {
            param.put("total", computeDuration(realStart, getLastStep().endTime))
        } else {
            param.put("total", getLastStep().getDurationFrom(this, true))
        }
        // link_total: 从 root step 到最后一步的总耗时
        param.put("link_total", getLastStep().getDurationFrom(this, true))
    }

    override fun toString(): String {
        return "RTCConnectRootStep(${describe()}, realStart=$realStart)"
    }
}
