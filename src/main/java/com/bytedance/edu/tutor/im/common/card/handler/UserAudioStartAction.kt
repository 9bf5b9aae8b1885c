/*
 * Plays a user's recorded voice card. It resolves the voice key, reuses or creates a player keyed
 * by the message UUID with a SpeechCallbackAdapter, caches it in delegateKits, starts it and logs
 * the kit tag.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.card.message.CardItemCardMsg
import com.bytedance.edu.tutor.im.common.card.items.user.UserComplexTextSpeechItemEntity
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoicePlayerDelegate

class UserAudioStartAction(private val model: CardItemCardMsg, private val handler: CommonCardEventHandler) : () -> Unit {
    override operator fun invoke() { handleAudioStart() }

    private fun handleAudioStart() {
        // A different item type yields null here, so the speech key falls back to the UUID and
        // keyLocal becomes null.
        val userItemEntity = model.item as? UserComplexTextSpeechItemEntity
        TutorLogger.instance.debug("CommonCardEventHandler_speechkit", "AiOralEvaluationView UserAudioStartEvent event.cardMsg.msgUUID()=${model.cardMsg.msgUUID()}  voiceVid=${userItemEntity?.content?.voiceVid}_end")
        // Without a voice id the message UUID is used as the voice key
        val speech = userItemEntity?.content?.voiceVid.orEmpty()
            .ifEmpty { model.cardMsg.msgUUID() }
        val uuid = model.cardMsg.msgUUID()
        // The UUID is passed twice: as the kit key and again as the third playVoice argument.
        val kit = handler.viewModel?.delegateKits?.get(uuid)
            ?: IMVoicePlayUtils.playVoice(
                uuid,
                speech,
                uuid,
                callback = SpeechCallbackAdapter(handler, model)
            )
        (kit as? VoicePlayerDelegate)?.keyLocal = userItemEntity?.content?.text
        // The kit is cached under the UUID so the next tap reuses it.
        handler.viewModel?.delegateKits?.put(uuid, kit)
        kit.start()
        TutorLogger.instance.debug("CommonCardEventHandler_speechkit", "AiOralEvaluationView oral evaluation kit=${kit.TAG}")
    }
}
