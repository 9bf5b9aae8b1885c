/*
 * Drives the main screen of a live tutoring session by turning user actions (typing, taking a
 * photo, opening subtitles, settings or interactive cards) into calls on controllers fetched from
 * ControllerRegistry and on the session state. Most actions pause playback through
 * LiveTutorPauseController with a ControlReason and resume it with the same reason when the
 * overlay or flow ends, so pause and resume calls are meant to pair up. onSetup subscribes to
 * session LiveData, onActivated registers the pause location provider with the audio and pause
 * controllers, and onDeactivated unregisters it, resumes the last pause, dismisses dialogs and
 * cancels the thinking timer. A 15-second main-thread timer logs an error when the connection
 * stays in the thinking state.
 */
package com.bytedance.edu.tutor.live.agent.main

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.edu.tutor.framework.base.vm.PageStateViewModel
import com.bytedance.edu.tutor.image.browse.ImageViewerLauncher
import com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo
import com.bytedance.edu.tutor.live.agent.BaseAgent
import com.bytedance.edu.tutor.live.agent.BaseAgentFragment
import com.bytedance.edu.tutor.live.controller.ControllerRegistry
import com.bytedance.edu.tutor.live.controller.LiveTutorAnimController
import com.bytedance.edu.tutor.live.controller.LiveTutorAudioController
import com.bytedance.edu.tutor.live.controller.LiveTutorFeedbackController
import com.bytedance.edu.tutor.live.controller.LiveTutorMessageController
import com.bytedance.edu.tutor.live.controller.LiveTutorPauseController
import com.bytedance.edu.tutor.live.controller.LiveTutorSaveController
import com.bytedance.edu.tutor.live.controller.LiveTutorSubtitleControllerV2
import com.bytedance.edu.tutor.live.controller.LiveTutorWaitController
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.live.core.state.LiveTutorConnectedStatus
import com.bytedance.edu.tutor.live.data.toTutorStyle
import com.bytedance.edu.tutor.live.data.LiveTutorAgentType
import com.bytedance.edu.tutor.live.data.LiveTutorControlReason
import com.bytedance.edu.tutor.live.fragment.LiveTutorBaseFragment
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractivePopupFragment
import com.bytedance.edu.tutor.live.fragment.LiveTutorInteractiveShowType
import com.bytedance.edu.tutor.live.fragment.LiveTutorKeyboardFragment
import com.bytedance.edu.tutor.live.fragment.LiveTutorKeyboardFragmentV2
import com.bytedance.edu.tutor.live.fragment.LiveTutorSubtitleFragment
import com.bytedance.edu.tutor.live.util.LiveTutorStorage
import com.bytedance.edu.tutor.live.util.hideNavigationBars
import com.bytedance.edu.tutor.live.view.LiveTutorMemoryTipView
import com.bytedance.edu.tutor.live.view.LiveTutorVoiceViewV2
import com.bytedance.edu.tutor.live.view.settings.LiveTutorSettingsDialogV2
import com.bytedance.edu.tutor.live.viewmodel.LiveTutorViewModel
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsConfig
import com.bytedance.edu.tutor.live_tutor.LiveTutorSettingsListener
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.rtc.api.RTCBusinessState
import com.bytedance.edu.tutor.settings.SpeedPair
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.toast.ToastManager
import com.valreria.audio.helper.AudioExecutors
import hippo.api.ai_tutor.biz.kotlin.InteractionMode
import hippo.api.ai_tutor.biz.kotlin.MemoryState
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlAction
import hippo.message.ai_tutor_rtc_protocol.kotlin.ControlReason
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveCardMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.InteractiveOptionStatus
import hippo.message.ai_tutor_rtc_protocol.kotlin.LiveTutorClientControlMsg
import hippo.message.ai_tutor_rtc_protocol.kotlin.MixedData
import hippo.message.ai_tutor_rtc_protocol.kotlin.PauseLocation

/**
 * Serves as its own agent state, since createAgentState returns this. The keyboard, subtitle and
 * popup fragments are built lazily on first use and then reused for the agent's lifetime.
 */
class LiveTutorMainAgent(context: FragmentActivity, viewModel: LiveTutorViewModel) : BaseAgent<LiveTutorMainAgent>(context, viewModel) {
    /**
     * Kept so onDeactivated and onRelease can dismiss a dialog that is still showing; only the
     * most recently opened settings dialog is tracked.
     */
    private var settingsDialog: LiveTutorSettingsDialogV2? = null
    /**
     * Holds the last confirmation alert from switchInteractionMode so it can be dismissed on
     * deactivation or release.
     */
    private var alert: TutorAlert? = null
    val mainFragment: LiveTutorMainFragment by lazy {
        LiveTutorMainFragment()
    }
    private val agentTag: String = ""
    /**
     * The controllers are looked up from ControllerRegistry by class rather than created here; the
     * registrations in onActivated are keyed by this agent.
     */
    private val animController: LiveTutorAnimController = ControllerRegistry.getController(LiveTutorAnimController::class.java)
    private val subtitleController: LiveTutorSubtitleControllerV2 = ControllerRegistry.getController(
        LiveTutorSubtitleControllerV2::class.java)
    private val saveController = ControllerRegistry.getController(LiveTutorSaveController::class.java)
    private val pauseController: LiveTutorPauseController = ControllerRegistry.getController(LiveTutorPauseController::class.java)
    private val audioController: LiveTutorAudioController = ControllerRegistry.getController(LiveTutorAudioController::class.java)
    /**
     * Routes settings dialog choices back into this agent, so speed changes get the pause and
     * resume of updateSpeed and mode changes get the confirmation of switchInteractionMode.
     */
    private val settingsListener = object : LiveTutorSettingsListener {
        override fun applySettings(config: LiveTutorSettingsConfig) {
            // Only records a tracking event; none of the config values are applied here.
            TutorLiveManager.getTutorTrackerService()?.trackItemShow("pop_expo")
        }

        override fun selectSpeed(speed: SpeedPair, onSpeedChangedDone: (SpeedPair) -> Unit) {
            updateSpeed(speed, onSpeedChangedDone)
        }

        override fun setEnabled(enabled: Boolean) {
            // The switch sets auto-continue in session state, while the tracker labels the click
            // subtitle_on or subtitle_off.
            sessionState.state.setAutoContinue(enabled)
            TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                if (enabled) "subtitle_on"
                else "subtitle_off",
                "guided_tutor_frame"
            )
        }

        override fun setInteractionMode(newMode: InteractionMode) {
            switchInteractionMode(newMode)
        }

        override fun setVisible(visible: Boolean) {
            TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                if (visible) "tutor_memory_on"
                else "tutor_memory_off",
                "guided_tutor_frame"
            )
            // Tracking is sent before the memory status is updated through session actions.
            sessionState.actions.setMemoryStatus(visible)
        }
    }
    /**
     * The keyboard variant is chosen once, on first access, from isPhotoGroupEnabled; a later
     * change to that flag does not swap the instance.
     */
    private val baseFragment: LiveTutorBaseFragment by lazy(LazyThreadSafetyMode.NONE) {
        if (viewModel.isPhotoGroupEnabled()) {
            LiveTutorKeyboardFragmentV2().apply {
                // Clears the text kept in session state before sending, so a submitted message is
                // not kept as a draft.
                onSubmit = { message ->
                    sessionState.state.setText("")
                    sendUserText(message)
                }
                // Keeps the typed text in session state and closes keyboard mode with saveToStatus
                // false.
                onTextCommitted = {
                    sessionState.state.setText(it)
                    exitKeyboardMode(false)
                }
                // An empty input switches the input mode back to voice before closing keyboard
                // mode.
                onEmptyInput = {
                    sessionState.state.setInputMode(LiveTutorVoiceViewV2.InputMode.Voice)
                    exitKeyboardMode(false)
                }
            }
        } else {
            // The older keyboard keeps no draft: it either sends or closes.
            LiveTutorKeyboardFragment().apply {
                submitCallback = { sendUserText(it) }
                callback = { exitKeyboardMode(false) }
            }
        }
    }
    private val subtitleFragment: LiveTutorSubtitleFragment by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorSubtitleFragment().apply {
            // Closing the subtitle panel resumes the Subtitle pause taken by openSubtitle and
            // clears view tips.
            callback = {
                TutorLiveManager.logDebug("[closeSubtitleFragment]")
                viewModel.clearViewTips()
                pauseController.resume(ControlReason.Subtitle)
            }
            // Tapping an image in the subtitles opens a preview that starts from the tapped view's
            // bounds.
            onSubtitleTap = { imageUrl, rect ->
                openImagePreview(imageUrl, rect)
            }
        }
    }
    private val interactivePopupFragment: LiveTutorInteractivePopupFragment by lazy(LazyThreadSafetyMode.NONE) {
        LiveTutorInteractivePopupFragment().apply {
            // Gives the popup a reference back to this agent so it can call into it.
            mainAgent = this@LiveTutorMainAgent
            callback = {
                closeInteractiveDialog()
            }
        }
    }
    // Reports when the agent stays in the thinking state for too long
    private val timeoutRunnable = Runnable {
        // The same Runnable instance is posted and removed everywhere, which is what lets
        // removeCallbacks cancel a pending timeout.
        onLongThinkingTimeout(this)
    }
    /**
     * One lambda instance is shared by the audio and pause controller registrations; it asks the
     * subtitle controller where playback is paused.
     */
    private val pauseLocationProvider: () -> PauseLocation = { subtitleController.getPauseLocation() }

    init {
        // Make sure the message and wait controllers exist for this agent
        ControllerRegistry.getController(LiveTutorMessageController::class.java)
        ControllerRegistry.getController(LiveTutorWaitController::class.java)
    }

    override fun createAgentState(): LiveTutorMainAgent {
        return this
    }

    override val agentName: String
        get() = this.agentTag

    override val agentType: LiveTutorAgentType get() {
        return LiveTutorAgentType.Main
    }

    override val fragment: BaseAgentFragment<LiveTutorMainAgent>
        get() = this.mainFragment

    override fun onAgentFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, bundle: Bundle?) {
        super.onAgentFragmentViewCreated(fm, f, v, bundle)
        // Animation views can only be bound once the fragment's view exists, so this runs after
        // the superclass callback.
        animController.bindViews(v)
        mainFragment.refreshVoiceLayout()
    }

    /**
     * Reports whether the photo-group keyboard variant is enabled, not whether the keyboard is
     * currently shown; baseFragment.isAdded tells the latter.
     */
    fun isKeyboardMode(): Boolean {
        return this.viewModel.isPhotoGroupEnabled()
    }

    override fun onActivated() {
        super.onActivated()
        // Registers the pause block and the pause location under this agent; onDeactivated removes
        // both with the same key.
        audioController.registerPauseBlock(this, pauseLocationProvider)
        audioController.setListening(false)
        // Keeps viewModel.speedPair in step with the audio controller, so openSettingsDialog marks
        // the right speed as selected.
        audioController.setSpeedChangeListener { speedPair ->
            viewModel.speedPair = speedPair
        }
        animController.hideAndPlay()
        pauseController.registerPauseLocation(this, pauseLocationProvider)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        animController.stopAnimations()
        audioController.unregisterPauseBlock(this)
        pauseController.unregisterPauseLocation(this)
        // Resumes with the reason of the last pause event, which may be null, so playback is not
        // left paused by this agent; then the pause controller's onSetup is called.
        val deactiveTips = sessionState.state.pauseEvents.value
        pauseController.resume(deactiveTips?.pauseReason)
        pauseController.onSetup()
        alert?.dismiss()
        settingsDialog?.dismiss()
        viewModel.clearViewTips()
        // Cancels any pending thinking timeout so it cannot fire after deactivation.
        AudioExecutors.mainHandler.removeCallbacks(timeoutRunnable)
    }

    override fun onSetup() {
        super.onSetup()
        // The first callback dismisses any dialog and cancels the thinking timer; the second shows
        // resume-failure tips only when a reason is given.
        pauseController.setPauseCallbacks({
            viewModel.dismissDialog()
            AudioExecutors.mainHandler.removeCallbacks(timeoutRunnable)
        }, { reason ->
            reason?.let { viewModel.showResumeFailTips(it) }
        })
        // The interactive card flow may be absent; null card messages are ignored rather than
        // opening an empty popup.
        sessionState.rtcFlows.interactiveCardFlow?.let {
            observeLiveData(it, { interactiveCardMsg ->
                openInteractiveDialog(interactiveCardMsg ?: return@observeLiveData)
            })
        }
        observeLiveData(sessionState.state.rtcConnections, { connection: RTCBusinessState ->
            onRtcConnection(connection)
        })
        // Any update of rtcStatus cancels a pending thinking timeout.
        observeLiveData(sessionState.state.rtcStatus, {
            AudioExecutors.mainHandler.removeCallbacks(timeoutRunnable)
        })
        observeLiveData(sessionState.state.getRefreshStatus(), {
            // The voice layout is rebuilt only on a successful refresh; other refresh results
            // leave it as it is.
            if (it == PageStateViewModel.RefreshStatus.SUCCESS) {
                mainFragment.refreshVoiceLayout()
            }
        })
    }

    /**
     * Only entering Thinking starts the timer. If nothing removes timeoutRunnable within 15000 ms,
     * onLongThinkingTimeout logs the connection state; rtcStatus updates, the pause callback and
     * onDeactivated remove it.
     */
    fun onRtcConnection(connection: RTCBusinessState?) {
        if (connection is LiveTutorConnectedStatus.Thinking) {
            AudioExecutors.mainHandler.postDelayed(timeoutRunnable, 15000)
        }
    }

    /**
     * Guards download, settings, subtitle, pause toggle and keyboard actions: they do nothing
     * while a speed change is running or the save controller reports a generated board.
     */
    private fun isInteractionBlocked(): Boolean {
        return audioController.isSpeedChanging || saveController.hasGeneratedBoard()
    }

    fun isInteractivePopupAdded(): Boolean {
        return interactivePopupFragment.isAdded
    }

    fun sendTextMessage(content: String) {
        // The V2 keyboard refreshes its input state before the text is sent.
        if (viewModel.isPhotoGroupEnabled()) {
            (baseFragment as? LiveTutorKeyboardFragmentV2)?.updateInputState()
        }
        sendUserText(content)
    }

    /**
     * Requests the board save, pauses with DownloadBoard, and closes the keyboard and dialogs;
     * this method does not resume that pause.
     */
    fun onDownloadBoard() {
        if (isInteractionBlocked()) return
        saveController.requestSaveBoard()
        pauseController.pause(ControlReason.DownloadBoard)
        exitKeyboardMode(false)
        viewModel.dismissDialog()
    }

    fun openSettingsDialog() {
        if (isInteractionBlocked()) return
        exitKeyboardMode(false)
        TutorLiveManager.logDebug("[openSettingsDialog]")
        val speedPairs = viewModel.config.speedList
        // Marks each configured speed selected only if it equals the current speed; this changes
        // the items of the config list in place.
        for (speedPair in speedPairs) {
            speedPair.isSelected = speedPair == viewModel.speedPair
        }
        // Auto-continue defaults to true when unset, and a stored memory value that matches no
        // MemoryState falls back to MemoryClose.
        val bool = sessionState.state.autoContinue.value?: true
        val interactionMode = viewModel.interactionMode
        val value = MemoryState.findByValue(LiveTutorStorage.getMemoryState())?: MemoryState.MemoryClose
        val settingsConfig = LiveTutorSettingsConfig(speedPairs, bool, interactionMode, value)
        val liveTutorSettingsDialogV2 = LiveTutorSettingsDialogV2(settingsConfig, activity)
        liveTutorSettingsDialogV2.listener = settingsListener
        liveTutorSettingsDialogV2.show()
        this.settingsDialog = liveTutorSettingsDialogV2
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            "more",
            "guided_tutor_frame"
        )
    }

    /**
     * Does nothing unless the keyboard fragment is attached. saveToStatus is passed on to
     * setMemoryState: true after a send, false when the keyboard just closes. The navigation bars
     * are hidden again afterwards.
     */
    fun exitKeyboardMode(saveToStatus: Boolean) {
        if (baseFragment.isAdded) {
            viewModel.clearViewTips()
            pauseController.resume(ControlReason.Keyboard)
            sessionState.state.setMemoryState(false, saveToStatus)
            (ActivityFinder.findActivity(activity))?.let {
                hideNavigationBars(it)
            }
        }
    }

    /**
     * The pause is issued right after the speed request is handed over. When the audio controller
     * reports the applied speed, the callback passes it to the caller and resumes the UPDATE_SPEED
     * pause; both calls pass a null ControlReason along with the UPDATE_SPEED value.
     */
    fun updateSpeed(newSpeed: SpeedPair, speedChangedDone: (SpeedPair) -> Unit) {
        TutorLiveManager.logDebug("[updateSpeed] newSpeed: $newSpeed")
        audioController.updateSpeed(viewModel.speedPair, newSpeed, {
            TutorLiveManager.logError("[updateSpeed] modifyTTSSpeed $it")
            speedChangedDone(it)
            pauseController.resume(null, LiveTutorControlReason.UPDATE_SPEED.value)
        })
        pauseController.pause(null, true, LiveTutorControlReason.UPDATE_SPEED.value)
    }

    /**
     * Closes the keyboard, pauses with Photo and registers the result callback before the camera
     * route is opened, so the callback is set before any result can come back.
     */
    fun takePhoto() {
        exitKeyboardMode(false)
        pauseController.pause(ControlReason.Photo)
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            "click_camera", "guided_tutor_frame"
        )
        PhotoSearchSchemeModel.setResultCallback { value ->
            TutorLiveManager.logDebug("[onTakePhotoClick] Received image callback!")
            // An empty uri means no photo was taken, and only the Photo pause is resumed.
            if (value.uri.length > 0) {
                // The first callback reports upload success and shows a toast on failure; the
                // second receives the upload result used to build the image.
                viewModel.uploadImage(value.uri, {
                    if (!it) {
                        ToastManager.show("发送失败，请稍后重试")
                    }
                }, {
                    // A null or empty upload result sends nothing and only lifts the Photo pause.
                    if (it.isNullOrEmpty()) {
                        pauseController.resume(ControlReason.Photo)
                    } else {
                        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                            "camera_send", "guided_tutor_frame"
                        )
                        // Missing text is sent as an empty string alongside the image.
                        sessionState.actions.sendMixedData(MixedData(value.text ?: "", Image(it, value.url, value.width, value.height)))
                        // Both reasons are resumed, so a manual pause taken with the pause button
                        // is also lifted once a photo is sent.
                        pauseController.resume(ControlReason.PauseContinueButton)
                        pauseController.resume(ControlReason.Photo)
                    }
                })
            } else {
                pauseController.resume(ControlReason.Photo)
            }
        }
        SchemeRouter.openRoma(PhotoSchemeModel(EnterType.Notebook, EnterFrom.AiTeacherTakePhoto, EnterMethod.Other.value))
    }

    /**
     * Sending closes the keyboard with saveToStatus true and lifts any manual pause, so the tutor
     * continues after the user's message.
     */
    fun sendUserText(userText: String) {
        TutorLiveManager.logDebug("[onUserTextSend] $userText")
        sessionState.actions.sendUserText(userText)
        exitKeyboardMode(true)
        pauseController.resume(ControlReason.PauseContinueButton)
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            "click_send",
            "guided_tutor_frame"
        )
    }

    /**
     * Choosing the current mode is a no-op. When the user has opted out of the prompt, the mode
     * switches at once; otherwise an alert asks to restart the question in the new mode.
     */
    fun switchInteractionMode(newMode: InteractionMode) {
        if (newMode == viewModel.interactionMode) {
            TutorLiveManager.logWarn("[switchInteractionMode] same mode $newMode")
            return
        }
        TutorLiveManager.logDebug("[switchInteractionMode] newMode $newMode")
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            newMode.toTutorStyle(),
            "guided_tutor_frame")
        if (LiveTutorStorage.getNeverShowInteractionSelect()) {
            viewModel.switchInteractionMode(newMode)
            return
        } else {
            // The checkbox writes this local, and the OK action reads it, so the opt-out is saved
            // only when the user confirms.
            var checkedState = false
            val tutorAlert = TutorAlert(activity)
            tutorAlert.setTitle("使用新模式重头讲解本题")
            tutorAlert.setCheckInfo("后续不再提示", CompoundButton.OnCheckedChangeListener{
                _, isChecked ->
                checkedState = isChecked
                TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                    if (isChecked) "no_tips"
                    else "cancel_no_tips",
                    "change_style",
                )
            })
            tutorAlert.setOkAction(AlertAction("重头开始", null) {
                if (checkedState) {
                    LiveTutorStorage.setNeverShowInteractionSelect(true)
                }
                TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                    "restart_study",
                    "change_style"
                )
                viewModel.switchInteractionMode(newMode)
            })
            tutorAlert.setCancelAction(AlertAction("取消", null) {
                TutorLiveManager.logDebug("[switchInteractionMode] cancel")
                // Cancel writes the unchanged current mode to storage and leaves the view model's
                // mode as it was.
                LiveTutorStorage.setInteractionMode(viewModel.interactionMode.value)
            })
            TutorLiveManager.logDebug("[switchInteractionMode] show alert")
            tutorAlert.show()
            this.alert = tutorAlert
        }
    }

    fun syncAudioMemoryState() {
        // Forwards to the audio controller's user speech start hook.
        audioController.onUserAsrStart()
    }

    fun onAudioPositionChanged(position: Long) {
        // The position is passed on as the end of user speech recognition.
        audioController.onUserAsrEnd(position)
    }

    fun onAudioSeek(position: Long) {
        // The position is passed on as a cancelled user speech recognition.
        audioController.onUserAsrCancel(position)
    }

    fun openSubtitle() {
        if (isInteractionBlocked()) return
        TutorLiveManager.logDebug("[openSubtitleFragment]")
        // With no subtitle parts nothing is attached and no pause is taken.
        val parts = subtitleController.parts.takeIf { it.isNotEmpty() }
        if (parts != null) {
            // The panel opens at the current part index of the subtitle controller.
            subtitleFragment.setSubtitleParts(parts, subtitleController.currentPartInTutorIdx)
            viewModel.attachFragment(subtitleFragment)
            pauseController.pause(ControlReason.Subtitle)
            TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
                "subtitle",
                "blackboard_display"
            )
        }
    }

    fun switchPauseStatus() {
        if (isInteractionBlocked()) return
        // Toggles on the current paused state: resuming is tracked as put_on and pausing as
        // put_off, both under the PauseContinueButton reason.
        val isPause = sessionState.state.isPaused()
        TutorLiveManager.logDebug("[switchPauseStatusProactively] isPause = $isPause")

        val style: String
        if (isPause) {
            pauseController.resume(ControlReason.PauseContinueButton)
            style = "put_on"
        } else {
            pauseController.pause(ControlReason.PauseContinueButton)
            style = "put_off"
        }

        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            style,
            "guided_tutor_frame"
        )
    }

    fun openKeyboard() {
        if (isInteractionBlocked()) return
        TutorLiveManager.logDebug("[openKeyBoard]")
        // Opens the keyboard over the screen, pauses with Keyboard and sets the memory state on
        // without saving it; exitKeyboardMode undoes each of these.
        viewModel.dismissDialog()
        viewModel.attachFragment(baseFragment)
        pauseController.pause(ControlReason.Keyboard)
        sessionState.state.setMemoryState(true, false)
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            "click_keyboard",
            "guided_tutor_frame"
        )
    }

    fun updateOption(optionText: String, status: InteractiveOptionStatus?) {
        // Forwards the chosen option and its status to the session actions.
        sessionState.actions.sendInteractiveOption(optionText, status)
    }

    fun closeInteractiveDialog() {
        TutorLiveManager.logDebug("[closeInteractiveDialog]")
        // Resets the popup to DISMISSED and the index to 0; onAttached calls this too, so each
        // attach starts with no card shown.
        sessionState.state.setInteractiveShowType(LiveTutorInteractiveShowType.DISMISSED)
        sessionState.state.setIndex(0)
        viewModel.clearViewTips()
    }

    fun handleContinueAction(action: ControlAction?) {
        sessionState.state.logInfo("handleContinueAction", "action = $action")
        // A control message is sent only for a non-null action, but the pause reason is cleared
        // and the click tracked in every case.
        if (action != null) {
            sessionState.actions.sendControlMsg(LiveTutorClientControlMsg(action))
        }
        sessionState.state.setPauseReason()
        TutorLiveManager.getTutorTrackerService()?.trackButtonClick(
            "go_on",
            "go_on"
        )
    }

    fun openInteractiveDialog(cardMsg: InteractiveCardMsg) {
        TutorLiveManager.logDebug("[openInteractiveDialog]")
        TutorLiveManager.getTutorTrackerService()?.trackItemShow("interact_card")
        interactivePopupFragment.setCardMsg(cardMsg)
        viewModel.dismissDialog()
        viewModel.attachFragment(interactivePopupFragment)
    }

    override fun onAttached() {
        super.onAttached()
        closeInteractiveDialog()
    }

    override fun onRelease() {
        super.onRelease()
        alert?.dismiss()
        settingsDialog?.dismiss()
    }

    /**
     * Returns true when this agent takes over the exit by showing a dialog, and false to let the
     * caller exit directly. For example, when the feedback time is up, the user is in the memory
     * group, the tip was never shown and memory is off, the memory tip is shown; on the next exit
     * didShowMemory is true and feedback is shown instead.
     */
    override fun handleExit(cancelFinish: Boolean, doExit: () -> Unit, tryFinishRtc: () -> Unit): Boolean {
        val liveTutorFeedbackController = ControllerRegistry.getController(LiveTutorFeedbackController::class.java)
        val feedbackTimeUp = liveTutorFeedbackController.feedbackTimeUp
        return if (feedbackTimeUp || cancelFinish) {
            val experimentInGroup = LiveTutorStorage.isInMemoryExpGroup()
            val didShowMemory = LiveTutorStorage.getDidShowMemory()
            val value = LiveTutorStorage.getMemoryState() == MemoryState.MemoryOpen.value
            if (didShowMemory || !experimentInGroup || value) {
                TutorLiveManager.logDebug("[tryShowDialogAndExit] No MemoryTip: isExpGroup($experimentInGroup)|isTipped($didShowMemory)|isMemoryOn($value). Show Feedback")
                liveTutorFeedbackController.exitWithFeedback(doExit, tryFinishRtc)
            } else {
                showMemoryTip(doExit, tryFinishRtc)
            }
            true
        } else {
            TutorLiveManager.logDebug("[tryShowDialogAndExit] No Dialog: time: $feedbackTimeUp, teachEnd: $cancelFinish")
            false
        }
    }

    private fun showMemoryTip(doExit: () -> Unit, tryFinishRtc: () -> Unit) {
        TutorLiveManager.logDebug("[memoryTip] Show view")
        // The tip is marked as shown before it is displayed, so it appears at most once. Showing
        // it ends RTC, and dismissing it runs the exit.
        LiveTutorStorage.setDidShowMemory(true)
        LiveTutorMemoryTipView(activity).apply {
            setOnShowListener {
                TutorLiveManager.getTutorTrackerService()?.trackItemShow("personalize_pop")
                tryFinishRtc()
            }
            setOnDismissListener { doExit() }
            show()
        }
    }

    fun openImagePreview(imageUrl: String, rect: Rect) {
        TutorLiveManager.logDebug("[openImagePreview] imageUrl = $imageUrl")
        // The tapped view's bounds become the draggable params, so the viewer can animate from and
        // back to that view.
        ImageViewerLauncher.openWithBackground(
            listOf(imageUrl),
            imageBackgroundColor = "00000000",
            draggableParams = listOf(
                DraggableParamsInfo(
                    viewLeft = rect.left,
                    viewTop = rect.top,
                    viewWidth = rect.width(),
                    viewHeight = rect.height()
                )
            )
        )
    }

    override fun isInterceptingBack(): Boolean {
        // Back is consumed whenever a view fragment is showing. A dismissible fragment returns
        // true with no action here; otherwise the view tips are cleared. It returns false only
        // when no fragment is present.
        viewModel.view?.fragment?.let { fragment ->
            if (fragment.isDismissible()) {
                return true
            } else {
                viewModel.clearViewTips()
                return true
            }
        }
        return false
    }

    private fun onLongThinkingTimeout(agent: LiveTutorMainAgent) {
        // Uploads a STATE_ERROR custom log and writes a session error log, both with the active
        // RTC connection.
        val rtc = agent.sessionState.state.getActiveRtcConnection()
        TutorLiveManager.uploadCustomLog("STATE_ERROR", null, "long time stay state: $rtc")
        agent.sessionState.state.logError("longThinkingTimeOut", "long time stay state: $rtc")
    }
}
