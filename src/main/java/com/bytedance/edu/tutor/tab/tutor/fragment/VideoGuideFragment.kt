/*
 * Shows a skippable guide video from a bundled asset and reports whether it finished or was
 * skipped. initData copies the asset to the cache directory off the main thread and publishes its
 * file URI into a state flow. The observer set up in initObservers loads that URI into the player
 * and starts it if the fragment is already resumed; otherwise onResume starts it. A tap on the
 * sound icon toggles mute, and completion or the skip text calls onFinished.
 */
package com.bytedance.edu.tutor.tab.tutor.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.live_tutor.state.LiveTutorPlaybackState
import com.bytedance.edu.tutor.player.Complete
import com.bytedance.edu.tutor.player.SimpleVideoView
import com.bytedance.edu.tutor.player.VideoPlayerUtils
import com.bytedance.edu.tutor.player.VideoStatus
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.callback.PlayerCallbacks
import com.bytedance.edu.tutor.player.source.impl.VideoUrlSource
import com.bytedance.edu.tutor.settings.LiveTutorConfigSettings
import com.bytedance.edu.tutor.tab.tutor.databinding.TutorTabVideoGuideLayoutBinding
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setViewSize
import com.bytedance.edu.tutor.ui.ViewClickUtils
import com.bytedance.edu.tutor.utils.LogHelper
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VideoGuideFragment : BaseFragment() {
    /**
     * Inflated on first access and kept for the fragment's whole lifetime, so every onCreateView
     * call returns the same root view.
     */
    private val bindingLazy = lazy { TutorTabVideoGuideLayoutBinding.inflate(layoutInflater) }

    private val binding
        get() = bindingLazy.value

    /**
     * Stays null until the asset copy succeeds; the observer and onResume both treat null as
     * "video not ready".
     */
    private val videoUriFlow = MutableStateFlow<Uri?>(null)

    /**
     * Receives true when playback reaches Complete and false when the skip text is tapped.
     */
    var onFinished: ((Boolean) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun initView() {
        // Posted so it runs after layout, when the player's width and height are measured rather
        // than zero.
        binding.root.post { adjustVideoAspectRatio(binding.videoPlayer) }
        val imageView = binding.imageView
        imageView.setClickListener {
            // Selected means sound on, so the player is muted with the inverse of the new
            // selection.
            imageView.isSelected = !imageView.isSelected
            VideoPlayerUtils.setMuted(binding.videoPlayer, !imageView.isSelected)
        }
        ViewClickUtils.trackView(imageView)
        val liveTutorConfig = SettingsManager.obtain(LiveTutorConfigSettings::class.java).liveTutorConfig
        imageView.isSelected = !liveTutorConfig.guideVideoPlayMute
        val videoView = binding.videoPlayer
        // Autoplay is off, so playback starts only from the observer or onResume.
        VideoPlayerUtils.setAutoPlay(videoView, false)
        videoView.setReuseRenderView(true)
        VideoPlayerUtils.setMuted(videoView, !binding.imageView.isSelected)
        VideoPlayerUtils.setStatusListener(videoView, object : VideoStatusListener {
            override fun onVideoStatusChanged(videoStatus: VideoStatus) {
                ALog.i("VideoGuideFragment", "onVideoStatusChanged status=$videoStatus")
                if (videoStatus is Complete) {
                    onFinished?.invoke(true)
                }
            }
        })
        // Logs playback progress once per 1000 ms.
        VideoPlayerUtils.setProgressListener(videoView, 1_000L, ::logVideoProgress)
        val textView = binding.textView
        textView.setClickListener {
            onFinished?.invoke(false)
        }
        textView.text = "跳过"
        ViewClickUtils.trackView(textView)
    }

    // Fits the player inside its current bounds while keeping the guide video's aspect ratio.
    private fun adjustVideoAspectRatio(videoView: SimpleVideoView) {
        // The posted runnable can run after the fragment is detached, so it stops there.
        if (!isAdded) {
            return
        }
        val videoWidth = videoView.width
        val videoHeight = videoView.height
        if (videoWidth > 0 && videoHeight > 0) {
            LogHelper.logger.log("VideoView ratio=\$videoRatio, container ratio = \$containerRatio")
            val sourceW: Int = videoWidth
            val sourceH: Int = videoHeight
            val imageRatio = 0.5735294f
            // Example: 1080x1920 bounds give 0.5625, which is below 0.5735294, so the width stays
            // 1080 and the height becomes (1080 / 0.5735294).toInt() = 1883. A wider box keeps its
            // height and shrinks its width instead.
            val (targetW, targetH) = if (imageRatio >= sourceW.toFloat() / sourceH) {
                sourceW to (sourceW / imageRatio).toInt()
            } else {
                (sourceH * imageRatio).toInt() to sourceH
            }
            videoView.setViewSize(targetW, targetH)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The launch is tied to the view lifecycle, so leaving the view cancels it, and the copy
        // runs on the IO dispatcher.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val ctx = context ?: return@launch
            val assetFileName = "live_tutor_guide_video.mp4"
            val targetFile = File(ctx.cacheDir, assetFileName)

            // The player needs a file URI, so the bundled asset is copied to the cache once.
            if (!targetFile.exists()) {
                try {
                    // Copying to a temp file and renaming it means a partial copy never appears
                    // under the final name. If anything fails, the target stays missing and the
                    // next launch retries.
                    val tempFile = File(ctx.cacheDir, "$assetFileName.tmp")
                    ctx.assets.open(assetFileName).use { input ->
                        FileOutputStream(tempFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                    if (!tempFile.renameTo(targetFile)) {
                        throw IOException("Failed to move cached video file into place")
                    }
                } catch (e: IOException) {
                    ALog.e("VideoGuideFragment", "Failed to copy asset video file", e)
                    // On failure the URI stays null, so the player is never given a source.
                    return@launch
                }
            }
            // Setting the state flow wakes the collector in initObservers on the main-thread
            // scope.
            videoUriFlow.value = Uri.fromFile(targetFile)
        }
    }

    override fun initObservers() {
        super.initObservers()
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older URI if a newer one arrives.
            videoUriFlow.collectLatest { uri ->
                if (uri != null) {
                    binding.videoPlayer.setVideoSource(
                        VideoUrlSource(uri.toString(), ""),
                        PlayerCallbacks.DEFAULT,
                    )
                    // If the URI arrives before the fragment is resumed, onResume starts playback
                    // instead.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        ALog.i("VideoGuideFragment", "observer onResume play")
                        VideoPlayerUtils.play(binding.videoPlayer)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped until the copy has published a URI, since the player has no source before then.
        if (videoUriFlow.value != null) {
            LiveTutorPlaybackState.isPlaying = true
            ALog.i("VideoGuideFragment", "onResume play")
            VideoPlayerUtils.play(binding.videoPlayer)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses whenever the fragment leaves the resumed state, and onResume restarts playback.
        VideoPlayerUtils.pause(binding.videoPlayer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player controller with the view; the binding itself stays cached.
        binding.videoPlayer.getPlayerController()?.release()
    }

    companion object {
        private fun logVideoProgress(progress: Long) {
            ALog.i("VideoGuideFragment", "onVideoProgressChanged progress=$progress")
        }
    }

    /**
     * The view is built in onCreateView from the binding, so no layout resource id is used.
     */
    override fun layoutId() = -1
}
