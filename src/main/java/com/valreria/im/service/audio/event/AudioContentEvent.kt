/*
 * Holds a sentence reply's audio extra map; two instances are equal exactly when their maps are
 * equal.
 */
package com.valreria.im.service.audio.event

import com.valreria.im.internal.network.link.service.FlowLinkLogger

class AudioContentEvent(
    val audioExtraMap: Map<String, String>? = null
) {
    override fun toString(): String {
        return try {
            super.toString()
        } catch (e: Throwable) {
            // Logs the failure and returns an empty string instead of rethrowing.
            FlowLinkLogger.logError("FlowAudioEvent", "FlowLLMAudioContent toString error, ${e.message}")
            ""
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioContentEvent) return false

        if (this.audioExtraMap != other.audioExtraMap) return false

        return true
    }

    override fun hashCode(): Int {
        // A null map hashes to 0.
        return audioExtraMap?.hashCode() ?: 0
    }
}
