/*
 * Speaks an AI card's text aloud. It picks the source text, converts it with convertTextToTTS and
 * reuses or creates a TTS kit keyed by the card message UUID. It stores that kit in the view
 * model's delegateKits, applies the conversation's voice settings when present and then starts
 * playback. The model must be a ScoredCardItem on every path because of the unconditional cast.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.common.card.ScoredCardItem
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TTSPlayDelegate
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.edu.ev.latex.android.g.convertTextToTTS
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.TtsSpeechVoiceType
import hippo.message.ai_tutor_im.message.kotlin.TtsMode

class AiTextVoiceStartCoroutine(
    private val handler: CommonCardEventHandler,
    private val useStreamText: Boolean,
    private val model: BaseModel,
    private val entity : BaseCardItemEntity<*>
) {
    suspend fun runCoroutine() {
        // Streaming cards take their text from the stream render state
        val speechStr = if (useStreamText) {
            (model as ScoredCardItem).msg.let {
                // Any null link in this chain yields an empty string.
                handler.viewModel?.streamManager?.buildRenderState(it)?.clientMsgState?.localId?.toString() ?: ""
            }
        } else {
            // Non-streaming cards use the entity's own speech text.
            entity.getSpeechText()
        }
        val text = convertTextToTTS(speechStr, AppContext.context())
        ALog.i("CommonCardEventHandler_speechkit","AITextVoiceStartEvent${entity.baseCardMsg.msgUUID()}")
        val uuid = (model as ScoredCardItem).cardMsg.msgUUID()
        // A cached kit is reused, but its speechText is still overwritten below with the text
        // converted for this run.
        val kit = handler.viewModel?.delegateKits?.get(uuid)
            ?: IMVoicePlayUtils.createTTS(
                uuid,
                text,
                handler.voiceCallback,
                TtsExtraParam().apply {
                    ttsScene = handler.viewModel?.pageName ?: ""
                    conId = handler.viewModel?.conversationId ?: ""
                    useAudio = ChatSceneUtils.supportsPage(handler.viewModel?.pageName)
                }
            )
        (kit as? TTSPlayDelegate)?.speechText = text
        // When viewModel is null the kit is not cached, but it is still started.
        handler.viewModel?.delegateKits?.put(uuid, kit)
        val tts = handler.viewModel?.conversationConf?.value?.tts
        // Settings apply only when the conversation has a tts config and the kit is a
        // TTSPlayDelegate. Defaults are rate 1.0, volume 1.0 and tone 1.1. For example, a null
        // score with speechRate 2 gives rate 2.0f, while a score of 1.5 gives 1.5f. The formula
        // flag is true only for TtsMode.Formula, and the voice falls back to CanCan_V2.
        if (tts != null && kit is TTSPlayDelegate) {
            // The card's own rate wins over the conversation's configured rate
            kit.setTTSConfig(
                model.score ?: (tts.speechRate?.toFloat() ?: 1.0f),
                tts.volume?.toFloat() ?: 1.0f,
                tts.tone?.toFloat() ?: 1.1f,
                SpeechVoiceEmotionType.findByValue(model.cardMsg.cardExt?.emotion?.emotionType),
                model.cardMsg.cardExt?.ttsParam?.ttsMode == TtsMode.Formula,
                SpeechVoiceType.findByValue(tts.voiceType?.value ?: TtsSpeechVoiceType.CanCan_V2.value),
            )
        }
        // Drops any ttsDelegates entry for this message before playback begins.
        handler.viewModel?.ttsDelegates?.remove(uuid)
        kit.start()
    }
}
