package com.valreria.im.service

import com.valreria.im.FlowFacade
import com.valreria.im.service.audio.AudioSessionConfig
import com.valreria.im.service.audio.MediaSession

interface AudioSessionFactory {
    /**
     * May return null, so callers must handle the case where no session is made.
     */
    fun createSession(config: AudioSessionConfig): MediaSession?

    companion object {
        /** The SDK's audio module, as FlowFacade hands it out. */
        fun getAudioService(): AudioSessionFactory = FlowFacade.audio
    }
}
