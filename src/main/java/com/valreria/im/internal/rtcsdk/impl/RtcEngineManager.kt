/*
 * Process-wide holder of one lazily created RTCEngine. init stores the ids and event handler and
 * creates the engine only if none exists yet, while getEngine creates one on demand. Both do this
 * under one lock. When an in-memory id is empty, createEngine falls back to ids persisted in the
 * key-value store and rewrites that entry with the ids it uses. Each created engine is set to an
 * external audio source and bound to the single shared ChainedAudioFrameProcessor.
 */
package com.valreria.im.internal.rtcsdk.impl

import com.valreria.im.internal.delegate.FlowCommonParams
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.delegate.KeyValueStoreDelegate
import com.valreria.im.internal.rtcsdk.FlowRtcSdk
import com.valreria.im.internal.util.parseJsonObject
import com.ss.bytertc.engine.RTCEngine
import com.ss.bytertc.engine.data.AudioSourceType
import com.ss.bytertc.engine.data.EngineConfig
import com.ss.bytertc.engine.data.LocalLogLevel
import com.ss.bytertc.engine.data.RTCLogConfig
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler
import org.json.JSONObject

internal object RtcEngineManager {

    private const val TAG = "FlowRTCEngineManager"

    private const val FLOW_AV_RTC_ENGINE_CONFIG = "flow_av_rtc_engine_config"

    /**
     * Written only inside createEngine and bindEngine, which run under the lock from init and
     * getEngine. getEngineBridge reads it without the lock.
     */
    @Volatile
    private var rtcEngine: RTCEngine? = null

    /**
     * Passed to createRTCEngine; it stays null if getEngine creates an engine before init has ever
     * run.
     */
    private var engineEventHandler: IRTCEngineEventHandler? = null

    /**
     * Built on the first getEngineBridge call from the rtcEngine of that moment, null if none
     * exists yet. Later calls return the same instance.
     */
    private var engineBridge: AudioFrameObserverRegistry? = null

    private val lock = Any()

    /**
     * An empty value makes createEngine load both ids from the store.
     */
    private var businessId: String = ""

    private var appId: String = ""

    /**
     * One instance for the whole process, so processors chained into it stay attached when a
     * different engine is bound.
     */
    private val audioFrameProcessor = ChainedAudioFrameProcessor()

    /**
     * When the engine changes, the processor is removed from the previous engine first. It is then
     * registered on the given engine every time, even when that engine was already bound.
     */
    private fun bindEngine(engine: RTCEngine?) {
        if (rtcEngine != engine) {
            rtcEngine?.registerAudioProcessor(null)
            rtcEngine = engine
        }
        engine?.registerAudioProcessor(audioFrameProcessor)
    }

    private fun buildEngineConfig():EngineConfig {
        val engineConfig = EngineConfig()
        engineConfig.context = FlowEnvironment.application.applicationContext
        engineConfig.appID = appId
        // If there are no common params, an empty object is used, so the rtc.common_extra_info
        // entry is always present.
        val params = FlowCommonParams.toJson() ?: JSONObject()
        val commonExtraInfo = JSONObject()
        commonExtraInfo.put("app_version", FlowEnvironment.getEnvType())
        params.put("rtc.common_extra_info", commonExtraInfo)
        engineConfig.parameters = params
        return engineConfig
    }

    private fun createEngine(): RTCEngine? {
        FlowRtcSdk.logDebug(TAG, "[createRTCEngine] appId:$appId, businessId:$businessId")
        // One empty id is enough to replace both. For example, appId "a" with an empty businessId
        // is overwritten by the cached pair, and creation stops with null unless both cached ids
        // are non-empty.
        if (appId.isEmpty() || businessId.isEmpty()) {
            // The "{}" default makes a missing entry parse as an empty object, so optString
            // returns an empty string and the checks below fail.
            val rtcEngineConfig = KeyValueStoreDelegate.getString(FLOW_AV_RTC_ENGINE_CONFIG, "{}").parseJsonObject()
            val cachedAppId = rtcEngineConfig.optString("app_id")
            val cachedBusinessId = rtcEngineConfig.optString("business_id")
            if (cachedAppId.isEmpty()) {
                FlowRtcSdk.logError(TAG, "[createRTCEngine] appId or businessId is empty")
                return null
            }
            if (cachedBusinessId.isEmpty()) {
                FlowRtcSdk.logError(TAG, "[createRTCEngine] appId or businessId is empty")
                return null
            }
            appId = cachedAppId
            businessId = cachedBusinessId
            FlowRtcSdk.logDebug(TAG, "[createRTCEngine] use cached config, appId:$appId, businessId:$businessId")
        }
        // Rewritten on every attempt that passes the checks, before the engine is created, so a
        // later call with empty ids can recover this pair.
        val newEngineConfig = JSONObject()
        newEngineConfig.put("app_id", this.appId)
        newEngineConfig.put("business_id", this.businessId)
        KeyValueStoreDelegate.putString(FLOW_AV_RTC_ENGINE_CONFIG, newEngineConfig.toString())
        val config = buildEngineConfig()

        // SDK logging is set up only when the environment is available; logs are written at INFO
        // level under the app cache directory.
        if (FlowEnvironment.isAvailable()) {
            val logConfig = RTCLogConfig(
                LocalLogLevel.INFO,
                FlowEnvironment.application.cacheDir.path,
                10,
                "flow_rtc"
            )
            RTCEngine.setLogConfig(logConfig)
        }
        val engine = RTCEngine.createRTCEngine(config, engineEventHandler)
        if (engine == null) {
            FlowRtcSdk.logError(TAG, "[createRTCEngine] failed")
        } else {
            engine.setAudioSourceType(AudioSourceType.AUDIO_SOURCE_TYPE_EXTERNAL)
            engine.setBusinessId(businessId)
            bindEngine(engine)
            FlowRtcSdk.logDebug(TAG, "[createRTCEngine] done, engine:$rtcEngine")
        }
        // Returns the field, not the local. Both callers run this only while the field is null, so
        // a failed creation returns null.
        return rtcEngine
    }

    fun init(
        appId: String,
        businessId: String,
        eventHandler: IRTCEngineEventHandler
    ) {
        synchronized(this.lock) {
            // If an engine already exists, the ids and handler passed here are discarded.
            if (rtcEngine == null) {
                this@RtcEngineManager.appId = appId
                this@RtcEngineManager.businessId = businessId
                this@RtcEngineManager.engineEventHandler = eventHandler
                createEngine()
            }
        }
    }

    fun getEngine(): RTCEngine? {
        synchronized(this.lock) {
            if (rtcEngine == null) {
                // Can create an engine without init, using cached ids and whatever handler init
                // last stored.
                createEngine()
            }
            return rtcEngine
        }
    }

    /**
     * Not guarded by the lock, so two concurrent first calls can each build a registry.
     */
    fun getEngineBridge(): AudioFrameObserverRegistry {
        engineBridge?.let { return it }
        val bridge = AudioFrameObserverRegistry(rtcEngine)
        this.engineBridge = bridge
        return bridge
    }

    fun getAudioFrameProcessor(): ChainedAudioFrameProcessor {
        // The same instance is bound to every engine created by bindEngine.
        return audioFrameProcessor
    }
}
