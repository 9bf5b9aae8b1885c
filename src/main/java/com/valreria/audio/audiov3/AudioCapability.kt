/*
 * Reports whether a capability is on, its timeout, and background support.
 */
package com.valreria.audio.audiov3

interface AudioCapability {

    fun getTimeoutMs(): Int

    fun isAppBackgroundSupported(): Boolean

    fun isCapabilityEnabled(): Boolean
}
