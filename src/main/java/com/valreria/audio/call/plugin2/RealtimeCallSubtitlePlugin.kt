/*
 * Converts ChildReplyEvents into TtsSubtitleData and hands each one to registered listeners.
 * Text-update events choose the v1 or v3 path by whether they carry a v3 TTS task. v3 reads the
 * reply text body, while v1 only reads sentence_begin events from the audio extra map. A withdraw
 * text becomes a replacing subtitle, pauses the player in v3, and blocks later subtitles until a
 * ReplyEndPushedEvent resets the flags. Trigger-type custom signals tag subtitles as hello until
 * that reply end.
 */
package com.valreria.audio.call.plugin2

import android.widget.Toast
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.plugin.requireHandlerPlugin
import com.valreria.audio.call.session.nullIfEmpty
import com.valreria.audio.call.subtitle.TtsSubtitleData
import com.valreria.im.FlowSdk
import com.valreria.im.internal.util.isNonEmpty
import com.valreria.im.service.audio.LLMSessionListener
import com.valreria.im.service.audio.event.ChildReplyEvent
import com.valreria.im.service.audio.event.FlowLLMCustomEvent
import com.valreria.im.service.audio.event.ReplyEndPushedEvent
import com.valreria.im.service.audio.event.getTtsTaskId
import com.valreria.im.service.audio.event.hasV3TtsTask
import com.valreria.im.service.audio.event.isSentenceBegin
import com.valreria.im.service.audio.event.isSentenceReply
import com.valreria.im.service.audio.event.isTextUpdate
import com.valreria.im.service.audio.signal.CommonSignalMapper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 处理字幕
 */
class RealtimeCallSubtitlePlugin(
    context: PluginHost
) : PluginBase<PluginHost>(context), SubtitleListenerRegistry {

    override fun getName(): String = "RealtimeCallSubtitlePlugin"

    companion object

    /**
     * Callbacks run in registration order; add skips one already present, and removal needs an
     * equal function object, so callers should keep the instance they added.
     */
    private val subtitleListeners = mutableListOf<(subtitle: TtsSubtitleData) -> Unit>()

    /**
     * Set by any trigger-type custom signal and cleared on ReplyEndPushedEvent; while it is set,
     * non-withdraw subtitles carry isFromHello = 1.
     */
    var duringBotTrigger = false // 触发botsayhello后，下一次sentence_bgein事件

    /**
     * Set once a withdraw subtitle is dispatched; dispatchSubtitle then drops everything until
     * ReplyEndPushedEvent clears it.
     */
    var subtitleFinished = false // 收到撤回内容后不再分发字幕

    // 是否走v3链路
    private var modeV3 = false

    override fun addSubtitleListener(listener: (subtitle: TtsSubtitleData) -> Unit) {
        if (!this.subtitleListeners.contains(listener)) this.subtitleListeners.add(listener)
    }

    override fun removeSubtitleListener(listener: (subtitle: TtsSubtitleData) -> Unit) {
        this.subtitleListeners.remove(listener)
    }

    /**
     * Parsed form shared by both paths; missing fields fall back to empty strings, and only the v1
     * path can set flushed.
     */
    data class RemoteTTSSubtitleData(
        val ttsTaskId: String = "",
        val sectionId: String = "",
        val text: String = "",
        val withdrawText: String = "",
        val flushed: Boolean = false
    )

    override fun createPrimaryAbility(): LLMSessionListener {
        return object : LLMSessionListener() {
            override fun getName(): String = this@RealtimeCallSubtitlePlugin.getName()

            override fun onReceiveEvent(event: LLMSessionListener.LLMSessionEvent) {
                when (event) {
                    is ChildReplyEvent -> {
                        handleRemoteEvent(event)
                    }

                    is ReplyEndPushedEvent -> {
                        // Both flags reset per reply, so the next reply's subtitles are dispatched
                        // again and are no longer tagged as hello.
                        duringBotTrigger = false
                        subtitleFinished = false
                    }

                    is FlowLLMCustomEvent -> {
                        when {

                            CommonSignalMapper.isTriggerType(event.type) -> {
                                LoggerProxy.i(getName(), "[FlowLLMTransparentEvent] duringBotTrigger=true")
                                duringBotTrigger = true
                            }

                            else -> {
                                // ignore

                            }
                        }
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Only text-update events can change the mode. Every other ChildReplyEvent uses whatever mode
     * the last text update chose, starting as v1. For example, a text update with a v3 task
     * switches to v3, and later events go through the v3 parser.
     */
    fun handleRemoteEvent(event: ChildReplyEvent) {
        if (event.isTextUpdate()) {
            switchMode(event.hasV3TtsTask())
        }
        if (modeV3) {
            parseSentenceDataFromRemoteV3(event)?.let {
                // pause
                if (it.withdrawText.isNonEmpty()) {
                    // v3 pauses the player as soon as withdrawn content arrives, before the
                    // replacing subtitle is dispatched; the v1 path never pauses.
                    context.requireHandlerPlugin.getPlayer().pause()
                }
                dispatchSubtitle(it, true)
            }
        } else {
            // only handle sentence_begin of text_update
            if (event.isSentenceBegin()) {
                parseSentenceDataFromRemote(event)?.let {
                    dispatchSubtitle(it, false)
                }
            }
        }
    }

    /**
     * Logging and the debug toast happen only on an actual change; the assignment runs either way.
     */
    private fun switchMode(v3: Boolean) {
        if (modeV3 != v3) {
            val modeStr = if (v3) {
                "v3"
            } else {
                "v1"
            }
            LoggerProxy.i(getName(), "switch modeType to:" + modeStr)

            if (FlowAVKit.depend.isDebugEnabled) {
                MainScope().launch {
                    Toast.makeText(
                        FlowAVKit.depend.dumpConfig.getContext(),
                        "切换到 + $modeStr",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        modeV3 = v3
    }

    /**
     * Sentence-reply events yield null; otherwise the TTS task id fills both ttsTaskId and
     * sectionId, and flushed is always false.
     */
    private fun parseSentenceDataFromRemoteV3(n: ChildReplyEvent): RemoteTTSSubtitleData? {
        return if (n.isSentenceReply()) {
            null
        } else {
            val ttsTaskIdV3 = n.getTtsTaskId()
            val text = n.replyTextBody?.content ?: ""
            val withdrawText = n.replyTextBody?.audioExtraMap?.get("with_draw_content") ?: ""
            // An event with neither text nor withdraw content is logged and skipped; one with only
            // withdraw content still passes.
            if (text.isEmpty() && withdrawText.isEmpty()) {
                LoggerProxy.e(getName(), "[parseSentenceDataFromRemoteV3] failed, ttsTaskId:" + ttsTaskIdV3)
                null
            } else {
                val data = RemoteTTSSubtitleData(
                    ttsTaskId = ttsTaskIdV3,
                    sectionId = ttsTaskIdV3,
                    text = text,
                    withdrawText = withdrawText,
                    flushed = false
                )
                LoggerProxy.i(getName(), "[parseSentenceDataFromRemoteV3] success, $data")
                data
            }
        }
    }

    /**
     * Needs a non-empty tts_task_id in the audio extra map; a missing map returns null without an
     * error log, and a missing id logs the whole map and returns null.
     */
    private fun parseSentenceDataFromRemote(n: ChildReplyEvent): RemoteTTSSubtitleData? {
        LoggerProxy.i(getName(), "[parseSentenceDataFromRemote] start, event:$n")
        return n.audioContent?.audioExtraMap?.let { map ->
            map["tts_task_id"]?.nullIfEmpty()
                ?.let {
                    val sectionId = map["sentence_id"] ?: ""
                    val text = map["text"] ?: ""
                    val withdrawText = map["with_draw_content"] ?: ""
                    val silentContext = map["silence_context"] ?: ""

                    // Read from the silence_context JSON; an empty or malformed string makes
                    // JSONObject throw, which is logged and read as false. For example,
                    // {"flushed":true} gives true.
                    val flushed: Boolean = runCatching {
                        JSONObject(silentContext).optBoolean("flushed")
                    }.onFailure {
                        LoggerProxy.e(getName(), "[handleSentenceData] get flushed failed, $it")
                    }.getOrDefault(false)

                    val data = RemoteTTSSubtitleData(
                        ttsTaskId = it,
                        sectionId = sectionId,
                        text = text,
                        withdrawText = withdrawText,
                        flushed = flushed
                    )
                    LoggerProxy.i(getName(), "[parseSentenceDataFromRemote] success, $data")
                    // This return leaves parseSentenceDataFromRemote itself, so the logging below
                    // runs only when tts_task_id is missing or empty.
                    return data
                }
            val logExt = StringBuilder()
            map.entries.forEach {
                logExt.append(it.key + ":" + it.value).append('\n')
            }
            LoggerProxy.e(getName(), "[parseSentenceDataFromRemote] ttsTaskId is null, $logExt")
            null
        }
    }

    /**
     * The modeV3 parameter shadows the field and only sets isV3. Withdraw text takes precedence,
     * is marked needReplace, and sets subtitleFinished, making it the reply's last subtitle; only
     * non-withdraw subtitles get isFromHello.
     */
    private fun dispatchSubtitle(data: RemoteTTSSubtitleData, modeV3: Boolean) {
        if (subtitleFinished) return
        var subtitle = if (data.withdrawText.isNonEmpty()) {
            subtitleFinished = true
            TtsSubtitleData(
                sectionId = data.sectionId,
                text = data.withdrawText,
                needReplace = true,
                isV3 = modeV3,
                ttsTaskId = data.ttsTaskId
            )
        } else {
            TtsSubtitleData(
                sectionId = data.sectionId,
                text = data.text,
                isFromHello = if (duringBotTrigger) 1 else 0,
                isV3 = modeV3,
                ttsTaskId = data.ttsTaskId
            )
        }
        // Only v1 data can be flushed; leading and trailing CR and LF are removed, so "\nHi\r\n"
        // becomes "Hi".
        if (data.flushed) {
            // 去掉首尾换行
            subtitle = subtitle.copy(text = subtitle.text?.trim('\n', '\r'))
        }
        subtitleListeners.forEach { it.invoke(subtitle) }
    }


    /**
     * Stopping drops every listener but leaves the mode and both flags unchanged.
     */
    override fun onStop() {
        super.onStop()
        subtitleListeners.clear()
    }
}
