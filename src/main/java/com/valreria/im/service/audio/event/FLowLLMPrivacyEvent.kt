/*
 * Session event carrying raw bytes, with equality and hashing based on content and a toString that
 * decodes the bytes as UTF-8.
 */
package com.valreria.im.service.audio.event

import com.valreria.im.service.audio.LLMSessionListener.LLMSessionEvent
import java.io.Serializable
import java.nio.charset.Charset
import java.util.Arrays

data class FLowLLMPrivacyEvent(val eventBody: ByteArray?) : LLMSessionEvent, Serializable {
    /**
     * The override is needed because data-class equality on a ByteArray compares references;
     * Arrays.equals compares contents, and two null bodies count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FLowLLMPrivacyEvent

        if (eventBody != null) {
            if (other.eventBody == null) return false
            if (!Arrays.equals(eventBody, other.eventBody)) return false
        } else if (other.eventBody != null) return false

        return true
    }

    override fun hashCode(): Int {
        return if (eventBody != null) Arrays.hashCode(eventBody) else 0
    }

    override fun toString(): String {
        // The String constructor replaces invalid UTF-8 sequences instead of throwing, so any byte
        // content can be printed.
        return "FLowLLMPrivacyEvent(eventBody=${eventBody?.let { String(it, Charset.forName("UTF-8")) }})"
    }
}
