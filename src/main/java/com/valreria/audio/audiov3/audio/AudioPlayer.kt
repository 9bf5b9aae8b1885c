/*
 * Plays streamed PCM audio through an AudioTrack using a small state machine. setConfig must come
 * first. start builds and plays the track from STOPPED or resumes it from PAUSED, write feeds
 * bytes while STARTED or PAUSED, pause and resume toggle between those two, and stop tears
 * everything down back to STOPPED. Each transition is reported to the listener, and failures reach
 * it as error codes. The byte count kept by write lets isPlaying compare written audio with the
 * playback head, and startPlayWatcher hands the live track to AudioPlayerWatcher, which stop later
 * detaches.
 */
package com.valreria.audio.audiov3.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.valreria.audio.audiov3.AudioRegistry
import com.valreria.audio.audiov3.audio.player.AudioPlayerErrorEnum
import com.valreria.audio.audiov3.audio.player.AudioPlayerListener
import com.valreria.audio.audiov3.audio.player.AudioPlayerState
import com.valreria.audio.audiov3.config.settings.basic.BasicAudioSettings
import com.valreria.audio.audiov3.log.AudioLog
import com.valreria.audio.audiov3.reporter.lagging.PlaybackReportHelper.PlaybackReporter
import com.valreria.audio.audiov3.tracing.TtsTracer
import com.valreria.audio.flow.AudioPlayerConfig
import com.valreria.audio.settings.strategy.AudioPlayWatcherStrategy

class AudioPlayer : com.valreria.audio.audiov3.audio.player.AudioPlayer {
    private val TAG = "AudioPlayer"

    /**
     * Volatile, so a state change is visible to every thread that reads it, including callers of
     * getState.
     */
    @Volatile
    private var state = AudioPlayerState.STOPPED
    private var listener: AudioPlayerListener? = null
    private var audioTrack: AudioTrack? = null
    /**
     * Set by start from AudioTrack.getMinBufferSize and also used as the track's buffer size; it
     * stays 0 until the first start and is what getBufferSize returns.
     */
    private var minBufferSize = 0
    private var config: BasicAudioSettings? = null
    /**
     * Running total of bytes the track accepted since the last successful stop; isPlaying converts
     * it to frames.
     */
    private var bytesWritten = 0

    @Volatile
    private var startRequested = false
    private var errorReporter: TtsTracer? = null

    override fun setTracer(errorReporter: TtsTracer) {
        this.errorReporter = errorReporter
    }

    override fun setListener(listener: AudioPlayerListener) {
        this.listener = listener
    }

    override fun start() {
        startRequested = false

        when (state) {
            AudioPlayerState.STOPPED -> {
                config?.let {
                    minBufferSize = AudioTrack.getMinBufferSize(
                        it.bitRate,
                        it.channelCount,
                        it.sampleRate
                    )

                    // getMinBufferSize returns a negative error code for parameters it cannot
                    // support, so anything below 1 aborts with INIT_ERROR before any track is
                    // built.
                    if (minBufferSize < 1) {
                        AudioLog.e(TAG, "mMinBufferSize is invalid :$minBufferSize")
                        listener?.onError(AudioPlayerErrorEnum.INIT_ERROR)
                        return
                    }

                    // If the constructor or play throws, the half-built track is released and
                    // dropped so a later start begins from scratch, and state stays STOPPED.
                    try {
                        audioTrack = AudioTrack(
                            AudioManager.STREAM_MUSIC,
                            it.bitRate,
                            it.channelCount,
                            it.sampleRate,
                            minBufferSize,
                            AudioTrack.MODE_STREAM
                        )
                        audioTrack?.play()
                    } catch (e: Exception) {
                        errorReporter?.setError(true, "init AudioTrack err. msg=${e.message}")
                        AudioRegistry.logSink?.logException(e)
                        AudioLog.e(TAG, "audio start exception $e")
                        audioTrack?.release()
                        audioTrack = null
                        listener?.onError(AudioPlayerErrorEnum.START_ERROR)
                        return
                    }

                    AudioLog.d(TAG, "minBufferSize is $minBufferSize")
                }

                // Reached when config was never set, because the let block above is skipped; a
                // config that passed the checks above falls through to STARTED.
                if (config == null || minBufferSize == 0) {
                    AudioLog.e(TAG, "config is null, pls config before start")
                    errorReporter?.setError(
                        true,
                        "init AudioTrack err. config is null=${config == null} " +
                            ", mMinBufferSize =$minBufferSize"
                    )
                    listener?.onError(AudioPlayerErrorEnum.START_ERROR)
                    return
                }

                // State changes only after the track is playing, so write rejects data until this
                // point.
                state = AudioPlayerState.STARTED
                listener?.onStateChanged(AudioPlayerState.STARTED)
                AudioLog.d(TAG, "start to play")
            }

            // start on a paused player acts like resume: a failing play is only logged, and the
            // state still moves to STARTED.
            AudioPlayerState.PAUSED -> {
                try {
                    audioTrack?.play()
                } catch (e: Exception) {
                    AudioRegistry.logSink?.logException(e)
                    AudioLog.e(TAG, "audio pause->play exception $e")
                }
                state = AudioPlayerState.STARTED
                listener?.onStateChanged(AudioPlayerState.STARTED)
                AudioLog.d(TAG, "continue to play")
            }

            else -> {
                AudioLog.d(TAG, "player already stated, current state $state")
            }
        }
    }

    /**
     * Accepted in PAUSED as well, so data can still be handed to the track while playback is held;
     * in STOPPED the data is dropped with WRITE_ERROR.
     */
    override fun write(data: ByteArray, offset: Int, length: Int) {
        if (state != AudioPlayerState.STARTED && state != AudioPlayerState.PAUSED) {
            AudioLog.e(TAG, "player not started, current state $state")
            listener?.onError(AudioPlayerErrorEnum.WRITE_ERROR)
            return
        }

        // A missing track counts as 0 bytes and negative AudioTrack error codes are not added, so
        // bytesWritten grows only by what the track accepted.
        val written = audioTrack?.write(data, offset, length) ?: 0
        if (written > 0) {
            bytesWritten += written
        }
    }

    /**
     * Returns true once the playback head has reached every frame written so far, meaning the
     * written audio has played out. The divisor is 1, 2 or 4 bytes per frame, taken from the
     * config checks. For example, at 4 bytes per frame, 8000 bytes written gives 2000 frames, so a
     * head position of 1500 returns false and 2000 returns true.
     */
    override fun isPlaying(): Boolean {
        val playedFrame = audioTrack?.playbackHeadPosition ?: 0
        var bytesPerSample =
            if (config?.sampleRate == AudioFormat.ENCODING_PCM_16BIT) 2 else 1
        bytesPerSample *= if ((config?.channelCount ?: 0) == AudioFormat.CHANNEL_OUT_MONO) 1 else 2
        val totalPlayedFrame = bytesWritten / bytesPerSample
        return playedFrame >= totalPlayedFrame
    }

    /**
     * Only valid from PAUSED; like pause, it moves the state even when the track call throws, and
     * records the failure on the tracer.
     */
    override fun resume() {
        if (state != AudioPlayerState.PAUSED) {
            AudioLog.e(TAG, "player not paused, current state $state")
            return
        }
        try {
            audioTrack?.play()
        } catch (e: Exception) {
            AudioRegistry.logSink?.logException(e)
            AudioLog.e(TAG, "audio resume exception $e")
            errorReporter?.setError(true, "resume AudioTrack error. msg=${e.message}")
        }
        state = AudioPlayerState.STARTED
        listener?.onStateChanged(AudioPlayerState.STARTED)
    }

    override fun pause() {
        if (state != AudioPlayerState.STARTED) {
            AudioLog.e(TAG, "player not started, current state $state")
            return
        }
        try {
            audioTrack?.pause()
        } catch (e: Exception) {
            AudioRegistry.logSink?.logException(e)
            errorReporter?.setError(true, "pause AudioTrack error. msg=${e.message}")
            AudioLog.e(TAG, "audio pause exception $e")
        }
        state = AudioPlayerState.PAUSED
        listener?.onStateChanged(AudioPlayerState.PAUSED)
    }

    override fun stop() {
        if (state == AudioPlayerState.STOPPED) {
            AudioLog.e(TAG, "player not started, current state $state")
            return
        }

        // State is set to STOPPED first, so writes arriving during teardown are rejected.
        state = AudioPlayerState.STOPPED
        AudioLog.d(TAG, "stop player $state")
        // Must run before release, because the watcher ignores a track that is no longer
        // initialized and would then neither detach its listener nor report lags.
        AudioPlayerWatcher.stop(audioTrack)

        try {
            // pause, flush and stop run only on a playing track, discarding unplayed data; release
            // runs in every case.
            if (audioTrack?.state == AudioTrack.STATE_INITIALIZED
                && audioTrack?.playState == AudioTrack.PLAYSTATE_PLAYING
            ) {
                audioTrack?.pause()
                audioTrack?.flush()
                audioTrack?.stop()
            }
            audioTrack?.release()
            bytesWritten = 0
        } catch (e: Exception) {
            errorReporter?.setError(true, "Release AudioTrack error. msg=${e.message}")
            AudioLog.e(TAG, "Release AudioTrack error", e)
        }

        // The reference is cleared and STOPPED is reported even when release threw.
        audioTrack = null
        listener?.onStateChanged(AudioPlayerState.STOPPED)
    }

    /**
     * Any other BasicAudioSettings is ignored without notice, leaving the earlier config or null,
     * and start rejects null.
     */
    override fun setConfig(config: BasicAudioSettings) {
        if (config is AudioPlayerConfig) {
            this.config = config
        }
    }

    override fun getState(): AudioPlayerState {
        return state
    }

    override fun getBufferSize(): Int {
        return minBufferSize
    }

    fun getErrorReporter(): TtsTracer? {
        return errorReporter
    }

    /**
     * Does nothing unless start has built an initialized track; the strategy supplies the
     * notification period and both lag thresholds in the order AudioPlayerWatcher.start takes
     * them.
     */
    fun startPlayWatcher(
        audioPlayWatcherStrategy: AudioPlayWatcherStrategy,
        reporter: PlaybackReporter,
        ttsTracer: TtsTracer?
    ) {
        if (audioTrack == null || audioTrack?.state == AudioTrack.STATE_UNINITIALIZED) {
            return
        }
        audioTrack?.let {
            AudioPlayerWatcher.start(
                audioPlayWatcherStrategy.ameInterval,
                audioPlayWatcherStrategy.minerReportDuration,
                audioPlayWatcherStrategy.largeReportDuration,
                it,
                reporter,
                ttsTracer
            )
        }
    }
}
