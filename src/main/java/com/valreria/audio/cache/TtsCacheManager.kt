/*
 * Caches synthesized speech audio under a key built from message id, voice style, post-processing
 * setting and tag. isConfigCached reads a SAMI TTS config, stores those fields as session info and
 * reports whether their key is already cached. A later session start builds the same key from the
 * stored fields, so isConfigCached must run before that session begins. After registerListener,
 * three coroutines collect the shared flows: a session start opens a save, audio chunks are saved
 * under the current key, and end, failure or stop events close the save. getTtsCacheData reads
 * cached audio back as a flow of chunks.
 */
package com.valreria.audio.cache

import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.json.JSONObject

internal object TtsCacheManager {
    /**
     * Lazy, so the capability's timeout is read on first use of the cache; 10 is used when no
     * capability is registered.
     */
    private val lruCache: TtsCache by lazy {
        LruTtsCache(
            AudioRegistry.audioCapability?.getTimeoutMs() ?: 10
        )
    }
    /**
     * Keeps registerListener from launching a second set of collectors, which would save each
     * chunk twice.
     */
    private var listenerRegistered = false
    @JvmField
    var currentKey: String? = null
    private var messageId: String? = null
    private var voiceType: String? = null
    private var postProcess: String? = null
    private var ttsTag: String? = null
    private var lastIgnoredMessageId: String? = null
    /**
     * Volatile because the collector coroutines on Dispatchers.Default write it and endSession
     * reads it.
     */
    @JvmField
    @Volatile
    var ttsEnded = false

    fun getCache(): TtsCache = lruCache

    fun registerListener() {
        if (AudioRegistry.audioCapability?.isCapabilityEnabled() != true) {
            AudioLog.i("TtsCacheManager", "tts cache is disabled")
            return
        }
        if (listenerRegistered) {
            AudioLog.i("TtsCacheManager", "tts cache is already init")
            return
        }
        AudioLog.d("TtsCacheManager", "registerListener")
        registerTtsEventListeners()
        listenerRegistered = true
    }

    private fun registerTtsEventListeners() {
        // 监听ttsSamiEventFlow事件
        GlobalScope.launch(Dispatchers.Default) {
            TtsEventFlows.eventFlow.collect { event ->
                AudioLog.d("TtsCacheManager", "ttsSamiEventFlow = $event")
                when (event) {
                    TtsEventEnum.TTS_SESSION_STARTED -> {
                        beginSession()
                    }
                    TtsEventEnum.TTS_END -> {
                        // Set before endSession so the save is closed as complete; the failure
                        // branch below closes it as incomplete.
                        ttsEnded = true
                        endSession()
                    }
                    TtsEventEnum.TTS_TASK_FAILED, TtsEventEnum.TTS_SESSION_FAILED, TtsEventEnum.TTS_NETWORK_FAILED -> {
                        ttsEnded = false
                        endSession()
                    }
                    else -> {}
                }
            }
        }

        // 监听ttsEventFlow事件
        GlobalScope.launch(Dispatchers.Default) {
            TtsEventFlows.stateFlow.collect { state ->
                AudioLog.d("TtsCacheManager", "ttsEventFlow = $state")
                when (state) {
                    // Ends with whatever ttsEnded holds; after a fresh beginSession that is false,
                    // so a stop mid-stream closes the save as incomplete.
                    TtsState.TTS_STOPPED -> {
                        endSession()
                    }
                    else -> {}
                }
            }
        }

        // 监听ttsContentData事件
        GlobalScope.launch(Dispatchers.Default) {
            TtsEventFlows.contentFlow.collect { byteArray ->
                AudioLog.d("TtsCacheManager", "ttsContentData's size = ${byteArray.size}")
                try {
                    currentKey?.let { getCache().save(it, byteArray) }
                } catch (throwable: Throwable) {
                    AudioLog.e("TtsCacheManager", "ttsContentData error: ", throwable)
                }
            }
        }
    }

    fun beginSession() {
        ttsEnded = false
        // Uses the fields stored by the latest isConfigCached call, so it yields the same key that
        // call checked.
        currentKey = CacheKeyBuilder.buildKey(
            tenantId = messageId,
            voiceId = voiceType,
            audioSetting = postProcess,
            text = ttsTag
        )
        getCache().prepareSave(currentKey ?: "")
    }

    fun endSession() {
        if (ttsEnded) {
            getCache().endSave(currentKey ?: "", true)
        } else {
            getCache().endSave(currentKey ?: "", false)
        }
        // Cleared so that chunks arriving after the end are not appended to the closed entry.
        currentKey = null
    }

    fun getTtsCacheData(key: String, chunkIndex: Int): Flow<ByteArray>? {
        val result = getCache().query(key, chunkIndex)
        AudioLog.d("TtsCacheManager", "getTtsCacheData key = $key, result is null = ${result == null}")
        return result
    }

    private fun containsKey(ttsKey: String): Boolean {
        val result = getCache().contains(ttsKey)
        AudioLog.d("TtsCacheManager", "contains key = $ttsKey result = $result")
        return result
    }

    private fun setSessionInfo(messageId: String, voiceType: String, postProcess: String, ttsTag: String?) {
        this.messageId = messageId
        this.voiceType = voiceType
        this.postProcess = postProcess
        this.ttsTag = ttsTag
    }

    /**
     * Returns false without building a key when the capability is disabled, the config is not a
     * SamiTtsConfig, or the message id equals lastIgnoredMessageId.
     */
    fun isConfigCached(ttsConfig: LegacyAudioTaskConfig): Boolean {
        if (AudioRegistry.audioCapability?.isCapabilityEnabled() != true) {
            AudioLog.i("TtsCacheManager", "tts cache is disabled")
            return false
        }
        val config = (ttsConfig as? SamiTtsConfig) ?: return false
        val messageId = config.messageId
        if (lastIgnoredMessageId == messageId) {
            AudioLog.i("TtsCacheManager", "ignore messageId = $messageId")
            return false
        }
        // An empty extra string is parsed as an empty JSON object; malformed JSON makes the
        // JSONObject constructor throw.
        val extra = JSONObject(
            config.extra.ifEmpty { "{}" }
        )
        // A missing or empty post_process field becomes "{}", so configs without it all share one
        // setting in the key.
        val postProcess = extra.optString("post_process").ifEmpty { "{}" }
        val voiceType = config.styleId
        val ttsTag = config.extraTag
        setSessionInfo(messageId, voiceType, postProcess, ttsTag)
        val key = CacheKeyBuilder.buildKey(
            tenantId = messageId,
            voiceId = voiceType,
            audioSetting = postProcess,
            text = ttsTag
        )
        return containsKey(key)
    }
}
