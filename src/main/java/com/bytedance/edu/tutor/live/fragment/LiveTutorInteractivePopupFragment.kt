/*
 * Shows an interactive question card as an animated popup during a live tutoring session and
 * reports the learner's answer. setCardMsg stores the message and fills the popup's title and
 * options, either at once or later from initViews once the binding exists. onStart resets the
 * closing flag and runs the appear flow, which waits for a layout pass to size the overlay and
 * grow the popup. Picking an option plays feedback and tracks the click, then leads to
 * startClosingFlow, which shrinks the popup and, when that finishes, passes the selected option to
 * mainAgent and asks it to close the dialog. The player and animators are shared fields cancelled
 * or released in onDestroy.
 */
package com.bytedance.edu.tutor.live.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.bytedance.edu.tutor.animation.AutoValueAnimator
import com.bytedance.edu.tutor.animation.build
import com.bytedance.edu.tutor.live.agent.main.LiveTutorMainAgent
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.tutor.databinding.LiveTutorInteractivePopupFragmentBinding
import com.bytedance.edu.tutor.live.view.OptionItem
import com.bytedance.edu.tutor.tools.ScreenUtils2
import com.bytedance.edu.tutor.tools.animateHeight
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.utils.PadAdapter
import com.edu.tutor.guix.lottie.fitCompositionToView
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveCardMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus

class LiveTutorInteractivePopupFragment : LiveTutorBaseFragment() {
    companion object {
    }

    private val tag = "LiveTutorInteractivePopupFragment"
    private var binding: LiveTutorInteractivePopupFragmentBinding? = null
    var mainAgent: LiveTutorMainAgent? = null
    /**
     * Set in onStart; the option handler subtracts it from the click time to report, in
     * milliseconds, how long the card was shown before the answer.
     */
    private var startTime: Long = 0
    private var cardMsg: InteractiveCardMsg? = null
    /**
     * Last option picked, or a Continue item with empty text when closed without a pick; its text
     * and type are what the closing flow's end callback passes to mainAgent.updateOption.
     */
    private var selectedOption: OptionItem? = null
    /**
     * Guards startClosingFlow so the auto-close timer, the close button and an immediate close
     * start the exit animation only once; onStart clears it so a popup shown again can close
     * again.
     */
    private var closing = false
    /**
     * Only one player is kept at a time: playSound releases the previous one before creating the
     * next, and completion, error and onDestroy release and clear it.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var animator: ValueAnimator? = null
    /**
     * Held so onDestroy can cancel the overlay fade started by startClosingFlow.
     */
    private var closeAnimator: AutoValueAnimator? = null

    override fun getFragmentTag(): String {
        return tag
    }

    override fun getLayoutId(): Int {
        // The view comes from the binding inflated in onCreateView, so no layout id is supplied
        // here.
        return -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding stays null until here, which is why setCardMsg called earlier only stores the
        // message and renderCard returns early.
        binding = LiveTutorInteractivePopupFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initViews() {
        super.initViews()
        // Covers setCardMsg having been called before the view existed.
        if (cardMsg != null) {
            renderCard()
        }
        adjustLayout()
        // Maps the picked option's status to a tracking label: Correct gives "right" and a close
        // two seconds later, Incorrect gives "wrong" with the same delay, and any other status
        // gives "no_idea" and closes at once. Example: a tap 3500 ms after onStart reports
        // userAnswerTime 3500.
        binding?.popupView?.onSelect = { option ->
                selectedOption = option
                val stayElapsed = System.currentTimeMillis() - startTime
                val name = when (option.type) {
                    InteractiveOptionStatus.Correct -> {
                        onItemCorrect()
                        "right"
                    }
                    InteractiveOptionStatus.Incorrect -> {
                        onItemWrong()
                        "wrong"
                    }
                    else -> {
                        startClosingFlow() //选择继续需要立即关闭，上报数据
                        "no_idea"
                    }
                }
                TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                    buttonType = name,
                    itemType = "interact_card",
                    userAnswerTime = stayElapsed
                )
        }
        // The close button keeps an earlier answer if there is one; otherwise it records a
        // Continue option with empty text so updateOption still receives a status.
        binding?.popupView?.onClose = {
            selectedOption = selectedOption ?: OptionItem(
                text = "",
                type = InteractiveOptionStatus.Continue
            )
            startClosingFlow()
        }
    }

    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
        closing = false
        startAppearFlow()
    }

    fun onItemCorrect() {
        TutorLiveManager.logInfo("LiveTutorInteractivePopupFragment onItemCorrect")
        // secondAnimationView is shown, and the popup dips to 98% scale over 200 ms, then springs
        // back to full size over 150 ms.
        binding?.let {
            val animationView = it.secondAnimationView
            animationView.show()
            animationView.e()

            // Popup scale and bounce effect
            it.popupView.animate()
                .scaleX(0.98f)
                .scaleY(0.98f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    it.popupView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }.start()
        }

        // One-shot result animation and the correct-answer sound, then the delayed close.
        playResultAnimation(true)
        playResultSound(true)
        scheduleAutoClose()
    }

    /**
     * Same bounce as onItemCorrect but without secondAnimationView or a new result animation, so
     * the looping animation started at the end of the appear flow keeps running until the close.
     */
    fun onItemWrong() {
        TutorLiveManager.logInfo("LiveTutorInteractivePopupFragment onItemWrong")
        // Popup scale and bounce effect
        binding?.let {
            it.popupView.animate()
                .scaleX(0.98f)
                .scaleY(0.98f)
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    it.popupView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }.start()
        }
        playResultSound(false)
        scheduleAutoClose()
    }

    private fun scheduleAutoClose() {
        // If closing has already begun by the time this fires, the guard in startClosingFlow makes
        // the call return at once.
        binding?.root?.postDelayed({
            startClosingFlow()
        }, 2000L)
    }

    fun setCardMsg(cardMsg: InteractiveCardMsg) {
        this.cardMsg = cardMsg
        renderCard()
    }

    private fun renderCard() {
        val binding = binding ?: return
        val cardMsg = cardMsg ?: return
        binding.popupView.apply {
            setTitle(cardMsg.questionContent)
            // Each option's numeric status is looked up in InteractiveOptionStatus; a missing
            // status or a value with no match becomes Unknown, which the option handler treats as
            // "no_idea" and closes immediately.
            setItems(cardMsg.options.map {
                OptionItem(
                    it.optionContent,
                    InteractiveOptionStatus.findByValue(
                        it.optionStatus?.toInt() ?: InteractiveOptionStatus.Unknown.value
                    )
                        ?: InteractiveOptionStatus.Unknown
                )
            })
        }
    }

    private fun startAppearFlow() {
        TutorLiveManager.logInfo("LiveTutorInteractivePopupFragment startAppearFlow")
        // Marks the session as showing; setIndex calls during the grow animation then report its
        // progress to the same state.
        mainAgent?.sessionState?.state?.setInteractiveShowType(
            LiveTutorInteractiveShowType.SHOW)
        playSound("弹出音效.WAV")
        binding?.popupView?.let { popupView ->
            popupView.makeInvisible()
            popupView.scaleX = 1f
            popupView.scaleY = 1f

            var originalHeight: Int = 0
            val viewTreeObserver = popupView.viewTreeObserver
            popupView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    originalHeight = popupView.measuredHeight
                    val layoutParams = popupView.layoutParams as? ViewGroup.MarginLayoutParams
                    val leftMargin = layoutParams?.leftMargin ?: 0
                    popupView.showPopup()
                    popupView.show()
                    // The overlay grows 22 dp taller than the popup; for example, a 300 px popup
                    // on a 2x screen gives 344 px.
                    binding?.overlayView?.animateHeight(
                        targetHeight = originalHeight + 22.dpToPx(),
                        duration = 500L,
                        interpolator = PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f)
                    )


                    // Moves from a margin 76 dp further in back to the laid-out left margin;
                    // startClosingFlow passes the same margin and 58/22 dp values in reverse
                    // order. When it ends, the looping result animation starts, and onTrack
                    // forwards each index to the session state.
                    popupView.animateSizeWithCallbacks(
                        originalHeight,
                        leftMargin + 76.dpToPx(),
                        leftMargin,
                        58.dpToPx(),
                        22.dpToPx(),
                        onEnd = {
                            playResultAnimation(false)
                        },
                        onTrack = {
                            mainAgent?.sessionState?.state?.setIndex(it)
                        }
                    )
                    // Remove the listener to avoid multiple calls
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } else {
                        popupView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    fun startClosingFlow() {
        TutorLiveManager.logInfo("LiveTutorInteractivePopupFragment startClosingFlow")
        if (closing) return
        closing = true
        val overlayView = binding?.overlayView
        if (overlayView != null) {
            overlayView.visible()
            // Captured before the fade starts so the animation interpolates from this height down
            // to 240 dp.
            val overlayOriginalHeight = overlayView.height

            closeAnimator = build {
                values(0f, 1f)
                duration(150L)
                interpolator(PathInterpolatorCompat.create(0.42f, 0f, 0.58f, 1f))
                onUpdate { animatedValue ->
                    val progress = animatedValue as? Float ?: 0f
                    // Progress 0 keeps the original height and 1 reaches 240 dp; for example, from
                    // 600 px with 240 dp = 480 px, progress 0.5 gives 480 + 120 × 0.5 = 540 px.
                    val newHeight = 240.dpToPx() + (overlayOriginalHeight - 240.dpToPx()) * (1f - progress)
                    val alpha = 1f - progress
                    overlayView.alpha = alpha
                    overlayView.setHeight(newHeight.toInt())
                }
                // A cancelled animation finishes like an ended one
                onCancel = {
                    onEnd?.invoke(it)
                }
                // Leaves the overlay hidden at 240 dp with zero alpha and stops the result
                // animation, which would otherwise keep looping after an incorrect answer.
                onEnd = { animation ->
                    overlayView.alpha = 0f
                    overlayView.setHeight(240.dpToPx())
                    overlayView.hide()
                    binding?.animationView?.let {
                        it.hide()
                        it.cancelAnimation()
                    }
                }
            }
            closeAnimator?.start()
        }

        val popupView = binding?.popupView
        if (popupView != null) {
            val marginLayoutParams = popupView.layoutParams as? ViewGroup.MarginLayoutParams
            val currentMargin = marginLayoutParams?.leftMargin ?: 0

            // Shrinks to 50 dp while the margin grows by 76 dp; the DISMISSING state is set before
            // the expand phase, and the answer reaches mainAgent only from onEnd, after the size
            // animation completes.
            popupView.animateSize(
                50.dpToPx(),
                currentMargin,
                currentMargin + 76.dpToPx(),
                22.dpToPx(),
                58.dpToPx(),
                onBeforeExpand = {
                    mainAgent?.sessionState?.state?.setInteractiveShowType(
                        LiveTutorInteractiveShowType.DISMISSING)
                },
                onEnd = {
                    mainAgent?.updateOption(
                        optionText = selectedOption?.text ?: "",
                        status = selectedOption?.type
                    )
                    mainAgent?.closeInteractiveDialog()
                },
                onTrack = {
                    mainAgent?.sessionState?.state?.setIndex(it)
                }
            )
        }
    }

    private fun playResultAnimation(success: Boolean) {
        binding?.animationView?.apply {
            // drawable resource ids for the panel background
            val targetImageRes =
                if (success) 2131231881 else 2131231878
            visible()
            setAnimation(if (success) "guangxiao/guangxiao.json" else "AiSiKao/AiSiKao.json")
            setImageAssetsFolder(if (success) "guangxiao/images" else "AiSiKao/images")
            // A correct answer plays once; otherwise the animation loops until cancelled by the
            // closing fade's end or by onDestroy.
            setRepeatCount(if (success) 0 else ValueAnimator.INFINITE)
            // Fits the composition to the full screen width and the view's current measured
            // height.
            val width = ScreenUtils2.getScreenWidth()
            val height = measuredHeight
            fitCompositionToView(width, height)
            playAnimation()
            // A new listener is added on each call. At start it hides the overlay; at the end,
            // only for success, it sets the overlay background image, shows the overlay, hides
            // this view and removes itself, while for failure it stays attached.
            addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!success) return
                    removeAnimatorListener(this)
                    binding?.overlayView?.setBackgroundResource(targetImageRes)
                    binding?.overlayView?.visible()
                    this@apply.gone()
                }

                override fun onAnimationStart(animation: Animator) {
                   binding?.overlayView?.makeInvisible()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Treat cancel like end
                    onAnimationEnd(animation)
                }
            })
            e()
        }
    }

    private fun playResultSound(success: Boolean) {
        // The asset file name is chosen by the result and played through the shared player.
        val audioFile = if (success) "答对音效.WAV" else "答错音效.WAV"
        playSound(audioFile)
    }

    /**
     * Stops the popup, overlay and result animations and releases the player before the base
     * teardown.
     */
    override fun onDestroy() {
        binding?.popupView?.cancelAnimations()
        animator?.cancel()
        animator = null
        closeAnimator?.cancel()
        closeAnimator = null
        binding?.secondAnimationView?.cancelAnimation()
        binding?.animationView?.cancelAnimation()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    private fun playSound(assetFileName: String) {
        try {
            // Releasing first means a new sound cuts off any one still playing.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                // 正确的 assets 播放方式
                context?.assets?.openFd(assetFileName)?.let { afd ->
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                }
                setAudioAttributes(
                    android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                        .setContentType(android.media.AudioAttributes.CONTENT_TYPE_UNKNOWN)
                        .build()
                )
                // Preparation runs in the background; playback begins in the prepared listener.
                prepareAsync()
                setOnPreparedListener { mp -> mp.start() }
                setOnCompletionListener { mp ->
                    mp.release()
                    mediaPlayer = null
                }
                // Releases and clears the player on error and logs the codes.
                setOnErrorListener { mp, what, extra ->
                    mp.release()
                    mediaPlayer = null
                    TutorLiveManager.logError("[LiveTutorInteractivePopupFragment] play pause music error: what = $what, extra = $extra")
                    false
                }
            }
        } catch (e: Exception) {
            TutorLiveManager.logError("[LiveTutorInteractivePopupFragment] play pause music error: ${e.message}")
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Running size animations are cancelled before margins are recomputed for the new
        // configuration.
        binding?.popupView?.cancelAnimations()
        adjustLayout()
    }

    private fun adjustLayout() {
        // On tablets the popup is 75% of PadAdapter's maximum screen width, capped at 600 dp, and
        // centred; e.g. 1600 px at 2x gives 1200 px, the cap is also 1200 px, so each margin is
        // 200 px. Otherwise margins are left as they are.
        if (PadAdapter.detectPad()) {
            val screenWidth = PadAdapter.getMaxScreenWidth()
            val width = (screenWidth * 0.75f).toInt().coerceAtMost(600.dpToPx())
            val margin = (screenWidth - width) / 2
            // secondAnimationView gets the same left and right margins so it lines up with the
            // popup.
            binding?.popupView?.setMargins(margin, right = margin)
            binding?.secondAnimationView?.setMargins(margin, right = margin)
        }
    }

}
