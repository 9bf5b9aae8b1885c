/*
 * Wraps a native Oboe playback stream, known only by the handle in nativePtr that init gets from
 * nativeCreate after loading oboe_sdk. Audio goes in through writeAudioData. The two direct
 * buffers given to nativeCreate are read back by onAudioDataReady and beforeAudioPlay, which take
 * a byte count, copy that many bytes out and pass them to the AudioPlayCallback. start, stop,
 * pause, resume and the delayed destroy in release run on OboeThreadUtils.Dispatcher, while
 * clearTTS, isPlaying and setUserEarphone call native code on the caller's thread.
 */
package com.valreria.audio.play

import com.SystemApiHooks
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.audio.AudioEventLogger
import com.valreria.audio.OboeAudioConfig
import com.valreria.audio.OboeThreadUtils
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder

class OboePlayAudioEngine constructor(
    config: OboeAudioConfig,
    private var callback: AudioPlayCallback? = null,
    private var reportCallback: AudioEventLogger? = null
) {

    /**
     * Written on the dispatcher thread when release(true) destroys the stream and read on other
     * threads, so it is volatile; 0 means no stream.
     */
    @Volatile
    private var nativePtr: Long = 0L
    /**
     * Set only by release(true) and never cleared; once true, writeAudioData drops every chunk,
     * while stop() and release(false) leave it false.
     */
    @Volatile
    private var isRelease = false

    private var dataReadyBuffer: ByteBuffer?
    private var beforeAudioPlayBuffer: ByteBuffer?

    init {
        MethodCollector.i(46214)
        // This buffer is twice the size of the play buffer. At 16000 Hz mono, with two bytes a
        // sample, that is 320000 bytes against 160000. A negative product makes allocateDirect throw.
        val dataBufferSize =
            (config.sampleRate * config.channelCount * 2 * 10)
        // Half the size of the data buffer: five seconds of two-byte samples. beforeAudioPlay
        // reads from index 0, so a length above this capacity makes get throw
        // BufferUnderflowException.
        val audioPlayBufferSize = (config.sampleRate * config.channelCount * 2 * 5)

        dataReadyBuffer = ByteBuffer.allocateDirect(dataBufferSize)
            .order(ByteOrder.nativeOrder())

        beforeAudioPlayBuffer = ByteBuffer.allocateDirect(audioPlayBufferSize)
            .order(ByteOrder.nativeOrder())
        SystemApiHooks.loadLibrary("oboe_sdk")
        // The returned handle is passed to every later native call; deviceId may be null.
        nativePtr = nativeCreate(
            config.sampleRate,
            config.channelCount,
            config.audioFormat,
            config.performanceMode,
            config.sharingMode,
            dataReadyBuffer!!,
            beforeAudioPlayBuffer!!,
            config.deviceId,
            config.inputEnabled,
            config.callbackFormat
        )
        MethodCollector.o(46214)
    }

    fun start() {
        MethodCollector.i(46306)
        // Posted to the dispatcher, so start returns before the stream starts, and nativePtr is
        // read when the task runs, not when start is called.
        OboeThreadUtils.Dispatcher.post {
            nativeStart(nativePtr)
        }
        MethodCollector.o(46306)
    }

    fun clearTTS() {
        MethodCollector.i(46370)
        // Runs at once on the caller's thread, unlike start, stop, pause and resume.
        nativeClearTTS(nativePtr)
        MethodCollector.o(46370)
    }

    /**
     * The parameter shadows the field and goes only to native code, so stop never blocks
     * writeAudioData.
     */
    fun stop(isRelease: Boolean = true) {
        MethodCollector.i(46442)
        OboeThreadUtils.Dispatcher.post {
            nativeStop(nativePtr, isRelease)
        }
        MethodCollector.o(46442)
    }

    fun release(renewOboe: Boolean) {
        MethodCollector.i(46580)
        // The field is set at once so writeAudioData stops forwarding, and destruction waits 300
        // ms on the dispatcher; the nonzero check skips destroy when an earlier task has already
        // zeroed the handle.
        if (renewOboe) {
            isRelease = true
            OboeThreadUtils.Dispatcher.postDelayed(runnable = {
                if (nativePtr != 0L) {
                    nativeDestroy(nativePtr)
                    nativePtr = 0L
                }
            }, delayMillis = 300L)
        } else {
            // Without renewOboe the stream is only stopped with isRelease true, and the handle is
            // kept.
            stop()
        }
        MethodCollector.o(46580)
    }

    fun writeAudioData(
        timestamp: Long,
        sequenceNumber: Int,
        audioData: ByteArray,
        sectionId: String,
        extra: String,
        length: Int = audioData.size
    ) {
        MethodCollector.i(46669)
        if (!isRelease) {
            nativeWriteAudioData(
                nativePtr,
                timestamp,
                sequenceNumber,
                audioData,
                sectionId,
                extra,
                length
            )
        }
        MethodCollector.o(46669)
    }

    fun onTTSStart() {
        MethodCollector.i(46812)
        callback?.onTtsStart()
        MethodCollector.o(46812)
    }

    fun onTTSEnded() {
        MethodCollector.i(46878)
        callback?.onTtsEnded()
        MethodCollector.o(46878)
    }

    fun onPlayFirstFrame() {
        MethodCollector.i(46971)
        callback?.onPlayFirstFrame()
        MethodCollector.o(46971)
    }

    fun onAudioDataReady(length: Int, sectionId: String, extra: String) {
        MethodCollector.i(47165)
        // Copies length bytes from the start of the shared buffer under a lock on it, then clear
        // resets position and limit for the next chunk; e.g. length 3200 gives a new 3200-byte
        // array from indices 0 to 3199. A negative length throws NegativeArraySizeException, and
        // one above capacity throws BufferUnderflowException.
        val data = dataReadyBuffer?.run {
            val byteArray = ByteArray(length)
            synchronized(this) {
                rewind()
                get(byteArray)
                clear()
            }
            byteArray
        }
        data?.let {
            callback?.onAudioDataReady(it, sectionId, extra)
        }
        MethodCollector.o(47165)
    }

    fun beforeAudioPlay(length: Int) {
        MethodCollector.i(47361)
        // Same copy as onAudioDataReady, but from the half-size before-play buffer, with the array
        // handed to onBeforeAudioPlay.
        val data = beforeAudioPlayBuffer?.run {
            val byteArray = ByteArray(length)
            synchronized(this) {
                rewind()
                get(byteArray)
                clear()
            }
            byteArray
        }
        data?.let {
            callback?.onBeforeAudioPlay(it)
        }
        MethodCollector.o(47361)
    }

    fun onAudioPlay(audio: ByteArray) {
        MethodCollector.i(47472)
        // The played audio is not consumed here.
        MethodCollector.o(47472)
    }

    fun onRest(flush: Boolean) {
        MethodCollector.i(47567)
        callback?.onRest(flush)
        MethodCollector.o(47567)
    }

    fun reportEvent(errorCode: Int) {
        MethodCollector.i(47757)
        // Logs the code under flow_oboe_stream_error with error_type play, which tells it apart
        // from the recorder's events of the same name.
        reportCallback?.logEvent("flow_oboe_stream_error", JSONObject().also { json ->
            json.put("error_code", errorCode)
            json.put("error_type", "play")
        })
        MethodCollector.o(47757)
    }

    fun reportStartEvent(errorCode: Int) {
        MethodCollector.i(47928)
        reportCallback?.logEvent("flow_oboe_stream_start", JSONObject().also { json ->
            json.put("error_code", errorCode)
            json.put("error_type", "play")
        })
        MethodCollector.o(47928)
    }

    fun isPlaying(): Boolean {
        MethodCollector.i(48123)
        // Queried synchronously with the current handle, so a call after the delayed destroy has
        // run passes 0.
        val r = nativeIsPlaying(nativePtr)
        MethodCollector.o(48123)
        return r
    }

    fun pause() {
        MethodCollector.i(48233)
        OboeThreadUtils.Dispatcher.post {
            nativePause(nativePtr)
        }
        MethodCollector.o(48233)
    }

    fun resume() {
        MethodCollector.i(48326)
        OboeThreadUtils.Dispatcher.post {
            nativeResume(nativePtr)
        }
        MethodCollector.o(48326)
    }

    fun setUserEarphone(userEarphone: Boolean) {
        MethodCollector.i(48429)
        nativeSetUserEarphone(nativePtr, userEarphone)
        MethodCollector.o(48429)
    }

    private external fun nativeCreate(
        sampleRate: Int,
        channel: Int,
        recordFormat: Int,
        performanceMode: Int,
        sharingMode: Int,
        dataReadyBuffer: ByteBuffer,
        beforeAduioPlayBuffer: ByteBuffer,
        deviceId: String?,
        inputEnabled: Boolean,
        callbackFormat: Int
    ): Long

    private external fun nativeStart(ptr: Long)

    private external fun nativeStop(ptr: Long, isRelease: Boolean)

    private external fun nativeDestroy(ptr: Long)

    private external fun nativeWriteAudioData(
        ptr: Long,
        timestamp: Long,
        sequenceNumber: Int,
        audioData: ByteArray,
        sectionId: String,
        extra: String,
        length: Int
    )

    private external fun nativePause(ptr: Long)

    private external fun nativeResume(ptr: Long)

    private external fun nativeIsPlaying(ptr: Long): Boolean

    private external fun nativeSetUserEarphone(ptr: Long, userEarphone: Boolean)

    private external fun nativeClearTTS(ptr: Long)
}
