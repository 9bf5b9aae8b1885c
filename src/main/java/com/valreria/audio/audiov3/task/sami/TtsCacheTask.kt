/*
 * Serves TTS audio from a local cache instead of synthesizing it. start only stores the config and
 * tracer. stop, under the lock, moves a stopped task to started, emits TTS_START flagged is_cache,
 * and builds cacheKey from the config. setVolume then loads the cached data for that key and
 * volume on an IO coroutine and streams it to the listener, ending with TTS_END or reporting
 * TTS_TASK_FAILED. setVolume therefore relies on stop having set the key. appendText and cancel do
 * nothing.
 */
package com.valreria.audio.audiov3.task.sami

import com.valreria.audio.audiov3.config.task.LegacyAudioTaskConfig
import com.valreria.audio.audiov3.config.task.sami.tts.SamiTtsConfig
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.tracing.TtsTracer
import com.valreria.audio.audiov3.task.tts.TtsEventEnum
import com.valreria.audio.audiov3.task.tts.TtsListener
import com.valreria.audio.audiov3.task.tts.TtsState
import com.valreria.audio.audiov3.task.tts.TtsStreamType
import com.valreria.audio.audiov3.task.tts.TtsTask
import com.valreria.audio.cache.CacheKeyBuilder
import com.valreria.audio.cache.TtsCacheManager
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class TtsCacheTask: TtsTask {

    private val logTag: String = "TtsCacheTask"
    /**
     * start passes the tracer to this listener only if one is already set, so setListener has to
     * come first for that.
     */
    private var listener: TtsListener? = null
    private var state: TtsState = TtsState.TTS_STOPPED
    private var sceneInfo: TtsTracer? = null
    private var cacheConfig: SamiTtsConfig? = null
    /**
     * Null until stop builds it from a config.
     */
    private var cacheKey: String? = null
    private val lock = ReentrantLock()

    override fun start(config: LegacyAudioTaskConfig, tracer: TtsTracer?) {
        (config as? SamiTtsConfig)?.let {
            this.cacheConfig = it
        }
        this.sceneInfo = tracer
        tracer?.let {
            listener?.setTracer(it)
        }
    }

    override fun getTracerConfig(): SamiTtsConfig? {
        return cacheConfig
    }

    override fun setListener(listener: TtsListener) {
        this.listener = listener
    }

    override fun getListener(): TtsListener? {
        return listener
    }

    override fun appendText(ttsStreamType: TtsStreamType, streamText: String) {
        // nothing to do
    }

    override fun stop() {
        lock.withLock {
            // Only a stopped task goes on, so repeated calls emit TTS_START once until pause or
            // resume sets the task back to stopped.
            if (state != TtsState.TTS_STOPPED) {
                AudioLog.d(logTag, "$this has started")
                return
            }
            AudioLog.d(logTag, "$this config $cacheConfig")
            state = TtsState.TTS_STARTED
            listener?.onStateChange(TtsState.TTS_STARTED)
            listener?.onEvent(TtsEventEnum.TTS_START, "", 0, JSONObject().also {
                it.put("is_cache", true)
            }.toString())

            // Without a config, cacheKey keeps whatever value it had before.
            cacheConfig?.let {
                cacheKey = CacheKeyBuilder.buildKey(
                    it.messageId,
                    it.styleId,
                    it.extra.ifEmpty { "{}" }.let { extra ->
                        JSONObject(extra).optString("post_process")
                    } ?: "",
                    it.extraTag
                )
            }
        }
    }

    override fun cancel() {

    }

    override fun setVolume(volume: Int) {
        super.setVolume(volume)
        // Launched in GlobalScope on the IO dispatcher, so the load is not bound to any scope
        // owned by this task.
        GlobalScope.launch(Dispatchers.IO) {
            val ttsContentData =
                TtsCacheManager.getTtsCacheData(cacheKey ?: "", volume)
            // Null means the cache has nothing for this key and volume.
            if (ttsContentData == null) {
                listener?.onEvent(TtsEventEnum.TTS_TASK_FAILED)
                return@launch
            }
            listener?.onEvent(TtsEventEnum.TTS_FIRST_PACKAGE)
            // Chunks are forwarded in flow order, and TTS_END is sent only after collect finishes.
            ttsContentData
                .collect {
                    AudioLog.d(logTag, "ttsContentData:${it.size}")
                    listener?.onAudioData(it, true)
                }
            listener?.onEvent(TtsEventEnum.TTS_END)
        }
    }

    override fun pause() {
        // Moves a started task back to stopped, which lets a later stop emit TTS_START again.
        if (state == TtsState.TTS_STARTED) {
            state = TtsState.TTS_STOPPED
            listener?.onStateChange(TtsState.TTS_STOPPED)
        } else {
            AudioLog.d(logTag, "$this has stopped")
        }
    }

    override fun resume() {
        // Performs the same transition as pause, but holds the lock so it cannot interleave with
        // stop.
        lock.lock()
        if (state == TtsState.TTS_STARTED) {
            state = TtsState.TTS_STOPPED
            listener?.onStateChange(TtsState.TTS_STOPPED)
        } else {
            AudioLog.d(logTag, "$this has stopped")
        }
        lock.unlock()
    }
}
