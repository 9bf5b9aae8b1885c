/*
 * Plays short audio clips from the oral_practice assets through one shared MediaPlayer.
 * playAssetFiles cancels any running sequence and launches a Main-scope coroutine that plays each
 * clip in turn, suspending on playAsset until completion, an error or an exception resumes it.
 * pause and resume toggle shouldPlay, which also decides whether a freshly prepared clip starts.
 * After release the scope is cancelled and playAsset returns at once.
 */
package com.bytedance.edu.tutor.study.util

import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.bytedance.edu.tutor.coroutine.resumeSafely
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class OralPracticeAudioPlayer {
    /**
     * Every clip resets this one player, so only one clip sounds at a time.
     */
    val mediaPlayer = MediaPlayer()
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var playJob: Job? = null
    private var released = false
    private var prepared = false
    /**
     * Cleared by pause so a clip prepared while paused waits for resume() instead of starting.
     */
    private var shouldPlay = true

    companion object {
        private const val TAG = "OralPracticeAudioPlayer"
    }

    fun preloadAssets() {
        val context = AppContext.context
        val assets = arrayOf(
            "oral_practice/ready.mp3",
            "oral_practice/go.mp3"
        )
        assets.forEach { asset ->
            try {
                // Each descriptor is only opened and closed; nothing is kept.
                context.assets.openFd(asset).close()
            } catch (ignored: Throwable) {
                // Best-effort preload only.
            }
        }
    }

    fun playReadyGo() {
        playAssetFiles("ready.mp3", "go.mp3")
    }

    fun playAnswerFeedback(correct: Boolean) {
        if (correct) {
            playAssetFiles("answer_right.mp3")
        } else {
            playAssetFiles("answer_wrong.mp3")
        }
    }

    fun playComplete() {
        playAssetFiles("complete.mp3")
    }

    fun playBgm() {
        // MediaPlayer does not call the completion listener while looping, so this job stays
        // suspended until the next playAssetFiles or release cancels it.
        playAssetFiles("bgm.mp3",loop = true)
    }

    fun resume() {
        try {
            shouldPlay = true
            // With nothing prepared yet, the next playAsset starts playback itself because
            // shouldPlay is now true.
            if (prepared && !mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        } catch (ignored: Throwable) {
        }
    }

    fun pause() {
        try {
            shouldPlay = false
            if (prepared && mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
        } catch (ignored: Throwable) {
        }
    }

    private fun playAssetFiles(vararg asset: String, loop: Boolean = false) {
        // Cancelling the old job runs its continuation's cancellation handler, which stops the
        // player before the new sequence starts.
        if (playJob?.isActive == true) {
            playJob?.cancel()
        }
        playJob = scope.launch {
            // E.g. playReadyGo: go.mp3 starts only after ready.mp3's completion resumes the first
            // continuation.
            asset.forEach {
                suspendCancellableCoroutine<Unit> { continuation ->
                    playAsset("oral_practice/$it", loop, continuation)
                }
            }
        }
    }

    // 播放音频
    fun playAsset(
        asset: String,
        loop: Boolean,
        continuation: CancellableContinuation<Unit>
    ) {
        if (released) {
            continuation.resumeSafely(Unit)
            return
        }
        try {
            // A clip requested while another is still sounding is skipped by resuming at once.
            if (mediaPlayer.isPlaying) {
                // Already playing
                continuation.resumeSafely(Unit)
                return
            }
        } catch (ignored: Throwable) {
        }
        val context = AppContext.context
        var fileDescriptor: AssetFileDescriptor? = null
        try {
            // Registered before any setup so a cancel during loading still stops the player.
            continuation.invokeOnCancellation {
                try {
                    mediaPlayer.stop()
                } catch (ignored: Throwable) {
                    // Ignore if MediaPlayer is already stopped or released
                }
            }
            fileDescriptor = context.assets.openFd(asset)
            // Returns the player to idle so a new data source can be set after a previous clip.
            mediaPlayer.reset()
            mediaPlayer.isLooping = loop
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    // USAGE_MEDIA: 多媒体播放场景
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    // CONTENT_TYPE_UNKNOWN: 内容类型为未知音频
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .build()
            )
            mediaPlayer.setDataSource(
                fileDescriptor.fileDescriptor,
                fileDescriptor.startOffset,
                fileDescriptor.length,
            )
            // Returning false makes MediaPlayer also call the completion listener after this one.
            mediaPlayer.setOnErrorListener { _, what, extra ->
                continuation.resumeSafely(Unit)
                ALog.e(TAG, "play onError: what=$what, extra=$extra")
                false
            }
            mediaPlayer.setOnCompletionListener {
                continuation.resumeSafely(Unit)
            }
            // Synchronous prepare, so this blocks the main thread until the clip is ready.
            mediaPlayer.prepare()
            prepared = true
            // 已暂停时不启动，等待 resume()
            if (shouldPlay) {
                mediaPlayer.start()
            }
        } catch (e: Exception) {
            ALog.e(TAG, "play audio error:$asset", e)
            continuation.resumeSafely(Unit)
        } finally {
            try {
                // MediaPlayer lets the caller close the descriptor once setDataSource returns.
                fileDescriptor?.close()
            } catch (ignored: Throwable) {
            }
        }
    }

    fun release() {
        // The flag goes first so any playAsset reached later resumes without touching the player;
        // cancelling the scope stops it through the cancellation handlers.
        released = true
        scope.cancel()
        playJob = null
        try {
            mediaPlayer.release()
        } catch (ignored: Throwable) {
        }
    }
}
