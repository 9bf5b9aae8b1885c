/*
 * Process-wide holder of hooks supplied by the consumer. initialize sets eight of them in one
 * call, updateSamiCommonConfig sets the shared request config, and other code reads them through
 * nullable getters. Every reader must therefore cope with null until these calls run.
 */
package com.valreria.audio.audiov3

import com.valreria.audio.audiov3.config.task.sami.SamiRequestConfig

/**
 * Registry for audio system to hold consumer implementations.
 */
object AudioRegistry {
    /**
     * Setters are private, so outside code can change these only through this object's methods.
     */
    var tagLogger: TagLogger? = null
        private set
    var logSink: LogSink? = null
        private set
    var appInfoProvider: AppInfoProvider? = null
        private set
    var commonParamsProvider: CommonParamsProvider? = null
        private set
    var appContextProvider: AppContextProvider? = null
        private set

    var featureFlags: FeatureFlags? = null
        private set
    var eventLogger: EventLogger? = null
        private set
    var asrEventListener: AsrEventListener? = null
        private set
    var samiCommonConfig: SamiRequestConfig? = null
        private set
    var audioComponents: AudioComponents? = null
        private set
    var audioCapability: AudioCapability? = null
        private set
    var traceReporter: TraceReporter? = null
        private set

    /** Optional hooks a consumer may set; the TTS client skips them while null. */
    var ttsEventListener: TtsEventListener? = null
    var playbackGuard: PlaybackGuard? = null

    /**
     * Overwrites all eight fields on each call, including with null, so a second call replaces
     * earlier hooks; samiCommonConfig and the remaining fields are left untouched.
     */
    fun initialize(
        tagLogger: TagLogger?,
        appInfoProvider: AppInfoProvider?,
        commonParamsProvider: CommonParamsProvider?,
        logSink: LogSink?,
        appContextProvider: AppContextProvider?,
        eventLogger: EventLogger?,
        featureFlags: FeatureFlags?,
        asrEventListener: AsrEventListener?
    ) {
        this.featureFlags = featureFlags
        this.eventLogger = eventLogger
        this.tagLogger = tagLogger
        this.appInfoProvider = appInfoProvider
        this.commonParamsProvider = commonParamsProvider
        this.logSink = logSink
        this.appContextProvider = appContextProvider
        this.asrEventListener = asrEventListener
    }

    /**
     * Replaces any earlier config; unlike initialize, it only accepts a non-null value.
     */
    fun updateSamiCommonConfig(samiCommonConfig: SamiRequestConfig) {
        this.samiCommonConfig = samiCommonConfig
    }

}
