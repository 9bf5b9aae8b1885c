package com.bytedance.edu.tutor.call.config

import com.bytedance.edu.tutor.call.deps.AccountDependImpl
import com.bytedance.edu.tutor.call.deps.AppDependImpl
import com.bytedance.edu.tutor.call.params.RealtimeArgumentData
import com.valreria.audio.call.CallConfig

/**
 * Settings of the realtime call connection from the launch config's callAudioConf. Each value stays
 * until a setter replaces it. Callers reach it both directly and through [instance].
 */
object RealtimeParamCreator {
    val instance: RealtimeParamCreator
        get() = this

    var callAppKey: String = ""
        private set
    var callAudioUrl: String = ""
        private set
    var callAudioToken: String = ""
        private set

    fun setAppKey(appKey: String) {
        callAppKey = appKey
    }

    fun setAudioUrl(audioUrl: String) {
        callAudioUrl = audioUrl
    }

    fun setAudioToken(audioToken: String) {
        callAudioToken = audioToken
    }

    /**
     * The call's parameters for one call: the connection settings above with the user and device,
     * the ASR and TTS tasks under the given task id in the call's session, the page's voice and
     * bot, and the tracking extras. An RTC config is set only when the RTC link is chosen.
     */
    fun createCallParam(
        argumentData: RealtimeArgumentData,
        localCallId: String,
        taskId: String,
        useRTCLink: Boolean
    ): CallConfig = CallConfig().apply {
        appId = callAppKey
        sessionId = localCallId
        callId = localCallId
        conversationId = argumentData.conversationId
        helloEnabled = argumentData.triggerHello
        commonConfig = CallConfig.CommonConfig(
            url = callAudioUrl,
            appKey = callAppKey,
            token = callAudioToken,
            uid = AccountDependImpl.userId,
            did = AppDependImpl.deviceId,
            subConvFirstMetType = argumentData.subConvFirstMetType,
            subConvSourceMessage = argumentData.subConvSourceMessage
        )
        asrConfig = CallConfig.AsrConfig(taskId = taskId, sessionId = localCallId, conversationId = argumentData.conversationId)
        ttsConfig = CallConfig.TtsConfig(
            taskId = taskId,
            sessionId = localCallId,
            conversationId = argumentData.conversationId,
            styleName = argumentData.styleName,
            llModelName = argumentData.botLlmModel,
            voiceId = argumentData.voiceId,
            speakerName = argumentData.speakerName,
            botId = argumentData.botId,
            botName = argumentData.botName,
            extra = argumentData.ttsExtra,
            audioMetrics = argumentData.audioMetrics,
            targetLufs = argumentData.targetLufs,
            loudNormAlgoType = argumentData.loudNormAlgoType
        )
        extra = CallConfig.Extra(
            previousPage = argumentData.previousPage,
            enterFrom = argumentData.enterFrom,
            currentPage = argumentData.currentPage,
            chatType = argumentData.chatType,
            enterMethod = argumentData.enterMethod,
            secScene = argumentData.secScene,
            fromActivityName = argumentData.fromActivityName,
            fromActivityModule = argumentData.fromActivityModuleName,
            isCallBot = argumentData.isCallBot,
            actionBarInfo = CallConfig.ActionBarInfo(argumentData.actionBarItemId, argumentData.reqId, argumentData.actionBarRecommendFrom),
            botSayHelloTextKey = argumentData.botSayHelloText,
            openVlmOnStart = argumentData.openVlm,
            avatar = argumentData.botAvatar
        )
        rtcConfig = if (useRTCLink) CallConfig.RTCConfig() else null
    }
}
