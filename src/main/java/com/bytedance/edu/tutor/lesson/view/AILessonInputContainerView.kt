/*
 * A press-to-talk input bar: long presses on the voice button drive a recording lifecycle (start,
 * end, cancel, too short, timeout), and a tap on the left container asks the host to open the
 * keyboard. Everything the bar causes is reported through nullable callback blocks set by the
 * host, and the bar changes none of its own visuals for a press. isLongPressing and pressStartTime
 * are set when a recording starts, and the end, timeout and cancel paths read them to report an
 * elapsed time. The host must call setInteractQaEnabled(true) before any press does anything.
 * Until then, a press start, a too-short press or a tap only shows a toast, and the other gesture
 * events are ignored. A one-time "press to talk" tooltip is also managed, and its shown flag is
 * kept in LessonMemoryStateManager.
 */
package com.bytedance.edu.tutor.lesson.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import audiopermission.AudioPermissionRequester
import com.bytedance.edu.tutor.lesson.R
import com.bytedance.edu.tutor.lesson.data.AILessonConnectedStatus
import com.bytedance.edu.tutor.lesson.databinding.AilessonInputContainerLayoutBinding
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.permission.PermissionHelper
import com.bytedance.edu.tutor.settings.AILessonConfig
import com.bytedance.edu.tutor.settings.AILessonConfigSettings
import com.bytedance.edu.tutor.settings.AILessonStateText
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipDirection
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow
import com.ss.android.agilelogger.ALog
import common.appContext
import common.gone
import common.visible
import gesture.LongPressGestureHelper
import hippo.message.ai_tutor_rtc_protocol.kotlin.ASRType
import lessonmemory.LessonMemoryStateManager
import lessonstate.LessonBusinessState
import settingsprovider.SettingsManager
import uiutils.DimenUtils
import uiutils.HapticFeedbackCompat

class AILessonInputContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "AILessonInputContainerView"
    }

    /**
     * Inflating with this view as the parent attaches the layout's children directly to this
     * FrameLayout, and the binding is then built from that root.
     */
    private val binding = AilessonInputContainerLayoutBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.ailesson_input_container_layout, this))

    /**
     * Non-null only while the guide tooltip is on screen; showPressGuide checks it so that no
     * second tooltip is opened.
     */
    private var guideTipWindow: TutorTipWindow? = null

    /**
     * Used after a press ends, is cancelled or times out, and on pause changes, to refresh the
     * voice button's activated look; if it is null or returns null, that refresh is skipped.
     */
    var getCurrentStatusBlock: (() -> LessonBusinessState?)? = null

    var showToastBlock: ((String) -> Unit)? = null

    var onUserAsrStartBlock: (() -> Unit)? = null

    /**
     * Receives the milliseconds between the recording start and its end.
     */
    var onUserAsrEndBlock: ((Long) -> Unit)? = null

    var onUserAsrCancelBlock: ((Long) -> Unit)? = null

    var onUserTextSendBlock: ((String) -> Unit)? = null

    var onClickPauseBlock: ((Boolean) -> Unit)? = null

    /**
     * Arguments are (isPressing, isCancel); every press-related visual change is left to the host
     * through this block.
     */
    var onPressStateChangedBlock: ((Boolean, Boolean) -> Unit)? = null

    var onPhotoTakeClickBlock: (() -> Unit)? = null

    var openKeyboard: (() -> Unit)? = null

    var onShowPermissionDialog: (() -> Unit)? = null

    var closeAgentBlock: (() -> Unit)? = null

    var switchAudio: ((Boolean) -> Unit)? = null

    /**
     * Makes bindPressListeners run its body at most once.
     */
    private var listenersAttached = false
    private var interactQaEnabled = false
    /**
     * True from a granted press start until the release, timeout, cancel or too-short event. It
     * stops a second end report and blocks activated-state updates while recording.
     */
    private var isLongPressing = false
    private var pressStartTime = 0L
    private val longPressGestureController = LongPressGestureHelper(binding.voiceButton)
    /**
     * Under PressToTalk, connection changes are ignored and updateStatus applies; under RealTime,
     * updateStatus is ignored.
     */
    private var asrType: ASRType = ASRType.PressToTalk

    /**
     * Loaded on first use and cached afterwards; the NONE mode does no locking.
     */
    private val aiLessonConfig: AILessonConfig by lazy(LazyThreadSafetyMode.NONE) {
        SettingsManager.obtain(AILessonConfigSettings::class.java).getAILessonConfig()
    }

    private val stateText: AILessonStateText by lazy(LazyThreadSafetyMode.NONE) {
        aiLessonConfig.getStateText()
    }

    // Fires when the press lasts longer than the configured timeout and ends the recording
    private val longPressRunnable = Runnable {
        onLongPressTimeout()
    }

    init {
        clipChildren = false
        // At construction every block is still null, so the initial press-state and pause refresh
        // calls inside bindPressListeners only write logs.
        bindPressListeners()
    }

    fun setAsrType(asrType: ASRType) {
        this.asrType = asrType
        binding.pressInteractLayout.visible()
    }

    fun onConnectedStateChanged(state: LessonBusinessState) {
        if (asrType == ASRType.PressToTalk) {
            return
        }
        when (state) {
            is AILessonConnectedStatus.Speaking -> {
            }
            is AILessonConnectedStatus.Thinking -> {
            }
            else -> {
            }
        }
    }

    fun setLocalAudioFrame(frame: ByteArray) {

    }

    fun updateStatus(status: LessonBusinessState) {
        if (asrType == ASRType.RealTime) {
            return
        }
        updateActivatedState(status)
    }

    /**
     * FrameLayout does not pass the enabled state to its children, so the two interactive children
     * are set here.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.voiceButton.isEnabled = enabled
        binding.leftContainer.isEnabled = enabled
    }

    /**
     * Removing the pending timeout keeps it from ending a recording after the view has left the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissGuide()
        removeCallbacks(longPressRunnable)
        longPressGestureController.release()
    }

    fun setInteractQaEnabled(enabled: Boolean) {
        interactQaEnabled = enabled
        // A disabled bar stays tappable but is drawn at half opacity; its taps and press starts
        // then only show a toast.
        val viewAlpha = if (enabled) 1.0f else 0.5f
        binding.leftContainer.alpha = viewAlpha
        binding.voiceButton.alpha = viewAlpha
        if (!enabled) {
            dismissGuide()
        }
    }

    fun onPauseStatusChanged(pauseStatus: Boolean) {
        LessonLog.info(TAG, "pauseStatus = $pauseStatus")
        // The pause flag is only logged; the refresh reads the current state from the host.
        getCurrentStatusBlock?.invoke()?.let { updateActivatedState(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindPressListeners() {
        if (listenersAttached) {
            return
        }
        listenersAttached = true

        longPressGestureController.setListeners(
                onLongPressStart = { onLongPressStart() },
                onLongPressEnd = { onLongPressEnd() },
                onEnterCancelZone = { onEnterCancelZone() },
                onEnterNormalZone = { onEnterNormalZone() },
                onLongPressCancel = { onLongPressCancel() },
                onPressTooShort = { onPressTooShort() }
        )
        longPressGestureController.setMode(4)

        binding.leftContainer.setOnClickListener {
            onInputClick()
        }

        updateUIByPress(false, false)
        onPauseStatusChanged(false)
    }

    /**
     * Fires after getLongPressTimeout() ms. For example, with a timeout of 60000 ms it reports a
     * duration of about 60000 and clears isLongPressing, so the later release sends no second end
     * report.
     */
    private fun onLongPressTimeout() {
        LessonLog.debug(TAG, "press too long, auto send")
        if (isLongPressing) {
            isLongPressing = false
            val duration: Long = System.currentTimeMillis() - pressStartTime
            onUserAsrEndBlock?.invoke(duration)
        }
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(it)
        }
    }

    private fun onLongPressStart() {
        if (!checkInteractAllowed()) {
            return
        }
        dismissGuide()
        LessonLog.info(TAG, "onLongPressStart")
        HapticFeedbackCompat.perform()
        // If permission is missing, the request callback handles only a denial, by asking the host
        // for a dialog. After a grant nothing is recording, so the user has to press again.
        if (PermissionHelper.hasPermissions(appContext(), arrayOf(Manifest.permission.RECORD_AUDIO))) {
            pressStartTime = System.currentTimeMillis()
            isLongPressing = true
            onUserAsrStartBlock?.invoke()
            // Caps the recording length; the end, cancel, too-short and detach paths remove this
            // callback.
            postDelayed(longPressRunnable, aiLessonConfig.getLongPressTimeout())
            updateUIByPress(true, false)
        } else {
            AudioPermissionRequester.request {
                if (!it) {
                    ALog.e(TAG, "request audio failed, user denied")
                    onShowPermissionDialog?.invoke()
                }
            }
        }
    }

    private fun onLongPressEnd() {
        if (!interactQaEnabled) {
            return
        }
        LessonLog.info(TAG, "onLongPressEnd")
        // False after a timeout or a denied permission, so the end block fires at most once for
        // each recording.
        if (isLongPressing) {
            isLongPressing = false
            val duration: Long = System.currentTimeMillis() - pressStartTime
            onUserAsrEndBlock?.invoke(duration)
        }
        removeCallbacks(longPressRunnable)
        updateUIByPress(false, false)
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(it)
        }
    }

    private fun onEnterCancelZone() {
        if (!interactQaEnabled) {
            return
        }
        LessonLog.info(TAG, "onEnterCancelZone")
        HapticFeedbackCompat.perform()
        updateUIByPress(isPressing = true, isCancel = true)
    }

    private fun onEnterNormalZone() {
        if (!interactQaEnabled) {
            return
        }
        LessonLog.info(TAG, "onEnterNormalZone")
        updateUIByPress(isPressing = true, isCancel = false)
    }

    private fun onLongPressCancel() {
        if (!interactQaEnabled) {
            return
        }
        LessonLog.info(TAG, "onLongPressCancel")
        // Captured before it is cleared so the cancel block fires only for a recording that
        // actually started, and it still gets the elapsed time.
        val wasLongPressing = isLongPressing
        isLongPressing = false
        removeCallbacks(longPressRunnable)
        updateUIByPress(isPressing = false, isCancel = true)
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(it)
        }
        if (wasLongPressing) {
            val duration: Long = System.currentTimeMillis() - pressStartTime
            onUserAsrCancelBlock?.invoke(duration)
        }
    }

    /**
     * Clears the recording state without calling the end or cancel blocks, then shows a fixed
     * toast.
     */
    private fun onPressTooShort() {
        if (!checkInteractAllowed()) {
            return
        }
        LessonLog.info(TAG, "onPressTooShort")
        isLongPressing = false
        removeCallbacks(longPressRunnable)
        updateUIByPress(isPressing = false, isCancel = true)
        getCurrentStatusBlock?.invoke()?.let {
            updateActivatedState(it)
        }

        showToastBlock?.invoke("录音过短")
    }

    private fun onInputClick() {
        if (!checkInteractAllowed()) {
            return
        }
        dismissGuide()
        openKeyboard?.invoke()
    }

    fun setLongPressNormalAreaView(longPressNormalAreaView: View?) {
        longPressGestureController.setNormalAreaView(longPressNormalAreaView)
    }

    fun showPressGuideIfNeeded() {
        // Checked here and again in showPressGuide, because the state can change before the posted
        // call runs.
        if (interactQaEnabled && !LessonMemoryStateManager.isPressGuideShown() && guideTipWindow == null && isAttachedToWindow) {
            post {
                showPressGuide()
            }
        }
    }

    private fun showPressGuide() {
        if (!interactQaEnabled) {
            return
        }
        if (LessonMemoryStateManager.isPressGuideShown() || guideTipWindow != null || !isAttachedToWindow) {
            return
        }
        binding.voiceGuideIcon.visible()
        // Anchored above the voice button and dismissed automatically after 3000 ms. Its dismiss
        // callback clears the field and hides the guide icon.
        guideTipWindow = TutorTipWindow(binding.voiceButton,
                TutorTipDirection.TUTOR_TIP_TOP,
                TutorTipStyle.DEFAULT).also {
            it.setTipText("按住说话")
            it.enableAutoDismiss()
            it.setDismissDelay(3000L)
            it.setTipColor(TutorTipColor.BLACK)
            it.doOnDismiss {
                guideTipWindow = null
                binding.voiceGuideIcon.gone()
            }
            it.show(marginY = DimenUtils.dpToPx(9))
        }
        // Marked as shown as soon as it appears, so an early dismissal does not bring it back.
        LessonMemoryStateManager.setPressGuideShown(true)
        LessonLog.info(TAG, "show press guide")
    }

    fun dismissGuide() {
        // The field is cleared before dismiss() so the dismiss callback finds it already null.
        // With no tooltip open, only the icon is hidden.
        val window = guideTipWindow
        guideTipWindow = null
        window?.dismiss()
        binding.voiceGuideIcon.gone()
    }

    /**
     * Shows a fixed toast and returns false while interaction is disabled.
     */
    private fun checkInteractAllowed(): Boolean {
        if (interactQaEnabled) {
            return true
        }
        showToastBlock?.invoke("当前使用人数过多，请稍后再试")
        return false
    }

    private fun updateUIByPress(isPressing: Boolean, isCancel: Boolean) {
        LessonLog.info(TAG, "updateUIByPress, isPressing = $isPressing, isCancel = $isCancel")
        onPressStateChangedBlock?.invoke(isPressing, isCancel)
    }

    private fun updateActivatedState(state: LessonBusinessState) {
        if (isLongPressing) {
            return
        }
        // Activated only when the state is Speaking and the button is also selected; Speaking with
        // an unselected button gives false.
        binding.voiceButton.isActivated = state is AILessonConnectedStatus.Speaking && binding.voiceButton.isSelected
    }
}
