package com.valreria.audio.call.session

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.frame.FrameFilter
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.audio.call.tracer.TracerInfo
import com.valreria.im.internal.audio.ability.AudioSessionController
import org.json.JSONException

/**
 * 语音通话会话。
 */
interface CallSession {

    /**
     * Start the CallSession with the given config.
     * @param tracer 传递一个 Tracer 以记录通话中的数据.
     * @param param 通话参数信息
     * @param traceSpan 本次通话的 TracerInfo
     */
    @Throws(JSONException::class)
    fun start(tracer: IRealtimeCallTracer, param: CallConfig, traceSpan: TracerInfo)

    /**
     * 会话是否可用。
     * @return true 通话可用，否则为 false.
     */
    val isReady: Boolean

    /**
     * 语音会话能力持有
     *
     * @return [AudioSessionController] 或者 null.
     */
    fun getAbility(): AudioSessionController?

    /**
     * 获取用于变更采集数据的 Filter。
     */
    fun getInputFilter(): FrameFilter

    /**
     * 获取用于变更通话数据的 Filter。
     */
    fun getOutputFilter(): FrameFilter

    /**
     * 创建一个同类型的新会话，尚未 start。
     */
    fun create(): CallSession
}
