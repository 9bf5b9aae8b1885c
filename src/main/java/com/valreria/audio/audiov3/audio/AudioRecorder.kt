/*
 * Wraps the platform AudioRecord behind the RecordAudioRecorder contract, and setConfig must be
 * called before start. start builds or reuses the AudioRecord, may touch the noise suppression and
 * echo cancellation effects, then begins capture. read pulls bytes and forwards them to the
 * listener, while stop and release tear capture down. Every state change and error passes through
 * onStateChanged and onError, which update state and notify the single listener. The buffer size
 * is a cached minBufferSize times a multiplier taken from lazily read feature flags.
 */
package com.valreria.audio.audiov3.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.audio.record.AudioRecordErrorEnum
import com.valreria.audio.audiov3.audio.record.AudioRecordListener
import com.valreria.audio.audiov3.audio.record.AudioRecordState
import com.valreria.audio.audiov3.audio.record.AudioRecorder as RecordAudioRecorder
import com.valreria.audio.audiov3.config.settings.extended.ExtendedAudioSettings
import com.valreria.audio.audiov3.log.AudioLog

/**
 * Passing a size skips getMinBufferSize, and the default -1 marks the size as not yet computed.
 */
class AudioRecorder @JvmOverloads constructor(
    private var minBufferSize: Int = -1
) : RecordAudioRecorder {

    private val tag = "AudioRecorder"

    /**
     * Changed only through onStateChanged, which also notifies the listener.
     */
    override var state: AudioRecordState = AudioRecordState.UNINITIALIZED
        private set

    private var released = false

    private var audioRecord: AudioRecord? = null
    private var listener: AudioRecordListener? = null
    private var config: ExtendedAudioSettings? = null

    /**
     * Read once on first use and cached. If featureFlags is null the value is 1, and later flag
     * changes are not seen.
     */
    private val channelCountLazy = lazy {
        AudioRegistry.featureFlags?.getRetryCount() ?: 1
    }

    val channelCount: Int by channelCountLazy

    private val noiseSuppressionFlagLazy = lazy {
        val result = AudioRegistry.featureFlags?.isAsrEnabled() == true
        result
    }

    val isNoiseSuppressionEnabled: Boolean by noiseSuppressionFlagLazy

    /**
     * Also needs API 23 or newer and the noise suppression flag, so this can be true only when
     * isNoiseSuppressionEnabled is true.
     */
    private val echoCancellationFlagLazy = lazy {
        val result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                AudioRegistry.featureFlags?.isTtsEnabled() == true &&
                isNoiseSuppressionEnabled
        result
    }

    val isEchoCancellationEnabled: Boolean by echoCancellationFlagLazy

    /**
     * Example: both flags true and getRetryCount() 3 give a multiplier of 3, so a 1280-byte
     * minimum becomes a 3840-byte buffer. Otherwise the minimum is used unchanged.
     */
    private val bufferMultiplierLazy = lazy {
        if (isNoiseSuppressionEnabled && isEchoCancellationEnabled) {
            channelCount
        } else {
            1
        }
    }

    private val bufferMultiplier by bufferMultiplierLazy

    override fun start() {
        val audioConfig = config
        // Without a config, start reports START_ERROR, and that also sets state to STOPPED.
        if (audioConfig == null) {
            onError(AudioRecordErrorEnum.START_ERROR)
            return
        }

        val currentAudioRecord = audioRecord
        // An already initialized instance is reused, and STARTED is reported before startRecording
        // is called.
        if (currentAudioRecord != null && currentAudioRecord.state == AudioRecord.STATE_INITIALIZED) {
            AudioLog.i(tag, "start => success")
            onStateChanged(AudioRecordState.STARTED)
            audioRecord?.startRecording()
            return
        }

        runCatching {
            // The size is computed once and cached, so a later setConfig does not resize the
            // buffer.
            if (minBufferSize == -1) {
                assignMinBufferSize(audioConfig)
            }
            AudioLog.i(tag, "start => minBufferSize:$minBufferSize")
            val minBuffer = minBufferSize * bufferMultiplier
            // The config getters fill the constructor's positions in this order.
            // assignMinBufferSize passes the same three getters in the same order, so the two
            // calls must stay in step.
            val audioRecord = AudioRecord(
                audioConfig.getFrameSize(),
                audioConfig.getBitRate(),
                audioConfig.getChannelCount(),
                audioConfig.getSampleRate(),
                minBuffer
            )

            // Failures while setting up an effect are logged and do not stop start from
            // continuing.
            try {
                // When both conditions hold, the suppressor is created and then explicitly
                // disabled. The logged value is the status code returned by setEnabled.
                if (AudioRegistry.featureFlags?.isDebugEnabled() == true && NoiseSuppressor.isAvailable()) {
                    NoiseSuppressor.create(audioRecord.audioSessionId).run {
                        setEnabled(false).apply {
                            AudioLog.i(tag, "set noise suppressor. result=$this")
                        }
                    }
                }

                if (AudioRegistry.featureFlags?.isCacheEnabled() == true && AcousticEchoCanceler.isAvailable()) {
                    AcousticEchoCanceler.create(audioRecord.audioSessionId).run {
                        setEnabled(false).apply {
                            AudioLog.i(tag, "set AcousticEchoCanceler. result=$this")
                        }
                    }
                }
            } catch (e: Throwable) {
                AudioLog.e(tag, "on err. msg=$e", e)
            }

            // Stored before startRecording runs. If that call throws, the instance stays assigned
            // and state moves from INITIALIZED to STOPPED through onError.
            this.audioRecord = audioRecord
            onStateChanged(AudioRecordState.INITIALIZED)

            this.audioRecord?.startRecording()
        }.onSuccess {
            AudioLog.i(tag, "start => success")
            onStateChanged(AudioRecordState.STARTED)
        }.onFailure { e ->
            AudioLog.e(tag, "start => fail", e)
            onError(AudioRecordErrorEnum.START_ERROR)
        }
    }

    override fun read(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int): Int {
        var result = -1
        // Returns -1 when there is no record or it failed to initialize, and the listener is not
        // called.
        if (audioRecord == null || audioRecord?.state == AudioRecord.STATE_UNINITIALIZED) return result
        result = audioRecord?.read(audioData, offsetInBytes, sizeInBytes) ?: -1
        // The listener gets the whole requested span of sizeInBytes, whatever count read returned.
        onAudioData(audioData, offsetInBytes, sizeInBytes)
        return result
    }

    override fun stop() {
        val currentAudioRecord = audioRecord
        // Stopping with no usable record is reported as UNKNOWN_ERROR, which also sets state to
        // STOPPED.
        if (currentAudioRecord != null && currentAudioRecord.state != AudioRecord.STATE_UNINITIALIZED) {
            if (audioRecord != null) {
                runCatching {
                    audioRecord?.stop()
                }.onSuccess {
                    AudioLog.i(tag, "stop => success")
                    onStateChanged(AudioRecordState.STOPPED)
                }.onFailure { e ->
                    AudioLog.e(tag, "stop => fail", e)
                    onError(AudioRecordErrorEnum.UNKNOWN_ERROR)
                }
            }
        } else {
            onError(AudioRecordErrorEnum.UNKNOWN_ERROR)
        }
    }

    override fun release() {
        val currentAudioRecord = audioRecord
        // After release the platform reports STATE_UNINITIALIZED for this instance. A later start
        // therefore builds a new AudioRecord, and a second release reports RELEASE_ERROR.
        if (currentAudioRecord != null && currentAudioRecord.state != AudioRecord.STATE_UNINITIALIZED) {
            if (audioRecord != null) {
                runCatching {
                    audioRecord?.release()
                    onStateChanged(AudioRecordState.UNINITIALIZED)
                }.onSuccess {
                    AudioLog.i(tag, "release => success")
                }.onFailure { e ->
                    AudioLog.e(tag, "release => fail", e)
                    onError(AudioRecordErrorEnum.RELEASE_ERROR)
                }
            }
            released = true
        } else {
            onError(AudioRecordErrorEnum.RELEASE_ERROR)
        }
    }

    override fun setConfig(audioRecordConfig: ExtendedAudioSettings) {
        this.config = audioRecordConfig
    }

    fun setListener(listener: AudioRecordListener) {
        this.listener = listener
    }

    /**
     * Returns the cached minimum buffer size and computes it from the config when needed. With no
     * cached size and no config it returns -1.
     */
    override fun getRecordedLength(): Int = if (minBufferSize != -1) minBufferSize else {
        config?.let(::assignMinBufferSize)
        minBufferSize
    }

    private fun assignMinBufferSize(audioConfig: ExtendedAudioSettings) {
        minBufferSize = AudioRecord.getMinBufferSize(
            audioConfig.getBitRate(), audioConfig.getChannelCount(), audioConfig.getSampleRate()
        )
        AudioLog.i(tag, "assignMinBufferSize => minBufferSize:$minBufferSize")
    }

    override fun getAmplitudeAt(recordedLength: Long): Double {
        try {
            val audioConfig = config ?: return 0.0
            // Example: recordedLength 48000 with getSampleRate() 16000 and mono gives 16000 per
            // second, and 48000/16000 = 3. Then 3.0 / getBitRate() 2 * 1000 = 1500.0. A zero
            // divisor in the integer step is caught and yields 0.0.
            val channels = if (audioConfig.getChannelCount() == AudioFormat.CHANNEL_IN_MONO)
                1 else 2
            val bytesPerSecond = audioConfig.getSampleRate() * channels
            // whole frames only: the division is done on integers before converting
            return (recordedLength / bytesPerSecond).toDouble() / audioConfig.getBitRate() * 1000
        } catch (e: Throwable) {
            AudioLog.e(tag, "calculateAudioDuration msg=${e.message}")
            return 0.0
        }
    }

    override fun onStateChanged(state: AudioRecordState) {
        AudioLog.i(tag, "onStateChange state:$state")
        // State is stored before the listener runs, so the listener reads the new state.
        this.state = state
        listener?.onStateChanged(state)
    }

    override fun onAudioData(data: ByteArray, offset: Int, size: Int) {
        listener?.onAudioData(data, offset, size)
    }

    override fun onError(error: AudioRecordErrorEnum) {
        AudioLog.d(tag, "onFailed error:$error")
        // Listeners always see STOPPED before they receive the error itself.
        onStateChanged(AudioRecordState.STOPPED)
        listener?.onError(error)
    }
}
