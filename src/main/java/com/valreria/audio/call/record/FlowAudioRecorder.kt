/*
 * Drives a RecordController from a dedicated thread for microphone input. init creates the
 * controller when none was injected, hands it a config, and starts a thread that runs the
 * controller's read loop, delivering chunks to the given callback. start and release switch
 * recording on and off, with one retry on a failed start. cancel tears everything down so init can
 * run again. The volatile flags are read and written across the caller and record threads.
 */
package com.valreria.audio.call.record

import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.aec.AecProcessor
import com.valreria.audio.call.aec.AecProcessor2
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.audio.call.tracer.RealtimeCallTimer

class FlowAudioRecorder(
    @field:Volatile var recorder: RecordController? = null,
    private val bufferSize: Int? = null,
    private val useAec: Boolean,
) : RecordEngine {
    @Volatile
    var started = false

    @Volatile
    var recordThread: Thread? = null

    @Volatile
    var recording = false

    @Volatile
    private var config: AudioRecorderConfig

    override val aecProcessor: AecProcessor2?

    val tracer = RealtimeCallTimer()

    private companion object {
        private const val TAG = "AudioRecoder"
    }

    init {
        // A default config is built up front; init may replace it.
        this.config = FlowAVKit.createRecordConfig(shouldAec = useAec)
        // An AEC processor exists only when AEC is requested; otherwise the property is null.
        aecProcessor = if (useAec) AecProcessor() else null
    }

    override fun init(
        config: AudioRecorderConfig?,
        onAudioDataReceived: (AudioChunk, ByteArray?) -> Unit,
    ) {
        // Repeated init calls are ignored until cancel resets started.
        if (started) {
            return
        }
        started = true
        // The passed config is applied only when this call creates the recorder; an injected
        // recorder keeps whatever config it already has.
        if (this.recorder == null) {
            this.recorder = AudioRecorder.create(
                initialMinBufferSize = bufferSize,
                enableAec = useAec,
            )
            this.config = config ?: FlowAVKit.createRecordConfig(shouldAec = useAec)
            recorder?.setTimer(this.config)
        }
        // The interrupt asks an earlier read loop to exit before a new thread replaces the
        // reference.
        if (recordThread?.isAlive == true) {
            LoggerProxy.warn(
                TAG,
                "AudioRecorder thread is alive, interrupt it start"
            )
            recordThread?.interrupt()
            LoggerProxy.warn(
                TAG,
                "AudioRecorder thread is alive, interrupt it end"
            )
        }
        // The thread's body is the controller's read loop and blocks until that loop ends. The
        // recorder is read when the thread runs, so a null controller makes the thread exit at
        // once.
        recordThread = object : Thread("flow-audio-recorder") {
            override fun run() {
                super.run()
                val currentRecorder = recorder
                currentRecorder?.setDataListener(onAudioDataReceived)
            }
        }
        try {
            if (FlowAVKit.getSettings().highPriorityRecordThread) {
                recordThread?.priority = Thread.MAX_PRIORITY
            }
            recordThread?.start()
        } catch (e: Exception) {
            LoggerProxy.log(TAG, "AudioRecorder start thread failed.", e)
        }
    }

    override fun start(onError: ((Exception) -> Unit)?): Boolean {
        LoggerProxy.info(TAG, "start record $recording")
        // Further start calls while recording return true without touching the controller.
        if (recording) {
            return true
        }
        recording = true
        try {
            recorder?.start()
        } catch (e1: Exception) {
            // If start throws, the controller is stopped through release and started once more; a
            // second failure clears recording and reports through onError.
            try {
                release()
                recording = true
                recorder?.start()
            } catch (e2: Exception) {
                LoggerProxy.log(TAG, "audioRecord start failed.", e2)
                recording = false
                onError?.invoke(e2)
                return false
            }
        }
        return true
    }

    /**
     * Stops capture but keeps the controller and thread; cancel is the full teardown.
     */
    override fun release() {
        LoggerProxy.info(TAG, "stop record")
        recording = false
        try {
            recorder?.stop()
        } catch (e: Exception) {
            LoggerProxy.log(TAG, "audioRecord stop failed.", e)
        }
    }

    /**
     * Order: stop, interrupt the loop, release the controller, then reset so a later init builds a
     * fresh recorder and thread.
     */
    override fun cancel() {
        LoggerProxy.info(TAG, "release")
        release()
        recordThread?.interrupt()
        LoggerProxy.info(
            TAG,
            "audioRecordThread name is >>>" + recordThread?.name +
                    ", id is >>>" + recordThread?.id +
                    ", interrupted status is >>>" + recordThread?.isInterrupted
        )
        recorder?.release()
        recorder = null
        started = false
        tracer.saveToFile()
    }
}
