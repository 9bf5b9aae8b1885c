/*
 * Plays a user text-and-voice card. It reuses or creates a player keyed by the message UUID,
 * caches it in delegateKits, starts it and logs the kit tag. Events go only to the handler's
 * shared voiceCallback, so no card hooks run.
 */
package com.bytedance.edu.tutor.im.common.card.handler

import com.bytedance.edu.tutor.im.common.card.items.user.VoiceCardItemEntity
import com.bytedance.edu.tutor.im.common.card.message.CardItemCardMsg
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoicePlayerDelegate
import com.ss.android.agilelogger.ALog

class UserTextAudioStartAction(private val model: CardItemCardMsg, private val handler: CommonCardEventHandler) : () -> Unit {
    override operator fun invoke() { handleUserTextAudio() }

    private fun handleUserTextAudio() {
        val userItemEntity = model.item as? VoiceCardItemEntity
        val uuid = model.cardMsg.msgUUID()
        // Reuse the kit cached for this message, otherwise create a new player
        val kit = handler.viewModel?.delegateKits?.get(uuid)
            ?: IMVoicePlayUtils.playVoice(
                uuid,
                userItemEntity?.content?.voiceVid.orEmpty(),
                userItemEntity?.content?.text,
                callback = handler.voiceCallback,
            )
        (kit as? VoicePlayerDelegate)?.keyLocal = userItemEntity?.content?.text
        // If viewModel is null nothing is cached, but playback still starts.
        handler.viewModel?.delegateKits?.put(uuid, kit)
        kit.start()
        ALog.i("CommonCardEventHandler_speechkit", "UserAudioStartEvent handleUserTextAudio kit=${kit.TAG}")
    }
}
