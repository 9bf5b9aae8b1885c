/*
 * Plays bundled transparent robot video animations one after another from a step queue. Each
 * public play method cancels pending coroutine work, clears the queue, enqueues its steps and
 * calls playNextStep. playNextStep takes one step, unzips its asset into a per-version cache
 * directory off the main thread, loads the config beside the video and hands both to the alpha
 * player. A non-looping step advances the queue from the player's end callback, while a looping
 * step keeps playing until another sequence starts. Detaching from the window cancels the
 * coroutines and releases the player, so the next play runs setup again.
 */
package com.bytedance.edu.tutor.tab.tutor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.framework.base.vm.ViewModelUtil
import com.bytedance.edu.tutor.player.alphaplayer.loadFromFile
import com.bytedance.edu.tutor.player.alphaplayer.AlphaPlayerWidget
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.security.android.polaris.PolarisFile
import com.ss.android.agilelogger.ALog
import java.io.File
import java.io.IOException
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext

/**
 * 按步骤队列依次播放机器人透明视频动画的视图
 */
class BotAnimCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {}

    /**
     * assetName is the zip file opened from the app assets; getVideoPath unpacks it into a
     * directory named after it without the ".zip" suffix.
     */
    enum class Anim(val assetName: String, val isAudioEnabled: Boolean = false) {
        SLOGAN("动效1.zip", true),
        FUNC_INTRO("动效2.zip", true),
        NATURAL("动效3.zip", false),
        THINKING("动效4.zip", false)
    }

    /**
     * When loop is true, the end callback does not advance the queue, so each sequence here puts
     * its looping step last.
     */
    private data class PlayStep(val anim: Anim, val loop: Boolean = false)

    private lateinit var alphaPlayer: AlphaPlayerWidget
    /**
     * This is reset on detach because release discards the player's setup, so the next play must
     * call setup with a lifecycle owner again.
     */
    private var setupDone: Boolean = false

    /**
     * This turns true when a step is taken off the queue. It turns false when the queue is empty,
     * on reset, or when no lifecycle owner is found.
     */
    private var playing = false
    private val stepQueue = LinkedList<PlayStep>()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Detach cancels only the
     * children, so the scope still works after the view is attached again.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        LayoutInflater.from(context).inflate(R.layout.tutor_bot_anim_compat_layout, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // alphaPlayer is lateinit and is assigned only here; reset and onDetachedFromWindow read
        // it without a check.
        alphaPlayer = findViewById(R.id.bot_ani_view)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
        alphaPlayer.release()
        setupDone = false
        ALog.i("BotAnimCompat", "onDetachedFromWindow")
    }

    fun playNewUserGuide() {
        startSequence(
            listOf(
                PlayStep(Anim.SLOGAN),
                PlayStep(Anim.NATURAL),
                PlayStep(Anim.FUNC_INTRO),
                PlayStep(Anim.NATURAL, loop = true)
            )
        )
        ALog.d("BotAnimCompat", "playNewUserGuide")
    }

    fun playExplanationGeneration() {
        startSequence(
            listOf(
                PlayStep(Anim.THINKING),
                PlayStep(Anim.NATURAL, loop = true)
            )
        )
        ALog.d("BotAnimCompat", "playExplanationGeneration")
    }

    fun playNormalStatus() {
        startSequence(listOf(PlayStep(Anim.NATURAL, loop = true)))
        ALog.d("BotAnimCompat", "playNormalStatus")
    }

    fun reset() {
        playing = false
        stepQueue.clear()
        alphaPlayer.resetPlayback()
    }

    fun isPlaying(): Boolean = playing

    private fun startSequence(steps: List<PlayStep>) {
        // Cancelling first stops an earlier sequence's in-flight path lookup from starting its
        // video after the new sequence begins.
        scope.coroutineContext.cancelChildren()
        reset()
        stepQueue.addAll(steps)
        playNextStep()
    }

    fun playNextStep() {
        if (stepQueue.isEmpty()) {
            playing = false
            return
        }
        playing = true

        val step = stepQueue.poll() ?: return

        ViewModelUtil.safeLaunch(scope) {
            val videoPath = withContext(Dispatchers.IO) {
                getVideoPath(step.anim)
            }

            if (videoPath != null) {
                // The config is expected beside the video in the same unpacked directory, e.g.
                // ".../anim/100000/X/output.mp4" becomes ".../anim/100000/X/config.json".
                val configPath = videoPath.replace("output.mp4", "config.json")
                val config = configPath.loadFromFile()

                if (config == null) {
                    ALog.e("BotAnimCompat", "Failed to parse config file: $configPath")
                    // A broken config skips only this step; the recursive call goes on to the next
                    // queued step.
                    playNextStep()
                    return@safeLaunch
                }

                val owner = findViewTreeLifecycleOwner()
                if (owner != null) {
                    if (!setupDone) {
                        alphaPlayer.setup(owner)
                        setupDone = true
                    }

                    alphaPlayer.play(config, videoPath, step.loop)
                    ALog.d("BotAnimCompat", "play video: $videoPath")

                    // The callback is set after play for each step. For a looping step it does
                    // nothing, so the queue stops there.
                    alphaPlayer.setOnEndCallback {
                        if (!step.loop) {
                            playNextStep()
                        }
                    }
                } else {
                    ALog.e("BotAnimCompat", "LifecycleOwner not found, cannot play video.")
                    // The remaining steps stay queued but are not played until a new sequence or
                    // playNextStep call.
                    playing = false
                }
            } else {
                ALog.e("BotAnimCompat", "Failed to get video path for: ${step.anim.assetName}")
                playNextStep()
            }
        }
    }

    private suspend fun getVideoPath(anim: Anim): String? = withContext(Dispatchers.IO) {
        try {
            // Cache layout is cacheDir/live_tutor/tab/anim/<versionCode>/<asset name without
            // .zip>/, so a new app version unpacks fresh copies.
            val baseDir = File(context.cacheDir, "live_tutor/tab/anim")
            val appInfoService = getService<AppInfoService>()
            // If the service or its version code is null, 100000 is used as the directory name.
            val currentVersionCode = appInfoService?.getUpdateVersionCode() ?: 100000

            val versionDir = File(baseDir, currentVersionCode.toString())
            val zipCacheFile = File(versionDir, anim.assetName.removeSuffix(".zip"))

            // 清理旧版本的缓存目录
            baseDir.listFiles()?.forEach { oldVersionDir ->
                if (oldVersionDir.isDirectory && oldVersionDir.name != currentVersionCode.toString()) {
                    oldVersionDir.deleteRecursively()
                }
            }

            // walk searches every depth, so output.mp4 may sit in a subfolder of the archive. A
            // hit skips unzipping entirely.
            val existingVideo = zipCacheFile.walk().find { it.name == "output.mp4" }
            if (existingVideo != null && existingVideo.exists()) {
                return@withContext existingVideo.absolutePath
            }

            // A folder without output.mp4 may hold a partly unpacked archive, so it is wiped
            // before extracting again.
            if (zipCacheFile.exists()) {
                zipCacheFile.deleteRecursively()
            }
            zipCacheFile.mkdirs()

            context.assets.open(anim.assetName).use { inputStream ->
                PolarisFile.safeUnzip(inputStream, zipCacheFile)
            }

            // This returns null if the archive holds no output.mp4, and the caller then skips the
            // step.
            return@withContext zipCacheFile.walk().find { it.name == "output.mp4" }?.absolutePath
        } catch (e: IOException) {
            ALog.e("BotAnimCompat", "Failed to unzip and cache asset: ${anim.assetName}", e)
            null
        }
    }
}
