/*
 * Turns SAMICore callback events into FlowLinkMessages, fans them out to the registered
 * SamiMessageObservers, and routes outgoing messages through UplinkDispatcher. Each event goes to
 * the head of a DownlinkMapper chain, then through the optional MessageFilter, then to every
 * observer in registration order. One SamiLinkContext is shared by the mappers and the uplink
 * dispatcher. It carries the SAMICore handle, a hook that installs the filter, and a callback that
 * sends custom downlink signals directly to observers.
 */
package com.valreria.im.internal.network.link.impl.sami

import com.google.gson.Gson
import com.valreria.im.internal.audio.ability.CustomSignalModel
import com.valreria.im.internal.audio.ability.DoraCustomSignalType
import com.valreria.im.internal.audio.ability.toJson
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import com.valreria.im.internal.audio.proto.vui.VuiDownlink
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.network.link.impl.sami.filter.MessageFilter
import com.valreria.im.internal.network.link.impl.sami.uplink.UplinkDispatcher
import com.valreria.im.internal.network.link.impl.sami.mapper.AsrEventMapper
import com.valreria.im.internal.network.link.impl.sami.mapper.CallEventMapper
import com.valreria.im.internal.network.link.impl.sami.mapper.ChatReplyMapper
import com.valreria.im.internal.network.link.impl.sami.mapper.DownlinkMapper
import com.valreria.im.internal.network.link.impl.sami.mapper.PlayerEventMapper
import com.valreria.im.internal.network.link.impl.sami.mapper.SamiLinkContext
import com.valreria.im.internal.network.link.impl.sami.mapper.SignalMapper
import com.valreria.im.internal.network.link.impl.sami.mapper.TtsEventMapper
import com.valreria.im.internal.network.link.service.FlowLinkLogger
import com.valreria.im.internal.network.link.service.FlowLinkMessage
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType
import com.alroren.audiosdk.structures.SAMICoreBlock
import org.json.JSONObject

class SamiLinkProcessor(samiHandle: SAMICore) {

    private val coreHandler: SamiLinkContext
    private val handlerChain: DownlinkMapper = ChatReplyMapper()
    private val messageSender = UplinkDispatcher()
    /**
     * Set only through the context's addInterceptor hook, and each call replaces the previous
     * filter.
     */
    private var messageFilter: MessageFilter? = null
    private val observers = mutableListOf<SamiMessageObserver>()

    init {
        coreHandler = SamiLinkContext(
            samiHandle = samiHandle,
            addInterceptor = { messageFilter = it },
            sendCustomEvent = ::pushCustomDownEvent
        )
        // Events enter at ChatReplyMapper, and these setNext calls place Tts, Asr, Call, Player
        // and Signal behind it in that order.
        handlerChain
            .setNext(TtsEventMapper())
            .setNext(AsrEventMapper())
            .setNext(CallEventMapper())
            .setNext(PlayerEventMapper())
            .setNext(SignalMapper())
    }

    fun addObserver(observer: SamiMessageObserver) {
        observers.add(observer)
    }

    fun onSamiEvent(type: SAMICoreCallBackEventType, block: SAMICoreBlock) {
        logSamiEvent(type, block)
        val startTime = System.currentTimeMillis()
        var messages: List<FlowLinkMessage> = handlerChain.mapEvent(type, block, coreHandler)
        // An inactive filter, or one that returns null, leaves the mapped list unchanged.
        messageFilter?.takeIf { it.active }?.filter(messages)?.let {
            messages = it
        }
        // mapCost is taken as each message's delivery begins, so it includes the time spent
        // notifying earlier messages. With mapping at 5 ms and each observer pass at 3 ms, the
        // second message logs mapCost 8 and totalCost 11.
        messages.forEach { message ->
            val mapCost = System.currentTimeMillis() - startTime
            notifyObservers(message)
            val totalCost = System.currentTimeMillis() - startTime
            FlowLinkLogger.logInfo(
                "SamiLinkProcessor",
                "[notifyDownLink] $message, mapCost:$mapCost,totalCost:$totalCost"
            )
        }
    }

    fun sendMessage(message: FlowLinkMessage, params: FlowSamiSessionParams) {
        messageSender.dispatch(message, params, coreHandler)
    }

    /**
     * Bypasses the mapper chain and the filter. The custom type value and the JSON text (null when
     * json is null) are wrapped in a CustomSignalModel as the extra of a COMMON_SIGNAL_DOWNLINK
     * body marked COMMON_UNUSED, with status 0, and delivered straight to observers.
     */
    fun pushCustomDownEvent(signalType: DoraCustomSignalType, json: JSONObject?) {
        val linkMessage = FlowLinkMessage(
            uplink = false,
            cmd = VuiCmd.VUICMD.COMMON_SIGNAL_DOWNLINK,
            channelType = VuiCmd.ChannelType.PUBLIC_SIGNAL,
            statusCode = 0L,
            data = VuiDownlink.DownlinkBody.newBuilder().also {
                it.commonSignalDownlinkBody = VuiDownlink.CommonSignalDownlinkBody.newBuilder().also {
                    it.extra = CustomSignalModel(signalType.value, json?.toString()).toJson()
                    it.signalType = VuiCmd.CommonSignalType.COMMON_UNUSED
                }.build()
            }.build().toByteArray()
        )
        notifyObservers(linkMessage)
    }

    private fun notifyObservers(message: FlowLinkMessage) {
        observers.forEach { it.onMessage(message) }
    }

    private fun logSamiEvent(type: SAMICoreCallBackEventType, block: SAMICoreBlock) {
        // TTS responses are logged by type only. Other events serialise their audioData bytes to a
        // JSON list before it goes through formatLogText.
        if (type == SAMICoreCallBackEventType.TTSResponse) {
            FlowLinkLogger.logDebug("SamiLinkProcessor", "[onDownEvent] $type")
        } else {
            FlowLinkLogger.logDebug(
                "SamiLinkProcessor",
                "[onDownEvent] $type, data:${formatLogText(Gson().toJson(block.audioData.toList()))}"
            )
        }
    }

    private fun formatLogText(text: CharSequence?): String? {
        // Null and empty text skip FlowEnvironment.processContent and are returned as they were.
        if (text.isNullOrEmpty()) return text?.toString()
        return FlowEnvironment.processContent(text, primaryOption = false, secondaryOption = true)
    }
}
