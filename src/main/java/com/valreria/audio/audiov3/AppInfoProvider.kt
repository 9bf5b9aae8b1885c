package com.valreria.audio.audiov3

/**
 * Provide application identity information for audio system.
 * Consumer implements this to expose app-specific identifiers.
 */
interface AppInfoProvider {
    /**
     * Get app ID
     */
    fun getAppId(): String

    /**
     * Get device ID
     */
    fun getDeviceId(): String

    /**
     * Numeric type, unlike the string IDs above; the empty companion allows extension members.
     */
    fun getAppType(): Int

    companion object
}
