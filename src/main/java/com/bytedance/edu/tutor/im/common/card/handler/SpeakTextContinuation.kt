/*
 * speakText turns a card's speech content into a multi-stream TTS playback for that card. It
 * creates the stream under the card message UUID and stores it in the view model's delegateKits
 * map. It also removes any ttsDelegates entry for that UUID. If the conversation has a TTS config,
 * that config is applied before playback starts. The whole text is then sent as a single head
 * segment, and the head is closed straight away.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.model.model.IndexedCardModel
import com.bytedance.edu.tutor.im.model.model.BaseCardItemEntity
import com.bytedance.edu.tutor.im.model.model.BaseModel
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceEmotionType
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.edu.ev.latex.android.g.convertTextToTTS
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.TtsSpeechVoiceType
import hippo.message.ai_tutor_im.message.kotlin.TtsMode

internal suspend fun speakText(cardItemEntity: BaseCardItemEntity<*>, model: BaseModel, handler: CommonCardEventHandler) {
    // Convert the card's speech content into text suitable for TTS before building the stream
    val speechText = convertTextToTTS(cardItemEntity.getContentSpeech(), context())
    ALog.i("CommonCardEventHandler_speechkit", "AITextVoiceStartEvent not complete" + cardItemEntity.baseCardMsg.msgUUID())
    // The model is cast to IndexedCardModel, so any other BaseModel throws ClassCastException
    // here. Playback events for this stream go to handler.voiceCallback.
    val voiceReference = IMVoicePlayUtils.createMultiStreamTTS(
        (model as IndexedCardModel).cardMsg.msgUUID(),
        "",
        handler.voiceCallback,
        TtsExtraParam().apply {
            // If the view model is null, the scene and conversation id become empty strings.
            ttsScene = handler.viewModel?.pageName ?: ""
            conId = handler.viewModel?.conversationId ?: ""
            useAudio = ChatSceneUtils.supportsPage(handler.viewModel?.pageName)
        }
    )
    // The stream is stored under the card message UUID, so later code that has only the UUID can
    // find this stream to stop or remove it.
    handler.viewModel?.delegateKits?.put(model.cardMsg.msgUUID(), voiceReference)
    val voiceConfig = handler.viewModel?.conversationConf?.value?.tts
    // Without a conversation TTS config, setTTSConfig is never called and the stream keeps its own
    // defaults.
    if (voiceConfig != null) {
        // Missing values fall back to a rate of 1.0, a volume of 1.0 and a tone of 1.1.
        val speechRate = voiceConfig.speechRate?.toFloat() ?: 1.0f
        val volume = voiceConfig.volume?.toFloat() ?: 1.0f
        val tone = voiceConfig.tone?.toFloat() ?: 1.1f
        val emotionType = SpeechVoiceEmotionType.findByValue(model.cardMsg.cardExt?.emotion?.emotionType)
        // This is true only for TtsMode.Formula; a missing cardExt or ttsParam gives false.
        val ttsMode = model.cardMsg.cardExt?.ttsParam?.ttsMode == TtsMode.Formula
        // If no voice type is configured, the CanCan_V2 value is used.
        val speechVoiceType = SpeechVoiceType.findByValue(voiceConfig.voiceType?.value ?: TtsSpeechVoiceType.CanCan_V2.value)
        voiceReference.setTTSConfig(speechRate, volume, tone, emotionType, ttsMode, speechVoiceType)
    }
    handler.viewModel?.ttsDelegates?.remove(model.cardMsg.msgUUID())
    // The order matters: the stream is started, then receives the full text, then the head is
    // finished so no more head text is expected.
    voiceReference.start()
    voiceReference.appendHead(speechText)
    voiceReference.finishHead()
}
