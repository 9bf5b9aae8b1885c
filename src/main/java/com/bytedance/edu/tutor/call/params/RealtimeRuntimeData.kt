/*
 * Holds mutable per-call state plus two random ids fixed at construction. create derives callParam
 * from the argument data and those ids through RealtimeParamCreator, so both share the same
 * localCallId and taskId.
 */
package com.bytedance.edu.tutor.call.params

import com.bytedance.edu.tutor.call.config.HippoCallLogger
import com.bytedance.edu.tutor.call.config.RealtimeParamCreator
import com.valreria.audio.call.CallConfig
import java.util.UUID

/**
 * 运行时参数，任意组件均可修改
 */
class RealtimeRuntimeData {
    var isMainBot = false
    var useRTCLink = false  // 是否选择RTC链路

    var isVlmEnable = false // 是否选择从用户camera输入视频
    var isShowChooseSceneButton = false

    /**
     * Only create assigns this; an instance built with the constructor alone throws
     * UninitializedPropertyAccessException on first read.
     */
    lateinit var  callParam: CallConfig // im call所需参数

    var muted = false
    var paused = false

    var endMethod: String? = null


    val localCallId = UUID.randomUUID().toString()
    val taskId = UUID.randomUUID().toString()

    // runtime status
    var currentState = -1

    override fun toString(): String {
        return "localCallId:$localCallId,taskId:$taskId,isMainBot:$isMainBot,useRTCLink:$useRTCLink,isVlmEnable:$isVlmEnable,isShowChooseSceneButton:$isShowChooseSceneButton,currentState:$currentState,muted:$muted,paused:$paused,endMethod:$endMethod"
    }

    companion object {

        fun create(argumentData: RealtimeArgumentData): RealtimeRuntimeData {
            val runtimeObj = RealtimeRuntimeData()
            // useRTCLink is read right after construction, so it is always false here, and setting
            // it later does not reach the already built callParam.
            runtimeObj.callParam = RealtimeParamCreator.instance.createCallParam(
                argumentData,
                runtimeObj.localCallId,
                runtimeObj.taskId,
                runtimeObj.useRTCLink
            )
            HippoCallLogger.instance.debug("RealtimeRuntimeData", "create realtime runtime data:$runtimeObj")
            return runtimeObj
        }
    }
}
