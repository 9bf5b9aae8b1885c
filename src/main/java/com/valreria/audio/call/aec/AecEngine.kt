/*
 * Runs a SAMICore real-time-call echo-cancellation handle on a background HandlerThread and
 * returns each processed frame through a single byte-array callback. start creates the thread and
 * the handle, and ready becomes true only if handle creation returns 0. Mic frames come from a
 * ConcurrentLinkedQueue supplied through setAudioQueue, and each triggerProcess posts one
 * processQueue run that polls at most one frame. destroy queues handle teardown behind work
 * already posted and then stops the thread, after which processQueue does nothing.
 */
package com.valreria.audio.call.aec

import android.os.Handler
import android.os.HandlerThread
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.log.LoggerProxy
import com.alroren.audiosdk.SAMICore
import com.alroren.audiosdk.enums.SAMICoreDataType
import com.alroren.audiosdk.enums.SAMICoreIdentify
import com.alroren.audiosdk.structures.SAMICoreAudioBin
import com.alroren.audiosdk.structures.SAMICoreBlock
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAecContextParameter
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAudioData
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

class AecEngine {

    /**
     * Written in the teardown task and read in processQueue, both on the handler thread; once
     * true, processQueue returns before touching the native handle.
     */
    @Volatile
    private var destroyed = false
    private val samiCore = SAMICore()
    /**
     * Set to true only when handle creation in initSamiCore returns 0; AecProcessor checks it
     * before caching or pairing any audio, and start returns early once it is true.
     */
    var ready = false

    companion object {
        /**
         * Resolved once, on first access to the companion; getContext() must be non-null by then
         * or the !! throws.
         */
        val modelPath = FlowAVKit.depend.dumpConfig.getContext()!!.filesDir.absolutePath + File.separator + "aec16k_deepvqe_v3_ftgru_doubao_bytenn_v1.0.model"
    }

    private val logTag = "AecModel"

    private var audioQueue : ConcurrentLinkedQueue<SAMICoreVoiceAssistantAudioData>? = null
    /**
     * Remembers whether the queue was present on the last run, so the warnings are logged once per
     * change rather than on every frame.
     */
    private var queueValid = true

    private var audioCallback: ((ByteArray?) -> Unit)? = null

    private var queueWarned = false

    private val handlerThread = HandlerThread("background_aec")
    private var handler: Handler? = null

    fun setAudioQueue(queue: ConcurrentLinkedQueue<SAMICoreVoiceAssistantAudioData>) {
        audioQueue = queue
    }

    fun start(onAudioDataReceived: (ByteArray?) -> Unit) {
        if (ready) {
            LoggerProxy.info(logTag, "[init] return")
            return
        }
        audioCallback = onAudioDataReceived

        handlerThread.start()
        handler = Handler(handlerThread.looper)

        // apply runs initSamiCore immediately on the calling thread, not on the handler thread, so
        // ready is already set when start returns.
        handler?.apply {
            initSamiCore()
        }
    }

    fun triggerProcess() {
        // Each post drains at most one frame, so one call per queued mic frame keeps the queue
        // from growing.
        handler?.post {
            processQueue()
        }
    }

    fun cancelPending() {
        handler?.removeCallbacksAndMessages(null)
    }

    private fun processQueue() {
        if (destroyed) return
        if (!queueWarned) {
            LoggerProxy.info(logTag, "[startProcess] running, queue is null: ${audioQueue == null}")
            queueWarned = true
        }
        if (audioQueue == null && queueValid) {
            LoggerProxy.warn(logTag, "[startProcess] queue error")
            queueValid = false
        } else if (audioQueue != null && !queueValid) {
            LoggerProxy.warn(logTag, "[startProcess] queue valid")
            queueValid = true
        }
        audioQueue?.poll()?.let { audioData ->
            val inputBlock = SAMICoreBlock().apply {
                this.dataType = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Audio_data
                this.audioData = arrayOf(audioData)
                this.numberAudioData = 1
            }
            val outputBlock = SAMICoreBlock()

            // Checked again after polling, so a frame already taken before teardown is answered
            // with a null callback instead of reaching a destroyed handle.
            if (destroyed) {
                LoggerProxy.info(logTag, "[startProcess] destroy")
                audioCallback?.invoke(null)
                return
            }
            val ret = samiCore.SAMICoreProcess(inputBlock, outputBlock)
            if (ret != 0 && ret != 150009) { // 150009 is not treated as a failure
                LoggerProxy.info(logTag, "[startProcess] fail")
                audioCallback?.invoke(null)
            }
            if (outputBlock.dataType == SAMICoreDataType.SAMICoreDataType_AudioBin && outputBlock.audioData != null) {
                val audioBin = outputBlock.audioData[0] as SAMICoreAudioBin
                audioCallback?.invoke(audioBin.audioData)
            }
        }
    }

    private fun initSamiCore() {
        // refFrameSize is the TTS sample rate divided by 100, so a 24000 Hz rate gives 240; the
        // text is parsed with JSONObject and serialized again before it is passed as
        // micSelectConfig.
        val jsonConfig = """
            {
                "micFrameSize": 160,
                "refFrameSize": ${FlowAVKit.settings.audioRealtimeCallTtsSampleRate / 100},
                "enableStereoDetection": true,
                "nearMicCalculateDuration": 80,
                "preWarmUpDuration": 200,
                "maxCalculateDuration": 3000,
                "nearWarmUpDuration": 50,
                "echoWarmUpDuration": 100,
                "echoMinCalculateDuration": 50,
                "stereoDetectionBadRate": 0.90,
                "expiredTimeInMicDuration": 4000,
                "ratioGate1": 1.9952623149688795,
                "ratioGate2": 1.2589254117941673
            }
        """.trimIndent()

        val contextParam = SAMICoreVoiceAssistantAecContextParameter().apply {
            modelPath = AecEngine.modelPath
            refSampleRate = FlowAVKit.createPlayConfig(true).sampleRate
            refNumberChannel = 1
            srcSampleRate = FlowAVKit.createRecordConfig(true).sampleRate
            srcNumberChannel = 2
            val config = JSONObject(jsonConfig)
            if (FlowAVKit.settings.dumpConfig.isRealtimeCallDumpEnable) {
                val dumpPath = FlowAVKit.settings.dumpConfig.aecDumpDir
                val dumpDir = File(dumpPath)
                if (!dumpDir.exists()) {
                    dumpDir.mkdirs()
                }
                this.audioDumpPath = dumpPath
            }
            LoggerProxy.info(logTag, "[initSamiCore] mic selector config" + config)
            micSelectConfig = config.toString()
        }
        samiCore.setEnableSyncInterface(FlowAVKit.settings.isEnableSyncRealtimeCall)
        val ret = samiCore.SAMICoreCreateHandleByIdentify(SAMICoreIdentify.SAMICoreIdentify_RealtimeCall_Aec, contextParam)
        LoggerProxy.info(logTag, "[initSamiCore] ret" + ret)
        if (ret != 0) {
            return
        }
        ready = true
    }

    /**
     * quitSafely lets messages already due run first, so the posted teardown executes after queued
     * processQueue runs and then the thread exits; if start never ran, handler is null and nothing
     * is posted.
     */
    fun destroy() {
        LoggerProxy.info(logTag, "[destroy]")
        handler?.post {
            destroyed = true
            samiCore.SAMICoreDestroyHandle()
        }
        handlerThread.quitSafely()
    }
}
