package com.bytedance.edu.tutor.im.jsb

import com.bytedance.edu.tutor.audio.misc.AudioHelper
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

object JsbHelper {
    // Decides whether a bridge call goes through the audio SDK instead of the local play kit.
    fun canUseAudio(bridgeContext: BridgeContext): Boolean {
        // Evaluated anew on every call, nothing cached, so each bridge call picks its path
        // independently.
        val canUseAudio = AudioHelper.isAudioEnabled()
        Logger2.debug("JsbHelper", "[useAudioSdk] canUseAudio=$canUseAudio")
        return canUseAudio
    }
}
