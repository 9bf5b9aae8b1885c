/*
 * Wraps a native Oboe recording stream by its handle in nativePtr and fans captured audio out to
 * registered AudioDataListeners. init loads oboe_sdk, allocates one direct buffer and passes it to
 * nativeCreate with the DirectBuffer callback format. onBufferDataReceived then copies the given
 * number of bytes out of that buffer and hands the copy to each listener. Start, stop and release
 * are posted to OboeThreadUtils.Dispatcher.
 */
package com.valreria.audio.record

import com.SystemApiHooks
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.audio.AudioEventLogger
import com.valreria.audio.OboeAudioConfig
import com.valreria.audio.OboeThreadUtils
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

class ObeAudioRecorderEngine(
    config: OboeAudioConfig,
    private var reportCallback: AudioEventLogger? = null
) {

    /**
     * add and remove may run during delivery; forEach walks a snapshot, so a listener added
     * mid-delivery first hears the next chunk.
     */
    private val listeners = CopyOnWriteArrayList<AudioDataListener>()

    @Volatile
    private var nativePtr: Long = 0L

    private var directBuffer: ByteBuffer?

    init {
        MethodCollector.i(46139)
        SystemApiHooks.loadLibrary("oboe_sdk")
        // Capacity is sharingMode times performanceMode times 10 bytes; reads start at index 0, so
        // a dataSize above it makes get throw BufferUnderflowException, and a negative product
        // makes allocateDirect throw.
        directBuffer = ByteBuffer.allocateDirect(config.sharingMode * config.performanceMode * 2 * 5)
            .order(ByteOrder.nativeOrder())

        // The DirectBuffer format goes to bufferFormat, matching how onBufferDataReceived reads
        // directBuffer; config.callbackFormat fills the last parameter.
        nativePtr = nativeCreate(
            config.sampleRate,
            config.channelCount,
            config.audioFormat,
            config.performanceMode,
            config.sharingMode,
            directBuffer!!,
            config.inputEnabled,
            OboeAudioConfig.AudioCallBackFormat.DirectBuffer.value,
            config.deviceId,
            config.callbackFormat
        )
        MethodCollector.o(46139)
    }

    fun startRecording() {
        MethodCollector.i(46305)
        OboeThreadUtils.Dispatcher.post {
            nativeStartRecording(nativePtr)
        }
        MethodCollector.o(46305)
    }

    fun stopRecording() {
        MethodCollector.i(46364)
        OboeThreadUtils.Dispatcher.post {
            nativeStopRecording(nativePtr)
        }
        MethodCollector.o(46364)
    }

    fun release() {
        MethodCollector.i(46439)
        // Listeners are cleared before the native stream is released, and the handle is zeroed
        // afterwards.
        OboeThreadUtils.Dispatcher.post {
            listeners.clear()
            nativeRelease(nativePtr)
            nativePtr = 0L
        }
        MethodCollector.o(46439)
    }

    // region native callback
    fun onBufferDataReceived(dataSize: Int) {
        MethodCollector.i(46441)
        // Copies dataSize bytes from the start of directBuffer under a lock on it, then resets it;
        // e.g. dataSize 1920 yields a new 1920-byte array from indices 0 to 1919. Every listener
        // gets that same array.
        val data = directBuffer?.run {
            val byteArray = ByteArray(dataSize)
            synchronized(this) {
                rewind()
                get(byteArray)
                clear()  // Reset position and limit for the next write
            }
            byteArray
        }
        data?.let { bytes ->
            listeners.forEach {
                it.onAudioData(bytes, dataSize)
            }
        }
        MethodCollector.o(46441)
    }

    fun reportEvent(errorCode: Int) {
        MethodCollector.i(46500)
        // Same event name as the player's errors; error_type record separates them.
        reportCallback?.logEvent("flow_oboe_stream_error", JSONObject().also { json ->
            json.put("error_type", "record")
            json.put("error_code", errorCode)
        })
        MethodCollector.o(46500)
    }

    fun reportStartEvent(errorCode: Int) {
        MethodCollector.i(46501)
        reportCallback?.logEvent("flow_oboe_stream_start", JSONObject().also { json ->
            json.put("error_code", errorCode)
            json.put("error_type", "record")
        })
        MethodCollector.o(46501)
    }
    // endregion

    fun addAudioDataListener(listener: AudioDataListener) {
        MethodCollector.i(46578)
        // No duplicate check: a listener added twice is called twice per chunk, and one remove
        // takes out only one copy.
        listeners.add(listener)
        MethodCollector.o(46578)
    }


    fun removeAudioDataListener(listener: AudioDataListener) {
        MethodCollector.i(46667)
        listeners.remove(listener)
        MethodCollector.o(46667)
    }

    fun onAudioData(data: ByteArray, length: Int) {
        // Passes the caller's array to each listener as it is, without reading directBuffer.
        listeners.forEach { it.onAudioData(data, length) }
    }

    private external fun nativeCreate(
        sampleRate: Int,
        channel: Int,
        recordFormat: Int,
        performanceMode: Int,
        sharingMode: Int,
        originalBuffer: ByteBuffer,
        inputEnabled: Boolean,
        bufferFormat: Int,
        deviceId: String?,
        errorCode: Int
    ): Long

    private external fun nativeStartRecording(ptr: Long)

    private external fun nativeStopRecording(ptr: Long)

    private external fun nativeRelease(ptr: Long)
}
