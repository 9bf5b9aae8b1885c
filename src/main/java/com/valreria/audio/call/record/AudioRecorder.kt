/*
 * Wraps an Android AudioRecord and pulls captured PCM in a loop on the caller's thread. A config
 * must come through setTimer before start. Start builds the AudioRecord, sizing its buffer as a
 * lazily found minimum times a multiplier, can switch off the platform noise suppressor and echo
 * canceler, and begins recording. setDataListener then runs until the thread is interrupted or
 * release succeeds, reading in earnest only while the tracked state is STARTED. Every state change
 * and error goes through onStateChanged and onError, which update the state the loop watches and
 * forward it to the listener.
 */
package com.valreria.audio.call.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.log.LoggerProxy

class AudioRecorder(
    initialMinBufferSize: Int,
    val enableAec: Boolean,
) : RecordController {

    private val tag = "AudioRecorder"
    private var state = AudioRecordState.UNINITIALIZED
    private var listener: AudioRecordListener? = null
    /**
     * Both settings are read once from the FlowAVKit dependency on first use and stay fixed for
     * this instance.
     */
    private val bufferSizeFactor: Int by lazy { FlowAVKit.getDepend().getAudioRecordSettings().recordBufferMultiple }
    private val configEnabled: Boolean by lazy { FlowAVKit.getDepend().getAudioRecordSettings().optimizeRecordEnabled }
    /**
     * Non-blocking reads need API 23 (M) or newer for READ_NON_BLOCKING, AEC requested, and the
     * optimize setting on.
     */
    private val nonBlockingRead: Boolean by lazy {
        SDK_INT >= M && enableAec && isConfigEnabled()
    }
    /**
     * The buffer is enlarged only with non-blocking reads and otherwise stays at the minimum.
     * Example: a 3840-byte minimum with recordBufferMultiple 2 gives 7680 bytes, used both for the
     * AudioRecord and for the loop's read buffer.
     */
    private val bufferMultiplier: Int by lazy {
        if (isConfigEnabled() && isNonBlockingRead()) {
            getBufferFactor()
        } else {
            1
        }
    }

    private var config: AudioRecorderConfig? = null
    private var audioRecord: AudioRecord? = null
    /**
     * -1 marks the size as not yet known; it is then fetched from AudioRecord.getMinBufferSize
     * once a config exists.
     */
    private var minBufferSize: Int = initialMinBufferSize
    /**
     * Set once release reaches an existing AudioRecord; it ends the read loop in setDataListener.
     */
    private var released = false
    private var noiseSuppressor: NoiseSuppressor? = null
    private var acousticEchoCanceler: AcousticEchoCanceler? = null

    fun getBufferFactor() = bufferSizeFactor

    fun isConfigEnabled() = configEnabled

    fun isNonBlockingRead() = nonBlockingRead

    private fun getBufferMultiplier() = bufferMultiplier

    override fun start() {
        // Without a config from setTimer there is nothing to build, so the call reports
        // START_ERROR, which also marks the state STOPPED.
        config ?: run {
            onError(AudioRecordErrorEnum.START_ERROR)
            return
        }

        // An AudioRecord that is still initialized is reused: recording restarts on it, and no new
        // instance or effects are created. Here state is the AudioRecord's own state, not this
        // class's.
        audioRecord?.run {
            if (state == AudioRecord.STATE_INITIALIZED) {
                LoggerProxy.log(tag, "start => success")
                onStateChanged(AudioRecordState.STARTED)
                startRecording()
                return
            }
        }
        // Any exception while building or starting becomes START_ERROR instead of being thrown to
        // the caller.
        runCatching {
            val config = this.config!!
            if (minBufferSize == -1) {
                assignMinBufferSize(config = config)
            }
            LoggerProxy.log(tag, "start => minBufferSize:$minBufferSize")
            audioRecord = AudioRecord(
                /* audioSource = */ config.source,
                /* sampleRateInHz = */ config.sampleRate,
                /* channelConfig = */ config.channel,
                /* audioFormat = */ config.format,
                /* bufferSizeInBytes = */ minBufferSize * getBufferMultiplier(),
            )

            // A failure to set up the effects is only logged, and recording still goes ahead.
            runCatching {
                // When the settings ask for it, any earlier effect is released and a new one is
                // bound to the new session and switched off, so captured audio skips that platform
                // processing.
                if (FlowAVKit.getDepend().getAudioRecordSettings().disableNoiseSuppressor && NoiseSuppressor.isAvailable()) {
                    noiseSuppressor?.release()
                    val ns = NoiseSuppressor.create(audioRecord!!.audioSessionId)
                    noiseSuppressor = ns
                    val result = ns.setEnabled(false)
                    LoggerProxy.info(tag, "set noise suppressor. result=$result")
                }
                if (FlowAVKit.getDepend().getAudioRecordSettings().disableEchoCanceler && AcousticEchoCanceler.isAvailable()) {
                    acousticEchoCanceler?.release()
                    val aec = AcousticEchoCanceler.create(audioRecord!!.audioSessionId)
                    acousticEchoCanceler = aec
                    val result = aec.setEnabled(false)
                    LoggerProxy.info(tag, "set AcousticEchoCanceler. result=$result")
                }
            }.onFailure {
                LoggerProxy.log(tag, "on err. msg=$it", it)
            }

            // INITIALIZED is reported before startRecording; STARTED follows in onSuccess only if
            // nothing threw.
            onStateChanged(AudioRecordState.INITIALIZED)
            audioRecord?.startRecording()
        }.onSuccess {
            LoggerProxy.log(tag, "start => success")
            onStateChanged(AudioRecordState.STARTED)
        }.onFailure { err ->
            LoggerProxy.log(tag, "start => fail", err)
            onError(AudioRecordErrorEnum.START_ERROR)
        }
    }

    override fun setDataListener(onAudioDataReceived: (AudioChunk, ByteArray?) -> Unit) {
        // Uses the same size as the AudioRecord buffer. A negative getMinBufferSize error code, or
        // -1 with no config, makes it non-positive, and then the loop never starts.
        val mBufferSize = getMinBufferSize() * getBufferMultiplier()
        if (mBufferSize <= 0) {
            LoggerProxy.error(
                tag,
                "audio recorder startLoop fail: size $mBufferSize is under zero",
            )
            return
        }
        val buffer = ByteArray(mBufferSize)
        var lastReadTime = 0L
        // Blocks the calling thread and returns only on interruption or after release sets
        // released.
        while (!Thread.currentThread().isInterrupted && !released) {
            // While not STARTED, the loop polls every 100 ms. After the wait it still tries a
            // read, which returns -1 without an AudioRecord and delivers nothing.
            if (state != AudioRecordState.STARTED) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    LoggerProxy.log(tag, "interruptException1.", e)
                    break
                } catch (e: Exception) {
                    LoggerProxy.log(tag, "1 on err. msg=${e.message}", e)
                }
            } else if (lastReadTime > 0 && isNonBlockingRead()) {
                try {
                    val currTime = System.currentTimeMillis()
                    val elapsedTime = currTime - lastReadTime
                    val frameInterval = getFrameDurationMs() - elapsedTime
                    if (frameInterval > 0) {
                        Thread.sleep(frameInterval)
                    }
                } catch (e: InterruptedException) {
                    LoggerProxy.log(tag, "interruptException2", e)
                    break
                } catch (e: Exception) {
                    LoggerProxy.log(tag, "2 on err. msg=${e.message}", e)
                }
            }

            // The SDK check repeats the one inside nonBlockingRead so the READ_NON_BLOCKING call
            // sits behind an explicit API guard.
            val readAudioSize = if (isNonBlockingRead() && SDK_INT >= M) {
                readNonBlocking(buffer, 0, mBufferSize)
            } else {
                readBlocking(buffer, 0, mBufferSize)
            }
            // Stamped after every read, failed ones included, so the next pacing interval is
            // measured from here.
            lastReadTime = System.currentTimeMillis()

            // Only a positive count is forwarded, copied to its exact length so the shared buffer
            // can be reused on the next pass.
            if (readAudioSize > 0) {
                val audioChunk = buffer.copyOf(readAudioSize)
                onAudioDataReceived(AudioChunk(readAudioSize, audioChunk), null)
            }
        }
    }

    /**
     * 计算每一帧的时长, 单位:毫秒ms; 未设置配置时返回40
     */
    private fun getFrameDurationMs(): Long {
        val config = this.config ?: return 40
        val bufferSize = getMinBufferSize()
        val channelCount = if (config.channel == AudioFormat.CHANNEL_IN_STEREO) {
            2
        } else {
            1
        }
        return bufferSize * 1000L / config.sampleRate / config.format / channelCount
    }

    /**
     * Returns -1 when there is no AudioRecord or it failed to initialize. Otherwise it returns the
     * count or error code from AudioRecord.read, which with READ_NON_BLOCKING may be 0 when no
     * data is ready.
     */
    fun readNonBlocking(buffer: ByteArray, offset: Int, size: Int): Int {
        return audioRecord?.run {
            if (state == AudioRecord.STATE_UNINITIALIZED) {
                return -1
            }
            return@run read(buffer, offset, size, AudioRecord.READ_NON_BLOCKING).also {
                onAudioData(buffer, offset, size)
            }
        } ?: -1
    }

    /**
     * Like readNonBlocking, but waits until the requested bytes are read or an error occurs.
     */
    fun readBlocking(buffer: ByteArray, offset: Int, size: Int): Int {
        return audioRecord?.run {
            if (state == AudioRecord.STATE_UNINITIALIZED) {
                return -1
            }
            return@run read(buffer, offset, size).also {
                onAudioData(buffer, offset, size)
            }
        } ?: -1
    }

    override fun stop() {
        audioRecord?.run {
            // An AudioRecord that failed to initialize cannot be stopped; both this case and a
            // missing instance report UNKNOWN_ERROR.
            if (state == AudioRecord.STATE_UNINITIALIZED) {
                onError(AudioRecordErrorEnum.UNKNOWN_ERROR)
                return
            }
            audioRecord?.run {
                // This calls the AudioRecord's own stop; STOPPED is reported only when it returns
                // normally.
                runCatching {
                    stop()
                }.onSuccess {
                    LoggerProxy.log(tag, "stop => success")
                    onStateChanged(AudioRecordState.STOPPED)
                }.onFailure {
                    LoggerProxy.log(tag, "stop => fail", it)
                    onError(AudioRecordErrorEnum.UNKNOWN_ERROR)
                }
            }
        } ?: run {
            onError(AudioRecordErrorEnum.UNKNOWN_ERROR)
        }
    }

    override fun release() {
        audioRecord?.run {
            // A failed init or a missing AudioRecord reports RELEASE_ERROR and returns early,
            // leaving released false, so the read loop keeps running.
            if (state == AudioRecord.STATE_UNINITIALIZED) {
                onError(AudioRecordErrorEnum.RELEASE_ERROR)
                return
            }
            audioRecord?.run {
                // Effects are released before the AudioRecord they are bound to.
                runCatching {
                    noiseSuppressor?.release()
                    acousticEchoCanceler?.release()
                    release()
                    onStateChanged(AudioRecordState.UNINITIALIZED)
                }.onSuccess {
                    LoggerProxy.log(tag, "release => success")
                }.onFailure {
                    LoggerProxy.log(tag, "release => fail", it)
                    onError(AudioRecordErrorEnum.RELEASE_ERROR)
                }
            }
        } ?: run {
            onError(AudioRecordErrorEnum.RELEASE_ERROR)
            return
        }
        // Reached even when the release itself threw, so the loop still stops.
        released = true
    }

    /**
     * Supplies the config that start and the buffer and frame computations depend on; it must come
     * before start.
     */
    override fun setTimer(audioRecordConfig: AudioRecorderConfig) {
        this.config = audioRecordConfig
    }

    fun getMinBufferSize(): Int {
        // Caches the first queried result; with no config it returns -1 unchanged.
        return if (minBufferSize != -1) {
            minBufferSize
        } else {
            config?.let {
                assignMinBufferSize(it)
            }
            minBufferSize
        }
    }

    private fun assignMinBufferSize(config: AudioRecorderConfig) {
        minBufferSize =
            AudioRecord.getMinBufferSize(config.sampleRate, config.channel, config.format)
        LoggerProxy.log(tag, "assignMinBufferSize => minBufferSize:$minBufferSize")
    }

    fun getState(): AudioRecordState {
        return state
    }

    override fun onStateChanged(state: AudioRecordState) {
        LoggerProxy.log(tag, "onStateChange state:$state")
        // The stored state is what the read loop checks, so it changes before the listener hears
        // of it.
        this.state = state
        listener?.onStateChanged(state)
    }

    override fun onAudioData(data: ByteArray, offset: Int, length: Int) {
        listener?.onAudioData(data, offset, length)
    }

    override fun onError(error: AudioRecordErrorEnum) {
        LoggerProxy.log(tag, "onFailed error:$error")
        // Every error also moves the state to STOPPED, which puts the read loop back into 100 ms
        // polling.
        onStateChanged(AudioRecordState.STOPPED)
        listener?.onError(error)
    }

    companion object AudioRecorderFactory {

        fun create(
            initialMinBufferSize: Int?,
            enableAec: Boolean,
        ): AudioRecorder {
            // A null size becomes the -1 marker, so the minimum is queried from the platform
            // later.
            return AudioRecorder(
                initialMinBufferSize ?: -1,
                enableAec,
            )
        }
    }
}
