/*
 * Turns a press-and-hold on a voice button or an edit field into a speech-recognition session,
 * with a floating voice panel laid over the input area while recording. A touch-down posts a
 * delayed message on the main thread, and if it fires before release, the microphone permission is
 * checked and the listener's onActionPress is called. startASR then stores curUUID, positions and
 * attaches the panel, starts a recording through IMVoicePlayUtils, and starts a countdown timer.
 * On release or when the timer finishes, the listener gets onActionUp or onActionCancel with
 * curUUID, and the panel is reset and hidden. cancelASR, submitASR and recycler each stop the
 * shared timer.
 */
package com.bytedance.edu.tutor.voice.input

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.report.findTrackable
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.view.findContentRoot
import com.bytedance.edu.tutor.voice.AsrExtraParam
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.VoiceAsrDelegate
import com.bytedance.edu.tutor.log.Logger
import com.bytedance.news.common.service.manager.lookup.ServiceLookup
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.toast.ToastManager
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference
import kotlin.math.abs

class ASRInputManager(val context: Context) {

    private val permission = arrayOf(Manifest.permission.RECORD_AUDIO)
    var listener: IVoiceLongPressListener? = null
    /**
     * True only after the long-press message has fired; the edit listener resets it on each
     * touch-down, and it decides whether a release ends recording or counts as a click.
     */
    private var isLongTouch = false
    /**
     * Elapsed-realtime of the last edit-field release, used to ignore touches that start within
     * 200 ms of it.
     */
    private var lastEditClickElapsedRealtime = 0L

    /**
     * Runs on the main looper, the same thread that delivers touch events, so a hasMessages(1001)
     * check on release reliably shows whether the long press has fired yet.
     */
    private val longPressSpeakHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1001) {
                isLongTouch = true
                showWithPermission()
            }
        }
    }

    var countDownTimer: CountDownTimer? = null

    @SuppressLint("ClickableViewAccessibility")
    fun bindVoiceOnTouchListener(view: View, inputView: InputView) {
        // Every event is consumed by returning true, so the view gets no default click or
        // long-click handling.
        view.setOnTouchListener { _, event ->
            val voiceView = inputView.voiceView
            val xy = getGlobalActionXY(view, event)
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    voiceView.handleMove(xy)
                }
                // If the pending message is still queued, the press was released before the 10 ms
                // delay and is dropped without starting anything. Otherwise a visible panel
                // decides between cancel and submit from the release point.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (longPressSpeakHandler.hasMessages(1001)) {
                        longPressSpeakHandler.removeMessages(1001)
                    } else {
                        if (voiceView.isShowing()) {
                            if (voiceView.shouldCancel(xy)) {
                                listener?.onActionCancel(curUUID)
                            } else {
                                listener?.onActionUp(curUUID)
                            }
                            dismissVoiceView(voiceView)
                        }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    val message = longPressSpeakHandler.obtainMessage(1001)
                    // A very short delay, so nearly any press on the voice button counts as a long
                    // press.
                    longPressSpeakHandler.sendMessageDelayed(message, 10)
                }
                else -> {}
            }
            return@setOnTouchListener true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindEditOnTouchListener(view: View, inputView: InputView, click: ((View) -> Unit)? = null) {
        view.setOnTouchListener { _, event ->
            val voiceView = inputView.voiceView
            // Returning false here and for the debounce below leaves the event to the view's own
            // handling, such as focus and text editing.
            if (inputView.isKeyBordShown()) {
                return@setOnTouchListener false
            }
            val nowElapsedRealTime = SystemClock.elapsedRealtime()
            // The check runs before the action is examined, so a touch-down within 200 ms of the
            // previous release is also passed through and no long press is scheduled for it.
            if (nowElapsedRealTime - lastEditClickElapsedRealtime < 200) {
                return@setOnTouchListener false
            }
            val xy = getGlobalActionXY(view, event)
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (isLongTouch) {
                        voiceView.handleMove(xy)
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    isLongTouch = false
                    // A long press is scheduled only in the long-press edit mode and while the
                    // field is empty; a 300 ms hold is needed before recording starts.
                    if (inputView.getCurrentEditMode().isLongPressASR() && !inputView.hasContent()) {
                        val message = longPressSpeakHandler.obtainMessage(1001)
                        longPressSpeakHandler.sendMessageDelayed(message, 300)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    lastEditClickElapsedRealtime = nowElapsedRealTime
                    if (longPressSpeakHandler.hasMessages(1001)) {
                        longPressSpeakHandler.removeMessages(1001)
                    }
                    // A release that never became a long press is treated as a click, but only
                    // when it lands inside the view's visible bounds.
                    if (isLongTouch && voiceView.isShowing()) {
                        if (voiceView.shouldCancel(xy)) {
                            listener?.onActionCancel(curUUID)
                        } else {
                            listener?.onActionUp(curUUID)
                        }
                        dismissVoiceView(voiceView)
                    } else {
                        if (isGestureInView(view, event)) {
                            click?.invoke(view)
                        }
                    }
                }
                else -> {}
            }
            return@setOnTouchListener true
        }
    }

    fun removeOnTouchListener(view: View) {
        view.setOnTouchListener(null)
    }

    /**
     * Converts the view-relative event point to screen coordinates by adding the view's global
     * visible origin, so the panel can compare it with its own areas.
     */
    private fun getGlobalActionXY(view: View, event: MotionEvent): Pair<Float, Float> {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return Pair(event.x + rect.left, event.y + rect.top)
    }

    private fun isGestureInView(view: View, event: MotionEvent): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        // Shifts the view-relative point by the visible rect's origin and tests it against that
        // rect. A finger lifted outside the view gives false.
        return rect.contains((rect.left + event.x).toInt(), (rect.top + event.y).toInt())
    }

    private fun showWithPermission() {
        // When NetworkUtils.c returns false, only a toast is shown, and the permission check and
        // press callback are skipped.
        if (!NetworkUtils.c(context)) {
            ToastManager.showToast("请检查网络")
            return
        } else if (PermissionUtils.hasPermissions(context, permission)) {
            listener?.onActionPress()
        } else {
            PermissionUtils.requestPermission(
                context,
                permission,
                "麦克风权限使用说明",
                "用于采集音频以实现语音输入功能",
                object : PermissionCallback {
                    // No recording starts after a grant; the user has to press again.
                    override fun success() {
                        //什么也不干
                    }

                    // A denial shows an alert only when an Activity can be found from the context.
                    override fun fail(denies: Array<String>) {
                        ActivityFinder.findActivity(context)?.let { activity ->
                            val alert = TutorAlert(
                                activity,
                                TutorAlertStyle.Normal,
                                TutorAlertColor.Normal
                            )
                            alert.setTitle("您尚未开启麦克风权限")
                            alert.setMessage("请开启麦克风权限以通过语音进行输入")
                            // Tells a dismissal caused by the settings button apart from any other
                            // dismissal, so that cancelPermission is reported only in the second
                            // case.
                            var toSettings = false
                            alert.setOkAction(
                                AlertAction(
                                    title = "去设置",
                                    style = ActionStyle(TutorButtonStyle.Warning),
                                    onClick = {
                                        toSettings = true
                                        PermissionUtils.openSettings(activity)
                                        listener?.gotToSettings()
                                    }
                                )
                            )
                            alert.setCancelAction(AlertAction("以后再说"))
                            // The update dialog is blocked while this alert is visible and
                            // unblocked on every dismissal.
                            alert.addOnDismissListener {
                                if (!toSettings) listener?.cancelPermission()
                                ServiceLookup.getService(UpdateService::class)
                                    ?.setUpdateDialogShowBlocked(false)
                            }
                            alert.show()
                            ServiceLookup.getService(UpdateService::class)
                                ?.setUpdateDialogShowBlocked(true)
                            listener?.noPermissionShow()
                        }
                    }
                })
        }
    }

    /**
     * Computed once on the first startASR and reused afterwards; it is empty when no trackable is
     * found for the activity.
     */
    private val scene: String by lazy {
        findTrackable(ActivityFinder.findActivity(context))
            ?.getSceneName()
            ?: ""
    }

    /**
     * Holds uuids passed to cancelASR. It is shared with each IMASRCallback through a weak
     * reference and emptied by recycler.
     */
    private val cancelSet: MutableSet<String> = mutableSetOf()

    /**
     * Session id passed to listener callbacks from touches and from the timer. It is overwritten
     * by each startASR.
     */
    private var curUUID: String = ""

    /**
     * Keeps the end-of-session action of the latest startASR reachable while the callback holds
     * it only by weak reference.
     */
    private var asrEndAction: (() -> Unit)? = null

    fun startASR(
        inputView: InputView,
        voiceView: VoiceLongPressInputView,
        uuid: String,
        conversationId: String = "",
        asrLanguage: String = "zh",
        saveFilePath: String = ""
    ) {
        ALog.i("ASRInputManager", "startASR:$uuid")
        // This must be set before showVoiceView, which copies curUUID into the panel.
        curUUID = uuid
        showVoiceView(inputView, voiceView)
        // Ends the session from the callback side: the timer is stopped and cleared, and the panel
        // is reset and hidden.
        val onAsrEnd: () -> Unit = {
            countDownTimer?.cancel()
            countDownTimer = null
            dismissVoiceView(voiceView)
        }
        asrEndAction = onAsrEnd
        val asrCallback = IMASRCallback(
            WeakReference(cancelSet),
            WeakReference(listener),
            WeakReference(voiceView),
            WeakReference<(() -> Unit)?>(onAsrEnd)
        )
        IMVoicePlayUtils.createRecord(
            curUUID,
            asrCallback,
            AsrExtraParam().apply {
                asrScene = scene
                conId = conversationId
                useAudio = true
            },
            language = asrLanguage,
            saveFilePath = saveFilePath
        ).start()
        // The timer starts only after recording has started, and it replaces any earlier reference
        // without cancelling the earlier timer.
        countDownTimer = createTimer(voiceView)
        countDownTimer?.start()
    }

    private fun createTimer(
        voiceView: VoiceLongPressInputView
    ): CountDownTimer {
        return voiceView.createTimer(
            onTick = { leftMs ->
                voiceView.trySetTimeOut(leftMs / 1000)
            },
            onFinish = {
                if (voiceView.isShowing()) {
                    if (!voiceView.isCanceling()) {
                        listener?.onActionUp(curUUID)
                    } else {
                        listener?.onActionCancel(curUUID)
                    }
                    dismissVoiceView(voiceView)
                }
                countDownTimer?.cancel()
            }
        )
    }

    fun cancelASR(uuid: String) {
        ALog.i("ASRInputManager", "cancelASR:$uuid")
        // The uuid is recorded before the live kit is cancelled. If no live kit is a
        // VoiceAsrDelegate, only the set and the timer change.
        cancelSet.add(uuid)
        (IMVoicePlayUtils.getAliveKit(uuid) as? VoiceAsrDelegate)?.cancel()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun submitASR(uuid: String) {
        Logger.debug("ASRInputManager", "submitASR:$uuid")
        (IMVoicePlayUtils.getAliveKit(uuid) as? VoiceAsrDelegate)?.stop(true)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun showVoiceView(
        inputView: InputView,
        voiceView: VoiceLongPressInputView
    ) {
        ALog.i("ASRInputManager", "showVoiceView")
        voiceView.uuid = curUUID

        // After a configuration change the panel is detached and laid out again. Otherwise a panel
        // that is still attached is only made visible, keeping its earlier layout.
        if (voiceView.isConfigurationChanged) {
            voiceView.removeIt(true)
        } else if (voiceView.parent != null) {
            //已经展示了
            voiceView.show()
            return
        }
        //拉回来
        voiceView.show()

        val rootView = voiceView.binding.voiceContainer
        val anchorView = inputView.binding.inputArea
        val anchorBtn = inputView.binding.ipInputBtn

        val anchorRadius = anchorView.shadowParam.outerRadii.getOrNull(0) ?: 0f
        val location = IntArray(2)
        // The same array is reused: x is taken from the input area and y from the input button.
        anchorView.getLocationInWindow(location)
        val anchorViewLeft = location.getOrNull(0) ?: 0

        anchorBtn.getLocationInWindow(location)
        val anchorViewTop = location.getOrNull(1) ?: 0

        if (!voiceView.hasPadding()) {
            rootView.setPaddings(
                left = anchorView.paddingLeft,
                top = anchorView.paddingTop,
                right = anchorView.paddingRight,
                bottom = anchorView.paddingBottom
            )
        }
        val mBinding = rootView.layoutParams
        // Throws unless the voice container sits in a ConstraintLayout. params and mBinding are
        // the same object, so reassigning it below applies these edits.
        val params = mBinding as ConstraintLayout.LayoutParams
        if (!voiceView.isBtnFixSize()) {
            params.width = anchorView.width
            // For example, a 40 px button with 8 px top and bottom padding gives a 56 px
            // container.
            params.height = anchorBtn.height + rootView.paddingBottom + rootView.paddingTop
        }
        if (voiceView.hasMargin()) {
            rootView.setMargins(
                top = anchorViewTop - abs((params.height - anchorBtn.height) / 2),
            )
        } else {
            params.setMargins(
                anchorViewLeft,
                anchorViewTop - rootView.paddingTop,
                (anchorView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                (anchorView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
            )
        }
        rootView.layoutParams = mBinding

        val shapeView = voiceView.binding.voiceShape
        if (!voiceView.hasCornerRadius()) {
            shapeView.modifyAttribute(
                cornerRadius = anchorRadius.toInt()
            )
        }
        // The panel is detached first so that addView does not fail on a view that already has a
        // parent.
        if (voiceView.parent != null) {
            voiceView.removeIt(true)
        }
        val root = inputView.findContentRoot() ?: inputView.rootView
        (root as? ViewGroup)?.addView(
            voiceView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * The panel stays attached to its parent, which lets a later showVoiceView just show it again.
     */
    fun dismissVoiceView(voiceView: VoiceLongPressInputView) {
        ALog.i("ASRInputManager", "dismissVoiceView")
        voiceView.reset()
        voiceView.hide()
    }

    /**
     * Clears cancelled ids and stops the timer, but leaves the panel and any live recording
     * untouched.
     */
    fun recycler() {
        ALog.i("ASRInputManager", "recycler")
        cancelSet.clear()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object
}
