/*
 * Keeps the process-wide setup for the audio call kit. initialize stores the dependency and its
 * settings under a lock on the initialized flag, then marks the kit ready. It also starts a copy
 * of a bundled AEC model from assets to AecEngine.modelPath. The settings and depend getters take
 * the same lock and throw IllegalStateException until initialize has succeeded, so initialize must
 * come first. Two factory methods build fixed 16-bit PCM playback and recording configs.
 */
package com.valreria.audio.call

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaRecorder
import com.valreria.audio.call.aec.AecEngine
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.audio.call.play.AudioPlayConfig
import com.valreria.audio.call.record.AudioRecorderConfig
import com.valreria.im.ImSdkChecker
import com.valreria.im.internal.util.launchInScope
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FlowAVKit {
    /**
     * The flag is also the lock object that guards every read and write of the two lateinit
     * fields.
     */
    private val initialized = AtomicBoolean(false)

    private lateinit var settingsConfig: FlowAVKitSettings

    private lateinit var curDepend: FlowAVKitDepend

    val settings : FlowAVKitSettings
        get() {
            synchronized(initialized) {
                // Gives a clear IllegalStateException instead of an uninitialized lateinit access.
                check(initialized.get()) { "FlowAVKit not init" }
                return settingsConfig
            }
        }

    val depend: FlowAVKitDepend
        get() {
            synchronized(initialized) {
                check(initialized.get()) { "FlowAVKit not init" }
                return curDepend
            }
        }

    fun initialize(context: Context, depend: FlowAVKitDepend) {
        synchronized(initialized) {
            // Throws before any state is written, so a failed call leaves the kit uninitialized. A
            // later successful call replaces both fields.
            if (!ImSdkChecker.isAvailable()) {
                throw IllegalStateException("FlowAVSDK initialize failed")
            }
            settingsConfig = depend.settings
            curDepend = depend
            initialized.set(true)

            launchInScope {
                prepareAecModel(context)
            }
        }
    }

    suspend fun prepareAecModel(context: Context) {
        try {
            val dest = File(AecEngine.modelPath)
            // An existing file counts as done. The temp-then-rename step below keeps a
            // half-written copy from ever sitting at this path.
            if(dest.exists()) {
                return
            }
            withContext(Dispatchers.IO) {
                // write to a temporary file first, then move it into place
                val savePath =
                    File(dest.parentFile, UUID.randomUUID().toString())
                // The temp file shares dest's directory, so the rename stays within one directory.
                savePath.parentFile?.mkdirs()
                context.assets.open("aec16k_deepvqe_v3_ftgru_doubao_bytenn_v1.0.model")
                    .use { inStream ->
                        FileOutputStream(savePath).use { outStream ->
                            inStream.copyTo(outStream)
                        }
                    }
                dest.parentFile?.mkdirs()
                // If the rename fails, dest still does not exist, so a later call repeats the
                // copy.
                savePath.renameTo(dest)
            }
        } catch (t: Throwable) {
            // Any throwable is logged and swallowed, so callers never see a failure.
            LoggerProxy.d(TAG, "[prepareAecModel] error: $t")
        }
    }

    fun createPlayConfig(stereo: Boolean, sampleRate: Int? = null) : AudioPlayConfig {
        // Example: stereo=true with sampleRate=null gives buffer 2560, 24000 Hz and
        // CHANNEL_OUT_STEREO. Mono halves the buffer to 1280.
        val playConfig = AudioPlayConfig(
            streamType = AudioManager.STREAM_MUSIC,
            bufferSize = if(stereo) 2560 else 1280,
            sampleRate = sampleRate ?: 24000,
            channelConfig = if(stereo) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO,
            audioFormat = AudioFormat.ENCODING_PCM_16BIT
        )
        return playConfig
    }

    fun createRecordConfig(stereo: Boolean) : AudioRecorderConfig {
        // Recording always uses 16000 Hz from the microphone. Only the channel layout depends on
        // stereo.
        return AudioRecorderConfig(
            sampleRate = 16000,
            channel = if(stereo) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO,
            format = AudioFormat.ENCODING_PCM_16BIT,
            source = MediaRecorder.AudioSource.MIC,
        )
    }

    private val TAG = "FlowAVKit"
}
