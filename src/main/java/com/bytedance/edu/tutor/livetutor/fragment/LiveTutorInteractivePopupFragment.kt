/*
 * Fragment that shows an interactive question card, gives feedback on the chosen option, then
 * animates itself away and reports the answer. onStart resets the timing state and starts the
 * appear flow, which defers the entrance animation to InitialLayoutListener. A pick goes through
 * handleOptionSelected to onItemCorrect, onItemWrong or straight to startClosingFlow; the first
 * two post startClosingFlow 2000 ms later on the root view. startClosingFlow collapses the overlay
 * and hides the popup, then calls the answer listener and, at most once per start, the finish
 * listener. The binding, one MediaPlayer and one pending close runnable are shared state that
 * onDestroy tears down.
 */
package com.bytedance.edu.tutor.livetutor.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.core.view.animation.PathInterpolatorCompat

import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.livetutor.data.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.livetutor.databinding.LivetutorFragmentInteractivePopupLayoutBinding

import anim.ValueAnimatorWrapper
import anim.valueAnim

import device.DeviceConfig

import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveCardMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.OptionContent

import logging.Logger

import lottieutil.setLottieSize

import ui.ScreenUtils
import ui.dp
import ui.gone
import ui.invisibleOrGone
import ui.setHeight
import ui.setMargins
import ui.show
import ui.visible
import ui.visibleOrGone

class LiveTutorInteractivePopupFragment : BaseFragment() {

    companion object {
        private const val TAG = "LiveTutorInteractivePopupFragment"
        private const val POPUP_SHRINK_DURATION_MS = 200L
        private const val POPUP_EXPAND_DURATION_MS = 150L
        private const val POPUP_HIDE_ANIMATION_DELAY_MS = 2000L
        private const val POPUP_CLOSE_ANIMATION_DELAY_MS = 150L
        private const val POPUP_MAX_CONTENT_WIDTH_DP = 600
        private const val LAYOUT_WIDTH_RATIO = 0.75f

        private const val POPUP_ANIMATION_FROM = 0.0f
        private const val POPUP_ANIMATION_TO = 1.0f
    }

    /**
     * Only one player is held at a time: playSound releases the previous one first, and completion
     * or error releases and clears it.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Kept so that a message set before the view exists can still be applied in initView.
     */
    private var cardMsg: InteractiveCardMsg? = null
    /**
     * Public because SelectIndexCallback reads it each time an index is reported.
     */
    var selectIndexListener: ((Int) -> Unit)? = null
    /**
     * Null until onCreateView; public so InitialLayoutListener can reach the overlay view.
     */
    var binding: LivetutorFragmentInteractivePopupLayoutBinding? = null
    private var finishListener: (() -> Unit)? = null
    private var showTypeListener: ((LiveTutorInteractiveShowType) -> Unit)? = null
    private var answerListener: ((OptionContent?, String, Long) -> Unit)? = null
    private var closeAnimator: ValueAnimator? = null
    /**
     * Overlay collapse animator from the latest closing flow, kept only so onDestroy can cancel
     * it.
     */
    private var closingAnimator: ValueAnimatorWrapper? = null
    /**
     * At most one delayed close is pending, because scheduleClose cancels the previous runnable
     * before posting a new one.
     */
    private var closeRunnable: Runnable? = null
    private var selectedOption: OptionContent? = null
    /**
     * Reset to false in onStart; it makes finishListener fire at most once per start even if the
     * hide completion runs more than once.
     */
    private var answered = false
    private var startTime: Long = 0
    /**
     * Milliseconds from onStart to the option pick; it stays 0 when the popup is closed without
     * picking.
     */
    private var responseDuration: Long = 0

    // region Setters
    fun setFinishListener(listener: (() -> Unit)?) {
        finishListener = listener
    }

    fun setAnswerListener(listener: ((OptionContent?, String, Long) -> Unit)?) {
        answerListener = listener
    }

    fun setShowTypeListener(listener: ((LiveTutorInteractiveShowType) -> Unit)?) {
        showTypeListener = listener
    }
    // endregion

    // region Fragment lifecycle
    override fun fragmentLayoutId(): Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = LivetutorFragmentInteractivePopupLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun initView() {
        super.initView()
        // refreshContent skips its work while the binding is null, so a message set earlier is
        // applied here.
        cardMsg?.let { refreshContent() }
        adjustLayout()
        binding?.popupView?.setOnSelect { item -> handleOptionSelected(item) }
        binding?.popupView?.setOnClose { handleCloseClicked() }
    }

    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
        responseDuration = 0
        answered = false
        startAppearFlow()
    }

    override fun onDestroy() {
        // The pending close is removed first so a posted runnable cannot start the closing flow
        // after teardown.
        cancelScheduledClose()
        binding?.popupView?.cancelAnimations()
        closeAnimator?.cancel()
        closeAnimator = null
        closingAnimator?.cancel()
        closingAnimator = null
        binding?.secondAnimationView?.e()
        binding?.animationView?.e()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Running animations are stopped before the margins are recomputed for the new screen
        // width.
        binding?.popupView?.cancelAnimations()
        adjustLayout()
    }
    // endregion

    // region Content update
    fun setCardMsg(cardMsg: InteractiveCardMsg?) {
        this.cardMsg = cardMsg
        refreshContent()
    }

    /**
     * Returns silently if either the view or the message is missing; initView retries the first
     * case.
     */
    private fun refreshContent() {
        val currentBinding = binding ?: return
        val data = cardMsg ?: return
        currentBinding.popupView.setTitle(data.questionContent)
        currentBinding.popupView.setOptions(data.options)
    }

    private fun handleOptionSelected(item: OptionContent) {
        selectedOption = item
        responseDuration = System.currentTimeMillis() - startTime
        // Correct reports "right" and Incorrect reports "wrong", each after feedback and a delay.
        // Any other status closes at once with "no_idea" and plays no feedback.
        when (item.optionStatus) {
            InteractiveOptionStatus.Correct.value -> onItemCorrect("right")
            InteractiveOptionStatus.Incorrect.value -> onItemWrong("wrong")
            else -> startClosingFlow("no_idea")
        }
    }

    private fun handleCloseClicked() {
        // A close click reports a synthetic option with empty text and Continue status, an empty
        // callback type, and the unchanged responseDuration.
        selectedOption = OptionContent("", InteractiveOptionStatus.Continue.value)
        startClosingFlow("")
    }
    // endregion

    // region Show / close animations
    private fun startAppearFlow() {
        Logger.i(TAG, "startAppearFlow")
        showTypeListener?.invoke(LiveTutorInteractiveShowType.SHOW)
        playSound("弹出音效.WAV")
        binding?.popupView?.let { view ->
            view.visible()
            view.scaleX = 1f
            view.scaleY = 1f
            // Sizes are not settled right after visible(), so the entrance runs on the next layout
            // pass; the popup is passed both as the measured view and as the animated view.
            view.viewTreeObserver.addOnGlobalLayoutListener(
                InitialLayoutListener(view, view.viewTreeObserver, view, this)
            )
        }
    }

    private fun startClosingFlow(callBackType: String) {
        Logger.i(TAG, "startClosingFlow")
        // Clears a scheduled close so that clicking close during the feedback delay does not run
        // this flow a second time.
        cancelScheduledClose()
        binding?.overlayView?.let { overlay ->
            overlay.visible()
            val endHeight = overlay.height
            val animator = valueAnim {
                setValue(floatArrayOf(POPUP_ANIMATION_FROM, POPUP_ANIMATION_TO))
                durationInMillis = POPUP_CLOSE_ANIMATION_DELAY_MS
                interpolator = PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f)
                updateListener { animatedValue ->
                    val frame = (animatedValue as? Float) ?: 0f
                    // The height shrinks linearly from the current height to 240.dp. For example,
                    // with endHeight 1000 px and 240.dp = 720 px, frame 0.5 gives 720 + 280 × 0.5
                    // = 860 px.
                    val newHeight =
                        240.dp + (endHeight - 240.dp) * (1 - frame)
                    overlay.alpha = 1 - frame
                    overlay.setHeight(newHeight.toInt())
                }
                // A cancelled animation ends in the same state as a finished one.
                onCancel { animator -> endListener?.invoke(animator) }
                // Final state: the overlay is hidden and reset to 240.dp tall, and the result
                // Lottie view is hidden too.
                onEnd {
                    overlay.alpha = 0f
                    overlay.setHeight(240.dp)
                    overlay.gone()
                    binding?.animationView?.apply {
                        gone()
                        e()
                    }
                }
            }
            animator.start()
            closingAnimator = animator
        }

        binding?.popupView?.let { popup ->
            val popupMargins = popup.layoutParams as? ViewGroup.MarginLayoutParams
            val contentPadding = popupMargins?.leftMargin ?: 0

            // The margin and size arguments are the entrance values in swapped order (start margin
            // and start + 76.dp, then 58.dp and 22.dp), so the popup retraces its entrance.
            popup.hideAnimated(
                50.dp,
                contentPadding,
                contentPadding + 76.dp,
                22.dp,
                58.dp,
                {
                    showTypeListener?.invoke(LiveTutorInteractiveShowType.DISMISSING)
                },
                {
                    // Runs after the hide finishes, so listeners learn the answer only once the
                    // popup is gone.
                    answerListener?.invoke(
                        selectedOption,
                        callBackType,
                        responseDuration
                    )
                    if (!answered) {
                        answered = true
                        finishListener?.invoke()
                    }
                },
                { index -> selectIndexListener?.invoke(index) }
            )
        }
    }
    // endregion

    // region Result animation
    fun playResultAnimation(isCorrect: Boolean) {
        // Without a binding nothing plays and no listener is added.
        val lottieView = binding?.animationView ?: return
        // Drawable set on the overlay once the result animation has finished.
        val backgroundRes = if (isCorrect) 2131232134 else 2131232131

        lottieView.visibleOrGone()
        lottieView.setAnimation(if (isCorrect) "guangxiao/guangxiao.json" else "AiSiKao/AiSiKao.json")
        lottieView.imageAssetsFolder = if (isCorrect) "guangxiao/images" else "AiSiKao/images"
        // A correct result plays once; otherwise the animation loops until cancelled.
        lottieView.repeatCount = if (isCorrect) 0 else ValueAnimator.INFINITE
        // The Lottie view is sized to the full screen width and its current measured height.
        setLottieSize(lottieView, ScreenUtils.getScreenWidth(), lottieView.measuredHeight)
        lottieView.C()

        // Every call adds a new listener. Only a correct result removes it on end, because the
        // not-correct branch returns before removal.
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                binding?.overlayView?.let { overlay ->
                    overlay.visible()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!isCorrect) return
                lottieView.removeAnimatorListener(this)
                binding?.overlayView?.setBackgroundResource(backgroundRes)
                binding?.overlayView.visibleOrGone()

                lottieView.invisibleOrGone()
            }

            override fun onAnimationCancel(animation: Animator) {
                // A cancel is handled like an end, so a cancelled correct animation still leaves
                // the overlay background set.
                onAnimationEnd(animation)
            }

        })
        lottieView.playAnimation()
    }
    // endregion

    // region Sound and answer feedback
    private fun playSound(fileName: String) {
        // Any exception while opening the asset or preparing lands in the catch, which logs it and
        // releases the player.
        try {
            mediaPlayer?.release()
            val mediaPlayer = MediaPlayer()
            this.mediaPlayer = mediaPlayer
            context?.assets?.openFd(fileName)?.let { afd ->
                mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
            }
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                .build()
            mediaPlayer.setAudioAttributes(audioAttributes)
            // Preparation is asynchronous, so playback starts in the prepared callback rather than
            // here.
            mediaPlayer.prepareAsync()
            mediaPlayer.setOnPreparedListener {
                it.start()
            }
            mediaPlayer.setOnCompletionListener {
                it.release()
                this.mediaPlayer = null
            }
            // Returning false lets MediaPlayer go on to its completion callback after an error.
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                mp.release()
                this.mediaPlayer = null
                Logger.e(TAG, "play pause music error: what = $what, extra = $extra")
                return@setOnErrorListener false
            }
            this.mediaPlayer = mediaPlayer
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "play pause music error: ${e.message}")
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * Correct feedback plays the second animation, a short press pulse, the result Lottie and the
     * correct sound, then closes after 2000 ms.
     */
    private fun onItemCorrect(callBackType: String) {
        Logger.i(TAG, "onItemCorrect")
        binding?.let { currentBinding ->
            currentBinding.secondAnimationView.apply {
                show()
                playAnimation()
            }
            // The press pulse shrinks to 0.98 over 200 ms, then springs back to 1 over 150 ms.
            currentBinding.popupView.animate()
                .scaleX(0.98f)
                .scaleY(0.98f)
                .setDuration(POPUP_SHRINK_DURATION_MS)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    currentBinding.popupView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(POPUP_EXPAND_DURATION_MS)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
                .start()
        }

        playResultAnimation(true)
        playResultSound(true)
        scheduleClose(callBackType)
    }

    /**
     * Wrong feedback has the same pulse and delayed close as a correct answer, but plays no second
     * animation and no result Lottie.
     */
    private fun onItemWrong(callBackType: String) {
        Logger.i(TAG, "onItemWrong")
        binding?.let { currentBinding ->
            currentBinding.popupView.animate()
                .scaleX(0.98f)
                .scaleY(0.98f)
                .setDuration(POPUP_SHRINK_DURATION_MS)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    currentBinding.popupView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(POPUP_EXPAND_DURATION_MS)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
                .start()
        }
        playResultSound(false)
        scheduleClose(callBackType)
    }

    private fun playResultSound(isCorrect: Boolean) {
        playSound(if (isCorrect) "答对音效.WAV" else "答错音效.WAV")
    }

    /**
     * Without a binding nothing is scheduled. The runnable is posted on the root view so that
     * cancelScheduledClose can remove it from that same view.
     */
    private fun scheduleClose(callBackType: String) {
        val anchor = binding?.root ?: return
        cancelScheduledClose()
        val runnable = Runnable { startClosingFlow(callBackType) }
        closeRunnable = runnable
        anchor.postDelayed(runnable, POPUP_HIDE_ANIMATION_DELAY_MS)
    }

    private fun cancelScheduledClose() {
        closeRunnable?.let { binding?.root?.removeCallbacks(it) }
        closeRunnable = null
    }
    // endregion

    // region Layout adjustments
    private fun adjustLayout() {
        // Only large screens are adjusted; other screens keep their layout margins. For example, a
        // 2000 px wide screen gives 1500 px, which is capped at 600.dp (1200 px at density 2), so
        // the padding is 400 px on each side.
        if (!DeviceConfig.isLargeScreen()) return
        val screenWidth = DeviceConfig.screenWidth()
        val contentWidth = (screenWidth * LAYOUT_WIDTH_RATIO).toInt()
            .coerceAtMost(POPUP_MAX_CONTENT_WIDTH_DP.dp)
        val padding = (screenWidth - contentWidth) / 2

        binding?.popupView?.let { it.setMargins(left = padding, right = padding) }
        // The second animation view gets the same side padding so it stays aligned with the popup.
        binding?.secondAnimationView?.let {
            it.setMargins(left = padding, right = padding)
        }
    }
    // endregion
}
