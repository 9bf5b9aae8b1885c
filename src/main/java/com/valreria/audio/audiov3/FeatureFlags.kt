package com.valreria.audio.audiov3

/**
 * Feature flags interface for audio system.
 * Consumer implements this to provide feature flag management.
 */
interface FeatureFlags {
    /**
     * Reached through AudioRegistry.featureFlags, which stays null until initialize supplies one.
     */
    fun isTtsEnabled(): Boolean
    fun isAsrEnabled(): Boolean
    fun isStreamingEnabled(): Boolean
    fun isCacheEnabled(): Boolean
    fun isDebugEnabled(): Boolean
    fun isLogEnabled(): Boolean
    fun getRetryCount(): Int
}
