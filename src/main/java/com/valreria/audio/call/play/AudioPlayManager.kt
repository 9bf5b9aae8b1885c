/*
 * Plays PCM audio on an AudioTrack from a dedicated thread fed by a queue. Callers push
 * PlayQueueData items through onStatus, and the thread started by flush drains them, writing Play
 * frames in chunks through playData and moving waitState as Stop2 and Idle items arrive. The track
 * is built by createAudioTrack, started by play, and torn down by stop or setMuted, while listener
 * events go out through callbackDispatcher. Caller threads and the play thread share audioTrack,
 * waitState, dataWritten and needBreak, hence the @Volatile marks. flush must run before queued
 * data is played.
 */
package com.valreria.audio.call.play

import android.media.AudioTrack
import android.os.Build
import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.FlowAVKit
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.audio.call.play.control.PlayerControl
import com.valreria.audio.call.play.control.PlayerSession
import java.util.concurrent.LinkedBlockingQueue

internal open class AudioPlayManager(
    val realtimeCallParam: CallConfig,
    val upsample: Boolean = false,
    val audioSessionId: Int? = null,
    private val notificationPeriod: Int = 10
) : PlayerSession {
    /**
     * Suffixing the hash code keeps log lines from separate instances apart.
     */
    val logTag = "AudioPlayManager${hashCode()}"

    @Volatile
    var playThread: Thread? = null

    @Volatile
    var audioTrack: AudioTrack? = null

    /**
     * Set when playData starts writing and cleared by the play thread once the queue drains.
     */
    @Volatile
    var dataWritten = false

    /**
     * Set by release so that a running playData drops the rest of its data; the play thread resets
     * it before each item.
     */
    @Volatile
    var needBreak = false

    /**
     * Guards the marker callback so onStop fires once until a Stop2 item resets it.
     */
    @Volatile
    var firstFrameReached = false

    @Volatile
    var released = false

    /**
     * Unbounded queue filled by onStatus and drained by the play thread; pause and stop empty it.
     */
    val dataQueue = LinkedBlockingQueue<PlayQueueData>()

    /**
     * Play items are dropped while this is STOPPED or COMPLETE, and only a Stop2 item (to WAIT) or
     * setDataSource (to PAUSED) lets them through again.
     */
    @Volatile
    protected var waitState = Wait.INVALID
        set(value) {
            // Only real transitions are logged; assigning the same state again stays silent.
            if (field != value) {
                LoggerProxy.info(
                    logTag,
                    "waitPCM change, from: $field to $value"
                )
            }
            field = value
        }

    /**
     * Built on first use, with stereo following upsample so the track layout matches the doubled
     * samples.
     */
    protected val playConfig by lazy {
        FlowAVKit.createPlayConfig(
            stereo = upsample
        )
    }

    val threadName = "flow-audio-play-manager"

    val callbackDispatcher = PlayCallbackDispatcher()

    override fun addListener(callback: PlayerControl.PlayerListener) {
        callbackDispatcher.addCallback(callback)
    }

    override fun removeListener(callback: PlayerControl.PlayerListener) {
        callbackDispatcher.removeCallback(callback)
    }

    /**
     * Chunk size in bytes for playData writes and base of the track buffer; 1280 applies until
     * createAudioTrack computes a value.
     */
    @Volatile
    private var bufferSize = 1280

    protected open fun getBufferMultiplier(): Int = 1

    protected open fun computeBufferSize(): Int {
        val minBufferSize = AudioTrack.getMinBufferSize(
            playConfig.sampleRate,
            playConfig.channelConfig,
            playConfig.audioFormat
        )
        // getMinBufferSize returns a negative error code when the platform rejects the parameters,
        // so any result of zero or below falls back to playConfig.bufferSize.
        return if (minBufferSize <= 0) playConfig.bufferSize else minBufferSize
    }

    /**
     * Stops and releases the track, drops all listeners, stores muted in released and interrupts
     * the play thread; with muted true the loop also ends at its released check.
     */
    override fun setMuted(muted: Boolean) {
        LoggerProxy.debug(logTag, "audio play release")
        stop(true, true, "release")
        callbackDispatcher.clearCallbacks()
        try {
            released = muted
            playThread?.interrupt()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Reports the underrun count (-1 without a track), calls onStart and sets PAUSED, which still
     * admits Play items, then pauses the track.
     */
    override fun setDataSource(caller: String) {
        LoggerProxy.debug(logTag, "audio play pause, caller: $caller")
        PlayMonitor.stop(getUnderrunCount() ?: -1)
        callbackDispatcher.onStart()
        waitState = Wait.PAUSED
        try {
            audioTrack?.pause()
        } catch (e: IllegalStateException) {
            LoggerProxy.error(logTag, "AudioTrack error while pause.", e)
        }
    }

    /**
     * Play items are counted with PlayMonitor.onFrame before queuing.
     */
    override fun onStatus(data: PlayQueueData) {
        if (data is PlayQueueData.Play) {
            PlayMonitor.onFrame()
        }
        dataQueue.offer(data)
    }

    /**
     * True from the first write until the play thread finds the queue empty.
     */
    override fun isPlaying(): Boolean {
        return dataWritten
    }

    /**
     * Forces a fresh track and then starts the consumer thread.
     */
    override fun flush() {
        createAudioTrack(true)
        playThread = object : Thread(threadName) {
            override fun run() {
                super.run()
                // poll does not block, so an empty queue yields null and lands in the else branch.
                while (!isInterrupted && !released) {
                    try {
                        needBreak = false
                        when (val poll = dataQueue.poll()) {
                            is PlayQueueData.Stop2 -> {
                                firstFrameReached = false
                                waitState = Wait.WAIT
                                callbackDispatcher.onError()
                            }

                            is PlayQueueData.Play -> {
                                if (waitState != Wait.STOPPED && waitState != Wait.COMPLETE) {
                                    callbackDispatcher.onStatusChanged(poll)
                                    playData(poll.data, false)
                                } else {
                                    LoggerProxy.warn(
                                        "ROBINROBINROBIN",
                                        "playData, waitPCM == $waitState"
                                    )
                                }
                            }

                            is PlayQueueData.Idle -> {
                                // playData(null) writes nothing, because upsample returns null for
                                // null input.
                                waitState = Wait.DATA_END
                                playData(null, isIdle = true)
                                callbackDispatcher.onFinish()
                            }

                            else -> {
                                // ignore
                            }
                        }
                    } catch (e: InterruptedException) {
                        LoggerProxy.error(
                            logTag,
                            "InterruptedException.",
                            e
                        )
                        break
                    } catch (e: Exception) {
                        LoggerProxy.error(
                            logTag,
                            "unknown exception.",
                            e
                        )
                    }
                    // Example: after the items Play, Play and Idle the queue is empty and
                    // dataWritten is still true, so onResume fires and DATA_END becomes COMPLETE
                    // with onPause and PlayMonitor.stop.
                    if (dataQueue.size == 0 && dataWritten) {
                        dataWritten = false
                        callbackDispatcher.onResume()
                        if (waitState == Wait.DATA_END) {
                            waitState = Wait.COMPLETE
                            callbackDispatcher.onPause()
                            PlayMonitor.stop(getUnderrunCount() ?: -1)
                        }
                    }
                }
            }

        }
        try {
            playThread?.priority = Thread.MAX_PRIORITY
            // A failed start is only logged, and then nothing drains the queue.
            playThread?.start()
        } catch (e: Exception) {
            LoggerProxy.error(
                logTag,
                "AudioPlayManager start thread failed.",
                e
            )
        }
    }

    /**
     * The marker is set one frame past the current head, so onMarkerReached signals that the first
     * new frame played; periodic notifications every notificationPeriod frames (10 by default)
     * report the call's app key, session id and status to PlayMonitor.
     */
    private fun configureTrack(target: AudioTrack, caller: String) {
        target.positionNotificationPeriod = notificationPeriod
        target.notificationMarkerPosition = target.playbackHeadPosition + 1
        audioTrack?.setPlaybackPositionUpdateListener(object :
            AudioTrack.OnPlaybackPositionUpdateListener {
            override fun onMarkerReached(track: AudioTrack) {
                LoggerProxy.debug(logTag, "[$caller]:onMarkerReached")
                if (!firstFrameReached) {
                    LoggerProxy.debug(
                        logTag,
                        "[$caller]onMarkerReached first frame"
                    )
                    firstFrameReached = true
                    callbackDispatcher.onStop()
                }
            }

            override fun onPeriodicNotification(track: AudioTrack) {
                PlayMonitor.start(
                    realtimeCallParam.commonConfig.appKey,
                    realtimeCallParam.asrConfig.sessionId,
                    realtimeCallParam.status
                )
            }
        })
    }

    override fun createAudioTrack(force: Boolean) {
        // Without force, an existing track is kept.
        if (audioTrack != null && !force) return

        LoggerProxy.debug(logTag, "audio play createAudioTrack")

        try {
            bufferSize = computeBufferSize()
            LoggerProxy.debug(
                logTag,
                "createAudioTrack, minBufferSize=$bufferSize"
            )
            // The new track is built before the old one is released, so a throwing constructor
            // leaves the old track in place.
            val previous = audioTrack
            audioTrack = AudioTrack(
                playConfig.streamType,
                playConfig.sampleRate,
                playConfig.channelConfig,
                playConfig.audioFormat,
                bufferSize * getBufferMultiplier(),
                AudioTrack.MODE_STREAM,
                0
            )
            previous?.release()

            audioTrack?.let {
                configureTrack(it, "create")
            }
        } catch (e: Exception) {
            LoggerProxy.error(logTag, e.message, e)
        }
    }

    override fun play(
        flush: Boolean,
        create: Boolean,
        caller: String
    ) {
        LoggerProxy.debug(
            logTag,
            "audio play, playState: ${audioTrack?.playState}, earphone: ${FlowAVKit.depend.isEarphoneOn()}, flush: $flush, create: $create, caller: $caller"
        )
        // An existing track that is not STATE_INITIALIZED is rebuilt.
        if (audioTrack != null) {
            if (audioTrack?.state != AudioTrack.STATE_INITIALIZED) {
                LoggerProxy.debug(logTag, "audio play, init error")
                createAudioTrack(true)
            }
        }

        if (create && audioTrack == null) {
            createAudioTrack()
        }

        try {
            // AudioTrack.flush only discards data while the track is paused or stopped, hence the
            // pause first; the marker is then set again from the new head position.
            if (flush) {
                audioTrack?.pause()
                audioTrack?.flush()

                audioTrack?.let {
                    configureTrack(it, "flush")
                }
            }
            audioTrack?.play()
        } catch (e: IllegalStateException) {
            LoggerProxy.error(
                logTag,
                "AudioTrack error while play.",
                e
            )
        } catch (e: Exception) {
            LoggerProxy.error(logTag, e.message, e)
        }
    }

    /**
     * Drops only queued items; audio already written to the track keeps playing.
     */
    override fun pause() {
        dataQueue.clear()
    }

    /**
     * Tells listeners whether data had been written, stops and releases the track and calls play,
     * then sets needBreak so a running playData leaves its data.
     */
    override fun release() {
        LoggerProxy.debug(logTag, "audio play restart")
        callbackDispatcher.onMuteChanged(dataWritten)
        stop(immediate = true, release = true, "interrupt")
        play(caller = "interrupt")
        needBreak = true
    }

    override fun stop(immediate: Boolean, release: Boolean, caller: String) {
        LoggerProxy.debug(
            logTag,
            "audio play stop, immediate: $immediate, release: $release."
        )
        PlayMonitor.stop(getUnderrunCount() ?: -1)
        // STOPPED makes the play thread drop Play items until a Stop2 arrives.
        waitState = Wait.STOPPED
        try {
            dataQueue.clear()
            // The immediate path pauses first so that flush discards buffered audio before stop.
            if (immediate) {
                audioTrack?.pause()
                audioTrack?.flush()
                audioTrack?.stop()
            } else {
                audioTrack?.stop()
                audioTrack?.flush()
            }
        } catch (e: IllegalStateException) {
            LoggerProxy.error(logTag, "AudioTrack error while stop.", e)
        }

        if (release) {
            try {
                audioTrack?.release()
                audioTrack = null
            } catch (e: IllegalStateException) {
                LoggerProxy.error(logTag, "AudioTrack release while stop.", e)
            } finally {
                // Nulled in finally as well, so the field is cleared even when release throws.
                audioTrack = null
            }
        }
    }

    // Duplicates each 16-bit sample, halving the copy's level when no earphone is in use
    protected open fun upsample(data: ByteArray?, isIdle: Boolean): ByteArray? {
        // Input must hold whole 16-bit samples, as data[i + 1] is read for each even i.
        if (data == null) {
            return null
        }
        // Example: a sample of 4096 without an earphone becomes the pair 4096, 2048, so 2 input
        // bytes give 4; shr keeps the sign, so -4096 gives -2048.
        return if (upsample) {
            val newData = ByteArray(data.size * 2)

            var j = 0
            for (i in data.indices step 2) {
                val a = bytesToShort(data[i], data[i + 1])
                val b = if (!FlowAVKit.depend.isEarphoneOn()) {
                    a.toInt() shr 1
                } else {
                    a.toInt()
                }
                val bytes = shortToBytes(b.toShort())
                newData[j] = data[i]
                newData[j + 1] = data[i + 1]
                newData[j + 2] = bytes[0]
                newData[j + 3] = bytes[1]
                j += 4
            }
            return newData
        } else {
            data
        }
    }

    /**
     * Writes in chunks of at most bufferSize bytes, e.g. 3000 bytes go out as 1280, 1280 and 440
     * when each write is accepted whole.
     */
    fun playData(bytes: ByteArray?, isIdle: Boolean) {
        val data = upsample(bytes, isIdle) ?: return

        dataWritten = true

        var i = 0
        while (i < data.size) {
            // A missing track or a break request waits briefly and drops the rest of the data.
            if (audioTrack == null || needBreak) {
                Thread.sleep(50)
                LoggerProxy.warn(
                    logTag,
                    "[playData] AudioTrack null break. needBreak:$needBreak"
                )
                break
            }
            val audioTrack = audioTrack ?: break

            val writeSize = bufferSize.coerceAtMost(data.size - i)
            if (writeSize > 0) {
                // Each chunk reaches onAudioData before the write, so a retried offset is sent
                // again; onAudioWritten gets only the bytes that were accepted.
                callbackDispatcher.onAudioData(
                    data.copyOfRange(
                        i,
                        i + writeSize
                    )
                )
            }
            if (data.isEmpty() || writeSize <= 0) {
                continue
            }
            val written = audioTrack.write(
                data,
                i,
                writeSize
            )
            // A negative result is an AudioTrack error code and zero means nothing was accepted;
            // both wait and retry the same offset.
            if (written < 0) {
                Thread.sleep(50)
                LoggerProxy.warn(
                    logTag,
                    "[playData] AudioTrack write data error, errorCode: $written."
                )
                continue
            } else if (written == 0) {
                Thread.sleep(10)
                continue
            }
            callbackDispatcher.onAudioWritten(data.copyOfRange(i, i + written))
            // A partial write advances only by the accepted count.
            i += written
        }
    }

    private fun bytesToShort(byte1: Byte, byte2: Byte): Short {
        // Little-endian: byte1 is the low byte, so 0x34, 0x12 gives 0x1234.
        return ((byte1.toInt() and 0xFF) or ((byte2.toInt() and 0xFF) shl 8)).toShort()
    }

    private fun shortToBytes(value: Short): ByteArray {
        val byte1 = (value.toInt() and 0xFF).toByte()
        // shr keeps the sign, and toByte keeps the low 8 bits as the high byte.
        val byte2 = (value.toInt() shr 8).toByte()
        return byteArrayOf(byte1, byte2)
    }

    /**
     * underrunCount needs API 24; older devices report 0, and null means there is no track, which
     * callers map to -1.
     */
    open fun getUnderrunCount(): Int? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                audioTrack?.underrunCount
            } else {
                LoggerProxy.debug(
                    logTag,
                    "getUnderRunCountThis device does not support the required API level."
                )
                0
            }
        } catch (e: IllegalStateException) {
            LoggerProxy.error(logTag, "get AudioTrack UnderRunCount error ", e)
            0
        }
    }

    /**
     * Idle sets DATA_END, which the play thread turns into COMPLETE once the queue drains.
     */
    protected enum class Wait {
        INVALID,
        WAIT,
        DATA_END,
        STOPPED,
        COMPLETE,
        PAUSED,
        RESUME
    }

}
