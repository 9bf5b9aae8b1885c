/*
 * Chat tab input container that adds an action bar of items above the input, opens hint panels
 * (search or translation, image generation, writing) and tags outgoing messages with intent
 * extras. An action bar click goes through initActionBar's callback into showHintsView,
 * showImageGenerateHint or showWritingHint, each of which sets inputPanel. processInputEvent reads
 * that panel's item to tag each sent message, and closeHintsView clears it. inputPanel and
 * photoSearchGuide.pendingItem are shared state read by updateCameraButton and
 * updateCallIconVisibility, which rerun on every keyboard, input method or panel change. bind sets
 * viewModel, registers four guides and attaches all LiveData observers.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.VisitorModeService
import com.bytedance.edu.tutor.coroutine.safeResume
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.im.listener.TreasureChestView
import com.bytedance.edu.tutor.im.listener.MessageStatusListener
import com.bytedance.edu.tutor.im.business.call.notification.ForegroundNotifier
import com.bytedance.edu.tutor.im.business.call.notification.RTCServiceManager
import com.bytedance.edu.tutor.im.business.chatTab.config.EmotionSelectModel
import com.bytedance.edu.tutor.im.business.chatTab.container.ChatTabInputPanel
import com.bytedance.edu.tutor.im.business.chatTab.guide.ChatTabGuide
import com.bytedance.edu.tutor.im.business.chatTab.guide.ChatTabGuidePriority
import com.bytedance.edu.tutor.im.business.chatTab.hint.HintView
import com.bytedance.edu.tutor.im.business.chatTab.hint.HintPanelDelegate
import com.bytedance.edu.tutor.im.business.chatTab.hint.HintState
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.business.game.UnknownState
import com.bytedance.edu.tutor.im.business.game.RoundEndState
import com.bytedance.edu.tutor.im.business.game.InProgressState
import com.bytedance.edu.tutor.im.business.game.ExitState
import com.bytedance.edu.tutor.im.business.game.StartState
import com.bytedance.edu.tutor.im.business.game.PrepareState
import com.bytedance.edu.tutor.im.business.game.DefaultSelectState
import com.bytedance.edu.tutor.im.business.game.TextEvent
import com.bytedance.edu.tutor.im.business.game.StartGameEvent
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer
import com.bytedance.edu.tutor.voice.input.TutorInputContainer
import com.bytedance.edu.tutor.im.common.message.DefaultMessage
import com.bytedance.edu.tutor.im.common.message.EmojiMessage
import com.bytedance.edu.tutor.im.common.message.ImMessage
import com.bytedance.edu.tutor.im.common.message.formatWithPlaceholder
import com.bytedance.edu.tutor.im.common.message.isInputMessage
import com.bytedance.edu.tutor.im.common.message.ReplaceableTextMessage
import com.bytedance.edu.tutor.im.common.message.TreasureChestMessage
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.Txt2ImgModifyInfo
import com.bytedance.edu.tutor.im.common.util.addVersionCodeParam
import com.bytedance.edu.tutor.im.emotion.ChooseGameFragment
import com.bytedance.edu.tutor.im.emotion.GameModeChoosePop
import com.bytedance.edu.tutor.im.emotion.EmotionChoosePop
import com.bytedance.edu.tutor.im.input.InputMethodEvent
import com.bytedance.edu.tutor.im.model.card.CardInteractionState
import com.bytedance.edu.tutor.voice.input.InputMethod
import com.bytedance.edu.tutor.voice.input.IHintsInterceptor
import com.bytedance.edu.tutor.voice.input.KeyboardHideStatus
import com.bytedance.edu.tutor.im.tools.InputPanelItem
import com.bytedance.edu.tutor.im.tools.RecommendItem
import com.bytedance.edu.tutor.im.actions.ActionListener
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.getActivity
import com.bytedance.edu.tutor.tools.gone
import com.bytedance.edu.tutor.tools.viewLaunch
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setMargins
import com.bytedance.edu.tutor.tools.visible
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.widget.NotificationPermissionHelper
import com.bytedance.edu.tutor.widget.NotificationPermissionListener
import com.edu.k12.hippo.roma.ChatCallSchemeModel
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.TutorAlertStyle
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipDirection
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow
import com.edu.tutor.guix.util.DimenUtils
import com.ss.android.agilelogger.ALog
import hippo.ai_tutor.api.kotlin.GetGameListResponse
import hippo.ai_tutor.api.kotlin.ImageStyle
import hippo.api.ai_tutor.chat_tab.kotlin.AttrScene
import hippo.api.ai_tutor.conversation.kotlin.Intention
import hippo.api.ai_tutor.conversation.kotlin.TreasureChestItem
import hippo.api.common.strategy_llm_game_common.kotlin.Game
import hippo.api.common.strategy_llm_game_common.kotlin.Script
import hippo.message.ai_tutor_im.message.kotlin.Attachment
import hippo.message.ai_tutor_im.message.kotlin.EmotionSelectContent
import hippo.message.ai_tutor_im.message.kotlin.KnowledgeQASubIntention
import hippo.message.ai_tutor_im.message.kotlin.Opt
import hippo.message.ai_tutor_im.message.kotlin.OptRes
import hippo.message.ai_tutor_im.message.kotlin.Txt2ImgQuery
import hippo.message.ai_tutor_im.message.kotlin.UnknownSubIntention
import hippo.message.ai_tutor_im.message.kotlin.WritingQuery
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Most paths read viewModel and return early, skip tracking or fall back to empty strings while it
 * is null, so the chat-tab features only act after bind has run.
 */
class ChatTabMessagePanelContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonChatInputContainer(context, attrs, defStyleAttr), ChatTabInputPanel, HintView {

    /**
     * Two-argument constructor for XML inflation; it forwards a defStyleAttr of 0 to the primary
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Receives treasure-chest tracking calls. setTracker fills it with the same tracker the parent
     * container gets, and every call site uses safe calls, so tracking is skipped while it is
     * null.
     */
    var treasureTracker: ActionListener? = null
    /**
     * The TreasureChestView created by initActionBar. Later code reads it to find the Text2Image,
     * spoken-English and writing items, and the conversationConf observer fills it with item data.
     */
    var actionBar: TreasureChestView? = null
    /**
     * The hint panel that is attached now, or null when none is open. processInputEvent reads its
     * treasure-chest item to pick how a sent message is tagged, the gameState observer restores
     * default input only while it is null, and closeHintsView resets it.
     */
    var inputPanel: IHintsInterceptor? = null
    /**
     * Real-time call button supplied from outside. setCallIconViewLogic wires its click, and
     * updateCallIconVisibility shows it only when the keyboard is hidden and no hint view is
     * attached.
     */
    var callIconView: View? = null
    /**
     * The last action bar guide tip created by showGuideTip; actionBarGuide.dismiss closes and
     * clears it.
     */
    var hintWindow: TutorTipWindow? = null
    /**
     * Game picker popup from showGameEmotion. It is cleared when the user cancels or starts a
     * game, and dismissed by the gameState observer on ExitState or UnknownState.
     */
    var gameEmotionView: GameModeChoosePop? = null
    /**
     * Secondary game-choice fragment from showChooseGame; it is closed and cleared on ExitState or
     * UnknownState.
     */
    var chooseGameFragment: ChooseGameFragment? = null
    /**
     * Upper bound in pixels for the measured height. 0 means the posted calculation in init has
     * not run yet, and onMeasure then passes the parent's height spec through unchanged.
     */
    private var maxPanelHeight = 0
    /**
     * Call guide tip from showCallGuide. It is kept even when it was not displayed, so
     * dismissCallGuide can close it later.
     */
    private var callGuideWindow: TutorTipWindow? = null

    /**
     * Shared hint-state delegate. Hint panels, message sends and game states call startHint on it,
     * closeHintsView ends all hints and getHint reads the current text.
     */
    val guideManager = HintPanelDelegate(this)

    /**
     * Guide for the real-time call icon, registered in bind at RealTimeCall priority.
     */
    private val realTimeCallGuide = object : ChatTabGuide {
        override fun getPriority(): ChatTabGuidePriority {
            return ChatTabGuidePriority.RealTimeCall
        }

        override suspend fun shouldShow(): Boolean {
            return false
        }

        // Showing the tip is a side effect of this check: when the icon exists, showCallGuide runs
        // at once, and the return value reports whether the icon exists.
        override fun canShow(): Boolean {
            val callIcon = callIconView
            if (callIcon != null) {
                showCallGuide(callIcon)
            }
            return callIconView != null
        }
    }

    // Click handler of the camera button: opens photo search for the pending action bar item, otherwise the general vision camera.
    private val photoSearchGuide = object : () -> Unit {
        // The action bar item and its rank, set when a Translation item opens its hint view.
        // closeHintsView and updateCameraButton reset it to null, which sends the click back to
        // the general vision camera.
        var pendingItem: Pair<InputPanelItem, Int>? = null

        override fun invoke() {
            // The keyboard closes on both branches, even when the visitor limit then stops
            // anything from opening.
            autoHideKeyboard()
            val item = pendingItem
            if (item != null) {
                // The tap is tracked before the visitor check, so it is recorded even when nothing
                // opens.
                treasureTracker?.onTreasureChestButton("treasure_chest_photo", item.first.entity, item.second)
                val visitorLimiter = viewModel?.pageTrace
                // When the visitor limiter refuses sending, nothing opens. The click
                // still returns here and never falls through to the general vision camera.
                if (visitorLimiter == null || visitorLimiter.checkEnable()) {
                    // Registers a result callback that turns the photo search result into a
                    // DetectionChestMessage for the same entity; a missing detectionId becomes an
                    // empty string.
                    PhotoSearchSchemeModel.setResultCallback { result -> eventDispatcher?.dispatch(com.bytedance.edu.tutor.im.common.message.DetectionChestMessage(result.uri, result.url, result.width, result.height, result.detectionId ?: "", item.first.entity)) }
                    // The entity's jumpSchema is used when present; otherwise the fixed fallback
                    // scheme below is passed in its place.
                    val jumpSchema = item.first.entity.jumpSchema
                    com.bytedance.router.i.a(
                        context,
                        jumpSchema
                            ?: "sslocal://photosearch?enter_type=english_translation&enter_from=english_translation&enter_method=english_translation"
                    ).a()
                }
                return
            }
            openGeneralVisionCamera()
        }
    }

    /**
     * Guide for new action bar items at ActionBarNew priority; triggerTipForActionBar draws its
     * tip.
     */
    private val actionBarGuide = object : ChatTabGuide {
        override fun getPriority(): ChatTabGuidePriority {
            return ChatTabGuidePriority.ActionBarNew
        }

        override suspend fun shouldShow(): Boolean {
            val model = viewModel ?: return false
            // A stored state of 3 or more means the speaking tip (+1) and the writing tip (+2)
            // were both shown, so the guide is not offered again. See triggerTipForActionBar.
            if (ChatSp.getOralAndWritingGuideState() >= 3) {
                return false
            }
            // The coroutine suspends until checkGuideTask calls back, and the callback's Boolean
            // becomes this method's result.
            return suspendCancellableCoroutine { continuation ->
                model.checkGuideTask(30000, 30700, callback = { continuation.safeResume(it) })
            }
        }

        override fun canShow(): Boolean {
            // Returns true as soon as a tip is scheduled. The tip itself appears after a post and
            // a 300 ms delay, and it is still skipped if the conditions change meanwhile.
            return triggerTipForActionBar()
        }

        override fun dismiss() {
            hintWindow?.dismiss()
            hintWindow = null
        }
    }

    /**
     * Guide for the long-press voice hint of the input, at LongPressInput priority.
     */
    private val longPressGuide = object : ChatTabGuide {
        override fun getPriority(): ChatTabGuidePriority {
            return ChatTabGuidePriority.LongPressInput
        }

        override suspend fun shouldShow(): Boolean {
            val model = viewModel ?: return false
            // handleLongPressInputGuide resumes this continuation with false when the input method
            // is not the keyboard; otherwise it resumes with the frequency check's answer.
            return suspendCancellableCoroutine { continuation ->
                handleLongPressInputGuide(continuation, model)
            }
        }

        override fun canShow(): Boolean {
            // The tip is launched in a coroutine tied to this view, and true is returned at once
            // without waiting for the tip to appear.
            this@ChatTabMessagePanelContainer.viewLaunch {
                showLongPressInputTip()
            }
            return true
        }

        override fun dismiss() {
        }
    }

    private val generalVisionGuide = object : ChatTabGuide {
        // Tip shown over the camera button, held so dismiss can close it.
        private var tipWindow: TutorTipWindow? = null

        override fun getPriority(): ChatTabGuidePriority {
            return ChatTabGuidePriority.GeneralVision
        }

        override suspend fun shouldShow(): Boolean {
            // The guide is offered only when all of these hold: the keyboard is hidden, the
            // FeatureLibraService result is non-null and canShowGeneralVision() is true, no hint
            // view is attached, and the tip was never shown. Any failed condition falls through to
            // the log and false.
            if (!isKeyboardShown()) {
                val service = com.bytedance.news.common.service.manager.a.a_2.a(FeatureLibraService::class)
                if (service != null && service.canShowGeneralVision() &&
                    !hasHintsView() &&
                    !ChatSp.isGeneralVisionGuideShown()
                ) {
                    // With no view model the guide returns false here without logging.
                    val model = viewModel ?: return false
                    // The final answer comes from the view model's frequency check callback.
                    return suspendCancellableCoroutine { continuation ->
                        model.checkGuideFrequency(30000, callback = { continuation.safeResume(it) })
                    }
                }
            }
            ALog.d(
                "ChatTabMessagePanelContainer",
                "[generalVisionGuide condition] show fail: doesn't hit libra or keyboard is showing or has hintsView or has shown"
            )
            return false
        }

        override fun canShow(): Boolean {
            // The tip needs a visible camera button to anchor to, and updateCameraButton may have
            // hidden the button since shouldShow ran.
            val button = getCameraBtn()
            if (button != null && button.visibility == View.VISIBLE) {
                ALog.d("ChatTabMessagePanelContainer", "[generalVisionGuide condition] show success")
                // Tip above the camera button with a close button. It dismisses itself
                // automatically and is not dismissed by outside touches.
                val window = TutorTipWindow(button, TutorTipDirection.TUTOR_TIP_TOP, TutorTipStyle.CLOSE_BUTTON)
                window.setText("\u8bd5\u8bd5\u8ddf\u6211\u53d1\u56fe\u804a\u5929\u5427")
                window.styleText { it.textSize = 16f }
                window.setPrefixIcon(true)
                window.autoDismiss = true
                window.setTipColor(TutorTipColor.BLACK)
                window.isOutsideTouchable = false
                window.showAtLocation()
                window.setOnActionClick { }
                tipWindow = window
                // The shown flag is stored only after the tip is displayed, so a failed canShow
                // leaves the guide eligible next time.
                ChatSp.setGeneralVisionGuideShown(true)
                return true
            }
            ALog.d(
                "ChatTabMessagePanelContainer",
                "[generalVisionGuide condition] show fail: cameraBtn is null or invisible"
            )
            return false
        }

        override fun dismiss() {
            tipWindow?.dismiss()
            tipWindow = null
        }
    }

    /**
     * Setup order: the action bar first, then the listeners, then the deferred height calculation.
     * Last comes an initial camera and call icon update, so both start in a state that matches the
     * current keyboard and hint view.
     */
    init {
        // The chat tab's own action bar goes into the input container's action bar area (ChatTabInputPanel).
        initActionBar()
        // Every input method change, keyboard or voice, refreshes the camera button and the call
        // icon.
        changeInputConfig {
            feature { event { inputMethodChange {
                updateCameraButton()
                updateCallIconVisibility()
            } } }
        }
        // Panel expand and collapse animation hooks. Icon visibility is recalculated at the start,
        // while image and writing hint panels re-layout at the end, once the final state is known.
        monitorPanelExpand(object : TutorInputContainer.OnInputAnimListener {
            override fun onEnd(isShow: Boolean, hideStatus: KeyboardHideStatus) {
                // At most one of these two casts succeeds, since inputPanel is a single object;
                // other hint panels are not re-laid out here.
                val imagePanel = inputPanel as? ImageStyleHintView
                imagePanel?.updateLayout(currentInputMethod() == InputMethod.VOICE, isShow)
                val writingPanel = inputPanel as? WritingHintView
                writingPanel?.updateLayout(currentInputMethod() == InputMethod.VOICE, isShow)
            }

            override fun onStart(isShow: Boolean, hideStatus: KeyboardHideStatus) {
                updateCameraButton()
                updateCallIconVisibility()
                // Only an expanding panel is reported to the view model; collapsing does nothing
                // extra.
                if (isShow) {
                    (viewModel as? ChatCoreViewModel)?.onKeyboardExpanded()
                }
            }
        })
        // Limit the panel height to the space between the top of the window area and this view's bottom.
        post {
            val location = IntArray(2)
            getLocationInWindow(location)
            // This runs in a post after layout, so the location and height are real values. It is
            // assigned only here and is not recomputed on later layout changes. Example at 3x
            // density: y 1000, height 600, status bar 80, 44 dp = 132 and 10 dp = 30 give 1000 +
            // 600 - 80 - 132 + 30 = 1418 px.
            maxPanelHeight = location[1] + height - UiUtil.getStatusBarHeight(context) -
                DimenUtils.dp(44) + DimenUtils.dp(10)
        }
        updateCameraButton()
        updateCallIconVisibility()
    }

    /**
     * Does nothing while callIconView is still null, so it must run after the icon has been
     * assigned.
     */
    fun setCallIconViewLogic() {
        TutorLogger.i("ChatTabMessagePanelContainer", "setCallIconViewLogic")
        val callIcon = callIconView ?: return
        // runCatching covers only setting up the listener; exceptions thrown later inside the
        // click handler are not caught here.
        runCatching {
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).safeLaunch {
            }
            callIcon.setClickListener {
                ChatSp.setCallIconClicked(true)
                requestCallPermission()
                // The guide dismissal and the click report wait 500 ms after the permission
                // request has started. The bot status is reported as an empty string when the UI
                // state or its status is missing.
                callIcon.postDelayed({
                    dismissCallGuide()
                    val model = viewModel
                    if (model != null) {
                        model.chatTracker.reportClick(
                            hashMapOf(
                                "button_type" to "real_time_call",
                                "bot_status" to (model.chatUIState.value?.getBotStatus() ?: "")
                            )
                        )
                    }
                }, 500L)
            }
        }.onFailure {
            TutorLogger.e("ChatTabMessagePanelContainer", "setCallIconViewLogic error:" + it.message)
        }
    }

    /**
     * Entry point of a call: microphone permission first, then the notification permission step,
     * then the call page. It does nothing when the icon is absent or its activity cannot be
     * resolved.
     */
    fun requestCallPermission() {
        val activity = callIconView?.getActivity() ?: return
        val permissions = arrayOf("android.permission.RECORD_AUDIO")
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.requestPermissions(
                activity,
                permissions,
                "\u9ea6\u514b\u98ce\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                "\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650\uff0c\u7528\u4e8e\u901a\u8bdd\u65f6\u8bed\u97f3\u8f93\u5165\u548c\u6587\u5b57\u8f6c\u5199",
                object : PermissionCallback {
                    // A fresh grant goes straight to the call page. handleNotificationPermission
                    // runs only when the permission was already held.
                    override fun success() {
                        realStartCallPage(activity)
                    }

                    // On denial the call is not started. The alert's confirm action opens this
                    // app's system details settings, and cancel only closes the alert.
                    override fun fail(denies: Array<String>) {
                        val alert = TutorAlert(activity, TutorAlertStyle.Normal, TutorAlertColor.Normal)
                        alert.setTitle("\u60a8\u5c1a\u672a\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650")
                        alert.setMessage("\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650\uff0c\u7528\u4e8e\u901a\u8bdd\u65f6\u8bed\u97f3\u8f93\u5165\u548c\u6587\u5b57\u8f6c\u5199")
                        alert.setOkAction(
                            AlertAction(
                                "\u53bb\u8bbe\u7f6e",
                                ActionStyle(TutorButtonStyle.Warning),
                                onClick = {
                                    activity.startActivity(
                                        Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", activity.packageName, null)
                                        )
                                    )
                                }
                            )
                        )
                        alert.setCancelAction(AlertAction("\u4ee5\u540e\u518d\u8bf4"))
                        alert.show()
                    }
                }
            )
        } else {
            handleNotificationPermission(activity)
        }
    }

    /**
     * Asks for the notification permission for calls once: after the stored flag is set, later
     * calls go straight to the call page. Every callback below ends in realStartCallPage, except
     * onShow, which only records the flag, and a pending trip to the grant screen.
     */
    private fun handleNotificationPermission(activity: Activity) {
        if (ChatSp.isNotifyPermissionForRtcShown()) {
            TutorLogger.i(
                "ChatTabMessagePanelContainer",
                "handleNotificationPermission isShowNotifyPermissionForRTC is True"
            )
            realStartCallPage(activity)
            return
        }
        val listener = object : NotificationPermissionListener {
            override fun onShow() {
                TutorLogger.i("ChatTabMessagePanelContainer", "showNotificationPermissionDialog show")
                ChatSp.setNotifyPermissionForRtcShown(true)
            }

            override fun noNeedPermissionsDialog(
                isGranted: Boolean,
                isHandleRemindConfig: Boolean,
                isShowAlert: Boolean,
                isGoToGrant: Boolean
            ) {
                TutorLogger.i(
                    "ChatTabMessagePanelContainer",
                    "showNotificationPermissionDialog noNeedPermissionsDialog isGranted=" + isGranted +
                        " isHandleRemindConfig=" + isHandleRemindConfig + " isShowAlert=" + isShowAlert +
                        " isGoToGrant=" + isGoToGrant
                )
                // The flag is recorded whenever an alert was shown, even if nothing was granted,
                // so the prompt is not repeated.
                if (isShowAlert) {
                    ChatSp.setNotifyPermissionForRtcShown(true)
                }
                // When the user was sent to grant the permission, the call page is not opened from
                // here.
                if (!isGoToGrant) {
                    realStartCallPage(activity)
                }
            }

            override fun onSuccess() {
                TutorLogger.i("ChatTabMessagePanelContainer", "showNotificationPermissionDialog onSuccess")
                realStartCallPage(activity)
            }

            override fun onFail(denies: Array<String>) {
                TutorLogger.i(
                    "ChatTabMessagePanelContainer",
                    "showNotificationPermissionDialog fail\uff1adenies=" + denies.joinToString(",")
                )
                // A refused notification permission does not block the call.
                realStartCallPage(activity)
            }
        }
        NotificationPermissionHelper.requestNotificationPermission(
            context,
            listener,
            true,
            false,
            "\u901a\u77e5\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
            "\u7528\u4e8e\u901a\u8bdd\u8fc7\u7a0b\u4e2d\u5c55\u793a\u901a\u77e5\u680f\u64cd\u4f5c\u5361\u7247",
            "\u5f00\u542f\u6d88\u606f\u63a8\u9001\u901a\u77e5",
            "\u5728\u901a\u77e5\u680f\u67e5\u770b\u901a\u8bdd\u72b6\u6001\uff0c\u4f53\u9a8c\u66f4\u4fbf\u6377"
        )
    }

    /**
     * Each id becomes an empty string when the view model or its value is missing, so the page
     * still opens without a bound view model. The view model is told first. The page is then
     * opened for a result with a fixed request code. Last, the foreground notification is
     * restarted: stopped, then shown again with NotificationData(false).
     */
    fun realStartCallPage(context: Context) {
        val conversationId = viewModel?.conversationId ?: ""
        val robotId = viewModel?.pendingConversationId?.toString() ?: ""
        val messageId = viewModel?.chatUIState?.value?.getLastMsgID()?.toString() ?: ""
        TutorLogger.i(
            "ChatTabMessagePanelContainer",
            "realStartCallPage conversationId=" + conversationId + " robotId=" + robotId + " messageId=" + messageId
        )
        (viewModel as? ChatCoreViewModel)?.onRealTimeCallStart()
        SchemeRouter.openRomaForResult(
            ChatCallSchemeModel(conversationId, robotId, messageId, "dialogue_homepage"),
            context,
            65538
        )
        RTCServiceManager.stopForegroundNotification()
        RTCServiceManager.showForegroundNotification(ForegroundNotifier.NotificationData(false))
    }

    /**
     * The shown flag and the window are set before the visibility check. When the panel is not
     * visible, the guide is stored as shown but never displayed, while callGuideWindow still holds
     * it for dismissCallGuide.
     */
    fun showCallGuide(view: View) {
        TutorLogger.i("ChatTabMessagePanelContainer", "showCallGuide")
        ChatSp.setCallGuideShown(true)
        val window = TutorTipWindow(view, tipStyle = TutorTipStyle.CLOSE_BUTTON)
        window.setText("\u8bd5\u8bd5\u8ddf\u6211\u6253\u4e2a\u7535\u8bdd\u5427\uff5e")
        window.isOutsideTouchable = false
        window.setPrefixIcon(true)
        window.autoDismiss = true
        window.setTipColor(TutorTipColor.BLACK)
        window.setOnActionClick { }
        callGuideWindow = window
        // Only an explicit true counts; a missing view model or value keeps the tip hidden.
        val isPageVisible = (viewModel as? ChatCoreViewModel)?.isPanelVisible?.value == true
        if (!isPageVisible) {
            TutorLogger.i("ChatTabMessagePanelContainer", "showCallGuide isPageVisible is false")
            return
        }
        // The vertical offset comes from a dimension resource, truncated to whole pixels.
        callGuideWindow?.showAtLocation(offsetY = resources.getDimension(2131165396).toInt())
        viewModel?.chatTracker?.reportShow(
            hashMapOf(
                "item_type" to "real_call_guide_words",
                "button_text" to "\u8bd5\u8bd5\u8ddf\u6211\u6253\u4e2a\u7535\u8bdd\u5427\uff5e"
            )
        )
    }

    fun dismissCallGuide() {
        // Dismisses only a window that is showing. The reference is kept, and a later
        // showCallGuide replaces it.
        if (callGuideWindow?.isShowing == true) {
            callGuideWindow?.dismiss()
        }
    }

    /**
     * Caps the height with AT_MOST once maxPanelHeight is known, and passes the width spec
     * through. Example: a parent spec of EXACTLY 2000 with maxPanelHeight 1418 becomes AT_MOST
     * 1418.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = maxPanelHeight
        super.onMeasure(
            widthMeasureSpec,
            if (maxHeight != 0) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) else heightMeasureSpec
        )
    }

    /**
     * Builds the action bar as a full-width row 52 dp tall with a 12 dp top margin. It is added to
     * actionBarContainer, which is skipped when that is null, and to alphaViews. The click
     * callback routes each item by its intent, and the status listener reports item start and stop
     * to the treasure tracker.
     */
    override fun initActionBar() {
        val bar = TreasureChestView(context)
        bar.setMargins(top = DimenUtils.dp(12))
        actionBar = bar
        val params = FrameLayout.LayoutParams(-1, DimenUtils.dp(52))
        actionBarContainer?.addView(bar, params)
        alphaViews.add(bar)
        val currentBar = actionBar
        if (currentBar != null) {
            currentBar.setCallback callback@{ model, rank ->
                val visitorLimiter = viewModel?.pageTrace
                // A visitor limiter that reports not enabled turns every item click into a login
                // prompt.
                if (visitorLimiter != null && !visitorLimiter.isEnable()) {
                    com.bytedance.news.common.service.manager.a.a_2.a(VisitorModeService::class)
                        ?.loginWhenLimitReached()
                    return@callback
                }
                when (model.entity.intend) {
                    Intention.KnowledgeQA -> {
                        val subIntend = model.entity.subIntend
                        // Translation, Text2Image and Writing items all require a logged-in
                        // account; with no account service at all, the check passes.
                        if (subIntend == KnowledgeQASubIntention.Translation.value) {
                            val accountService =
                                com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
                            if (accountService != null && !accountService.isLogin()) {
                                com.bytedance.news.common.service.manager.a.a_2.a(VisitorModeService::class)
                                    ?.loginWhenLimitReached()
                                return@callback
                            }
                            // The translation panel starts with empty hints and, unlike the
                            // generic case below, loads none.
                            showHintsView(
                                model.entity.optIcon ?: "",
                                model.tag ?: "\u7ffb\u8bd1",
                                HintsStatus.EMPTY_HINTS,
                                model.entity,
                                rank
                            )
                            // Arms the camera button for photo search with this item, then
                            // refreshes both icons. This must follow showHintsView, because
                            // updateCameraButton keeps the item only while hasHintsView() is true.
                            photoSearchGuide.pendingItem = model to rank
                            updateCameraButton()
                            updateCallIconVisibility()
                            guideManager.startHint(HintState.TakePhotoState)
                        } else if (subIntend == KnowledgeQASubIntention.Text2Image.value) {
                            val accountService =
                                com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
                            if (accountService != null && !accountService.isLogin()) {
                                com.bytedance.news.common.service.manager.a.a_2.a(VisitorModeService::class)
                                    ?.loginWhenLimitReached()
                                return@callback
                            }
                            showImageGenerateHint(model, rank)
                        } else {
                            // Any other KnowledgeQA item opens a loading panel and asks the view
                            // model for hints. The title falls back to a fixed label when the item
                            // has no tag.
                            showHintsView(
                                model.entity.optIcon ?: "",
                                model.tag ?: "\u641c\u77e5\u8bc6",
                                HintsStatus.START_LOAD,
                                model.entity,
                                rank
                            )
                            (viewModel as? ChatCoreViewModel)?.loadHints()
                            guideManager.startHint(HintState.AskQuestionState)
                        }
                    }
                    Intention.Emotion -> {
                        eventDispatcher?.dispatch(EmotionSelectModel())
                    }
                    // Unknown items other than Writing are ignored.
                    Intention.Unknown -> {
                        val subIntend = model.entity.subIntend
                        if (subIntend == UnknownSubIntention.Writing.value) {
                            val accountService =
                                com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)
                            if (accountService != null && !accountService.isLogin()) {
                                com.bytedance.news.common.service.manager.a.a_2.a(VisitorModeService::class)
                                    ?.loginWhenLimitReached()
                                return@callback
                            }
                            showWritingHint(model, rank)
                        }
                    }
                    else -> {
                        // All other intentions are sent at once as a TreasureChestMessage.
                        eventDispatcher?.dispatch(TreasureChestMessage(model.entity))
                    }
                }
            }
            currentBar.setTreasureTracker(object : MessageStatusListener {
                override fun notifyStart(item: InputPanelItem, rank: Int) {
                    treasureTracker?.onTreasureChestButton("treasure_chest_item", item.entity, rank)
                }

                override fun notifyStop(item: InputPanelItem, rank: Int) {
                    treasureTracker?.onTreasureChestItem(item.entity, rank)
                }
            })
        }
    }

    /**
     * Fixed action bar height in pixels, reported to the parent container.
     */
    override fun getActionBarHeight(): Int {
        return DimenUtils.dp(48)
    }

    /**
     * INVISIBLE keeps the bar's space while a panel shows; the tagged quick-bottom group is
     * removed with GONE instead.
     */
    private fun updateActionBarVisibility(panelShowing: Boolean) {
        actionBar?.visibility = if (panelShowing) View.INVISIBLE else View.VISIBLE
        setQuickBottomParentVisible(!panelShowing)
        updateCameraButton()
        updateCallIconVisibility()
    }

    private fun setQuickBottomParentVisible(visible: Boolean) {
        // The group is found by a tag from a string resource anywhere under the root view; when
        // nothing matches, nothing changes.
        val group = rootView?.findViewWithTag<ViewGroup>(UiUtil.getString2(context, 2131820744))
        group?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Tags an outgoing message according to the hint panel in inputPanel, mutating and returning
     * the same event. Each tagging branch also closes the panel, so the next message goes
     * untagged. Example: with a translation panel open, typed text gets extras a:intend
     * KnowledgeQA and a:sub_intend Translation. a:user_raw_input holds the text formatted into the
     * template, and the event gets an OptRes attachment with the Translation message intent.
     */
    override fun processInputEvent(inputEvent: ImMessage, inputWay: TutorInputContainer.InputWay): ImMessage {
        val panel = inputPanel
        // Only typed text is tracked as a send from the text box; hint clicks and other input ways
        // are not.
        if (panel != null && inputWay == TutorInputContainer.InputWay.Text) {
            treasureTracker?.onTreasureChestButton("send_text_box", panel.getTreasureChestItem(), panel.rank())
        }
        // The branch is chosen from the item held before closeHintsView clears inputPanel, so
        // reading it must stay ahead of any close.
        when (inputPanel?.getTreasureChestItem()?.intend) {
            Intention.KnowledgeQA -> {
                val subIntend = inputPanel?.getTreasureChestItem()?.subIntend
                if (subIntend == KnowledgeQASubIntention.Translation.value) {
                    closeHintsView()
                    // first is the formatted text; the second part is not used on this branch.
                    val rawInput = inputEvent.formatWithPlaceholder("\u5e2e\u6211\u7ffb\u8bd1\u4e00\u4e0b\u8fd9\u6bb5\u5185\u5bb9\uff1a%s"
                    ).first
                    // LinkedHashMap keeps the keys in insertion order. biz_param is an empty
                    // string when the view model or its bizParams is missing.
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["a:biz_param"] = viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                    map["a:message_from"] = "action_bar_send"
                    map["a:intend"] = Intention.KnowledgeQA.value.toString()
                    map["a:user_raw_input"] = rawInput
                    map["a:sub_intend"] = KnowledgeQASubIntention.Translation.value.toString()
                    map.addVersionCodeParam()
                    inputEvent.extras = map
                    val opt = Opt(
                        0, 0, "", null, null, null, 0, false,
                        intend = hippo.message.ai_tutor_im.message.kotlin.Intention.Translation.value
                    )
                    inputEvent.attachment = Attachment(OptRes(opt, 0L))
                } else if (subIntend == KnowledgeQASubIntention.Text2Image.value) {
                    val imagePanel = inputPanel
                    // When the panel is not an image panel, the event is returned untouched: no
                    // panel is closed and the MessageState hint below is skipped.
                    if (imagePanel !is ImageStyleHintView) {
                        return inputEvent
                    }
                    val style = imagePanel.getSelectedStyle()
                    val modify = imagePanel.modify
                    // The selected style's title is inserted into the template, or nothing when no
                    // style is selected. The style id falls back to ImageStyle.Unknown.
                    val query = inputEvent.formatWithPlaceholder("\u5e2e\u6211\u753b\uff1a%s\uff0c" + (style?.title ?: "") + "\u98ce\u683c"
                    )
                    // The panel closes only after the style and the modify info have been read
                    // from it.
                    closeHintsView()
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["a:biz_param"] = viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                    map["a:message_from"] = "action_bar_send"
                    map["a:intend"] = Intention.KnowledgeQA.value.toString()
                    map["a:sub_intend"] = KnowledgeQASubIntention.Text2Image.value.toString()
                    map["a:user_raw_input"] = query.first
                    map["a:txt_2_img_query"] = JsonConverter.toJson(
                        Txt2ImgQuery(
                            query.first,
                            query.second,
                            if (style != null) style.styleId else ImageStyle.Unknown.value,
                            modify?.txt2ImgQuery?.strategyType,
                            true
                        )
                    )
                    map.addVersionCodeParam()
                    inputEvent.extras = map
                    // An edit request carries its own Opt as the attachment; a new drawing leaves
                    // the attachment unchanged.
                    val modifyOpt = modify?.modifyOpt
                    if (modifyOpt != null) {
                        inputEvent.attachment = Attachment(OptRes(modifyOpt, 0L))
                    }
                } else {
                    closeHintsView()
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["a:intend"] = Intention.KnowledgeQA.value.toString()
                    map["a:biz_param"] = viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                    // Hint clicks are labeled as a question and carry the internet-search flag
                    // from the recommendation; typed sends do not get that key.
                    map["a:message_from"] =
                        if (inputWay == TutorInputContainer.InputWay.HintClick) "action_bar_question" else "action_bar_send"
                    if (inputWay == TutorInputContainer.InputWay.HintClick) {
                        map["a:allow_internet_search"] = (inputEvent.recommendInfo?.needSearch == true).toString()
                    }
                    map.addVersionCodeParam()
                    inputEvent.extras = map
                }
            }
            Intention.Unknown -> {
                val subIntend = inputPanel?.getTreasureChestItem()?.subIntend
                if (subIntend == UnknownSubIntention.Writing.value) {
                    // The selected writing label, if any, goes into the template, and its style
                    // goes into WritingQuery. With no label, the plain template and a null style
                    // are used.
                    val writingType = (inputPanel as? WritingHintView)?.selectedLabel
                    val query = inputEvent.formatWithPlaceholder(if (writingType == null) "\u5e2e\u6211\u5199\uff1a%s" else "\u5e2e\u6211\u5199" + writingType.desc + "\uff0c%s"
                    )
                    val rawInput = query.first
                    closeHintsView()
                    val map: MutableMap<String, String> = LinkedHashMap()
                    map["a:biz_param"] = viewModel?.bizParams?.let { JsonConverter.toJson(it) } ?: ""
                    map["a:message_from"] = "action_bar_send"
                    map["a:intend"] = Intention.Unknown.value.toString()
                    map["a:user_raw_input"] = rawInput
                    map["a:sub_intend"] = UnknownSubIntention.Writing.value.toString()
                    map["a:writing_query"] =
                        JsonConverter.toJson(WritingQuery(rawInput, query.second, writingType?.style, true))
                    map.addVersionCodeParam()
                    inputEvent.extras = map
                    // Unlike the translation Opt, this one uses the chat-tab Intention.Unknown
                    // value.
                    val opt = Opt(0, 0, "", null, null, null, 0, false, intend = Intention.Unknown.value)
                    inputEvent.attachment = Attachment(OptRes(opt, 0L))
                }
            }
            else -> {
            }
        }
        // Runs on every path that reaches the end, including untagged messages.
        if (inputEvent.isInputMessage()) {
            guideManager.startHint(HintState.MessageState)
        }
        return inputEvent
    }

    /**
     * Opens a recommendation hint panel for an action bar item, returning before doing anything
     * when there is no view tree lifecycle owner. The panel is attached and the action bar hidden
     * before inputPanel is set and the input is reset. The keyboard pop is posted, so it runs
     * after these changes.
     */
    fun showHintsView(icon: String, title: String, status: HintsStatus, item: TreasureChestItem, rank: Int) {
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        val hintsView = ChatHintsPanel(context)
        hintsView.item = item
        hintsView.rank = rank
        hintsView.bindHeader(icon, title)
        val model = viewModel
        if (model != null) {
            hintsView.observeViewModel(lifecycleOwner, model)
        }
        hintsView.renderStatus(null, status)
        hintsView.setHintsListener(object : MessagePanelListener {
            override fun onAttach(option: RecommendItem, index: Int) {
                treasureTracker?.onRecommendItemAction(
                    "treasure_chest_recommend",
                    item.optCont ?: "",
                    rank,
                    option.raw.contentId.toString(),
                    option.text ?: "",
                    index,
                    item
                )
            }

            override fun onDetach(option: RecommendItem, index: Int) {
                treasureTracker?.onRecommendButtonAction(
                    "treasure_chest_recommend",
                    "treasure_chest_recommend",
                    item.optCont ?: "",
                    rank,
                    option.raw.contentId.toString(),
                    option.text ?: "",
                    index,
                    item
                )
                // A chosen recommendation is sent through processInputEvent as a HintClick.
                // inputPanel is still this panel at that point, so the message gets the
                // KnowledgeQA tags and the panel closes.
                val dispatcher = eventDispatcher
                if (dispatcher != null) {
                    val event: ImMessage = ReplaceableTextMessage(option.text)
                    event.recommendInfo = option.raw
                    dispatcher.dispatch(processInputEvent(event, TutorInputContainer.InputWay.HintClick))
                }
            }

            // The panel's refresh action closes it and reports an exit for the item.
            override fun onRefresh() {
                closeHintsView()
                treasureTracker?.onTreasureChestButton("treasure_chest_exit", item, rank)
            }
        })
        // Marks the hint panel as showing for card interaction; closeHintsView clears the mark
        // after a 200 ms delay.
        CardInteractionState.setHintPanelShowing(true)
        attachHintView(hintsView)
        updateActionBarVisibility(true)
        inputPanel = hintsView
        reset()
        post { autoPopKeyboard() }
    }

    /**
     * Undoes all hint panel state: detaches the view, clears inputPanel and the pending photo
     * item, resets the input, ends all hints and hides the keyboard. The action bar update runs
     * last, so the camera refresh sees pendingItem already cleared.
     */
    fun closeHintsView() {
        // The showing flag drops 200 ms later rather than at once.
        postDelayed({ CardInteractionState.setHintPanelShowing(false) }, 200L)
        detachHintView()
        inputPanel = null
        photoSearchGuide.pendingItem = null
        reset()
        guideManager.endAllHints()
        autoHideKeyboard()
        updateActionBarVisibility(false)
    }

    /**
     * Opens the image generation panel. modify, when given, carries an earlier query to edit; see
     * the listStateData observer in bind. Unlike showHintsView, it resets the input first and
     * posts the keyboard pop before the view exists.
     */
    fun showImageGenerateHint(model: InputPanelItem, rank: Int, modify: Txt2ImgModifyInfo? = null) {
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        reset()
        (viewModel as? ChatCoreViewModel)?.loadAttrScene(AttrScene.Unknown)
        guideManager.startHint(HintState.DescribeImageState)
        post { autoPopKeyboard() }
        val hintView = ImageStyleHintView(context)
        val currentViewModel = viewModel
        if (currentViewModel != null) {
            hintView.bindViewModel(lifecycleOwner, currentViewModel)
        }
        hintView.bindEntity(model, rank, modify, object : StyleListener {
            override fun onStyleSelected(styleEntity: StyleItem, index: Int) {
                treasureTracker?.onRecommendItemAction(
                    "treasure_chest_card",
                    model.entity.optCont ?: "",
                    rank,
                    "",
                    styleEntity.title,
                    index + 1,
                    model.entity
                )
            }

            override fun onItemChanged(recommendEntity: TextItem, index: Int) {
                treasureTracker?.onRecommendItemAction(
                    "treasure_chest_recommend",
                    model.entity.optCont ?: "",
                    rank,
                    "",
                    recommendEntity.text,
                    index + 1,
                    model.entity
                )
            }

            override fun onHide() {
                treasureTracker?.onTreasureChestButton("treasure_chest_exit", model.entity, rank)
                closeHintsView()
            }

            override fun onStyleChange(item: StyleItem, index: Int, selected: Boolean) {
                if (selected) {
                    treasureTracker?.onRecommendButtonAction(
                        "treasure_chest_card",
                        "treasure_chest_card",
                        model.entity.optCont ?: "",
                        rank,
                        "",
                        item.title,
                        index + 1,
                        model.entity
                    )
                }
            }

            override fun onItemSelected(item: TextItem, index: Int) {
                treasureTracker?.onRecommendButtonAction(
                    "treasure_chest_recommend",
                    "treasure_chest_recommend",
                    model.entity.optCont ?: "",
                    rank,
                    "",
                    item.text,
                    index + 1,
                    model.entity
                )
                // Picking a recommendation makes sure text can be typed. Voice input switches to
                // the keyboard, a hidden keyboard is popped, and the text is then inserted at the
                // cursor.
                if (currentInputMethod() == InputMethod.VOICE) {
                    changeInputMethod(InputMethod.KEYBOARD)
                } else if (!isKeyboardShown()) {
                    autoPopKeyboard()
                }
                appendAtCursor(item.text)
            }

            // Showing the recommendations is tracked as a change_option action with rank 1, and
            // the scene is loaded again.
            override fun onShow() {
                treasureTracker?.onRecommendButtonAction(
                    "treasure_chest_recommend",
                    "change_option",
                    model.entity.optCont ?: "",
                    rank,
                    "",
                    "",
                    1,
                    model.entity
                )
                (viewModel as? ChatCoreViewModel)?.loadAttrScene(AttrScene.Unknown)
            }
        })
        // Lays out the panel for the current input method and keyboard state before it is
        // attached; later changes are handled by the animation listener in init.
        hintView.updateLayout(currentInputMethod() == InputMethod.VOICE, isKeyboardShown())
        CardInteractionState.setHintPanelShowing(true)
        attachHintView(hintView)
        updateActionBarVisibility(true)
        inputPanel = hintView
    }

    /**
     * Opens the writing panel. It follows showImageGenerateHint, but uses the ActionBarWriting
     * scene and a custom placeholder hint in HintState.InputCustomState.
     */
    fun showWritingHint(model: InputPanelItem, rank: Int) {
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        reset()
        (viewModel as? ChatCoreViewModel)?.loadAttrScene(AttrScene.ActionBarWriting)
        val writingState = HintState.InputCustomState
        // The custom hint is set on HintState.InputCustomState before updateState, so the manager picks up
        // the new text.
        writingState.text = "\u8f93\u5165\u4f60\u60f3\u5199\u7684\u5185\u5bb9"
        guideManager.startHint(writingState)
        post { autoPopKeyboard() }
        val hintView = WritingHintView(context)
        hintView.bindEntity(model, rank, object : ItemActionListener {
            override fun onItemAdded(recommendEntity: WritingHintView.Label, index: Int) {
                treasureTracker?.onRecommendItemAction(
                    "treasure_chest_card",
                    model.entity.optCont ?: "",
                    rank,
                    "",
                    recommendEntity.desc,
                    index + 1,
                    model.entity
                )
            }

            override fun onClear() {
                treasureTracker?.onTreasureChestButton("treasure_chest_exit", model.entity, rank)
                closeHintsView()
            }

            // Selecting a label writes that label's hint into the shared
            // HintState.InputCustomState and starts it again. Deselecting restores the default
            // writing hint text.
            override fun onItemAddedAnimated(item: WritingHintView.Label, index: Int, selected: Boolean) {
                if (selected) {
                    val state = HintState.InputCustomState
                    state.text = item.hint
                    guideManager.startHint(state)
                    treasureTracker?.onRecommendButtonAction(
                        "treasure_chest_card",
                        "treasure_chest_card",
                        model.entity.optCont ?: "",
                        rank,
                        item.style.toString(),
                        item.desc,
                        index + 1,
                        model.entity
                    )
                } else {
                    val state = HintState.InputCustomState
                    state.text = "\u8f93\u5165\u4f60\u60f3\u5199\u7684\u5185\u5bb9"
                    guideManager.startHint(state)
                }
            }
        })
        val currentViewModel = viewModel
        if (currentViewModel != null) {
            hintView.bindViewModel(lifecycleOwner, currentViewModel)
        }
        hintView.updateLayout(currentInputMethod() == InputMethod.VOICE, isKeyboardShown())
        CardInteractionState.setHintPanelShowing(true)
        attachHintView(hintView)
        updateActionBarVisibility(true)
        inputPanel = hintView
    }

    /**
     * Any input method event refreshes the two icons; the event itself is not read.
     */
    override fun onIntentReceived(intent: InputMethodEvent) {
        updateCameraButton()
        updateCallIconVisibility()
    }

    /**
     * Keeps the tracker for this class's treasure-chest reports as well as passing it to the
     * parent.
     */
    override fun setTracker(tracker: ActionListener) {
        super.setTracker(tracker)
        this.treasureTracker = tracker
    }

    /**
     * The cast throws ClassCastException for any view model other than ChatCoreViewModel, so this
     * panel works only with that type. The four guides are registered before the observers are
     * attached.
     */
    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        super.bind(lifecycleOwner, viewModel)
        val chatViewModel = viewModel as ChatCoreViewModel
        this.viewModel = chatViewModel
        chatViewModel.setGuide(actionBarGuide)
        chatViewModel.setGuide(longPressGuide)
        chatViewModel.setGuide(generalVisionGuide)
        chatViewModel.setGuide(realTimeCallGuide)
        viewModel.conversationConf.observe(lifecycleOwner) { conf ->
            val bar = actionBar
            if (bar != null) {
                // A missing conf or chest gives an empty item list, which clears the bar.
                bar.setData((conf?.chest?.chestItems ?: emptyList()).toInputPanelItems(bar.itemAction))
            }
            // Young mode is refreshed only when isUnderage is true; false or null leaves it
            // unchanged.
            if (conf?.isUnderage == true) {
                refreshYoungMode()
            }
        }
        // Maps game state to input. DefaultSelect, Prepare and Start states disable input with a
        // prompt, and InProgress enables it. RoundEnd enables it unless keepInputDisabled is set.
        // Any other state restores defaultEnableInput and the idle hint only while no hint panel
        // is open, so an open panel keeps its own hint.
        chatViewModel.gameStateLiveData.observe(lifecycleOwner) { state ->
            if (state is DefaultSelectState) {
                enableInput(false, "\u8bf7\u8fdb\u884c\u9009\u62e9\u5427")
            } else if (state is InProgressState) {
                enableInput(true)
            } else if (state is PrepareState) {
                enableInput(false, "\u8bf7\u8fdb\u884c\u9009\u62e9\u5427")
                guideManager.startHint(HintState.IdleState)
            } else if (state is RoundEndState) {
                if (!state.keepInputDisabled) {
                    enableInput(true)
                }
                guideManager.startHint(HintState.IdleState)
            } else if (state is StartState) {
                enableInput(false, "\u8bf7\u8fdb\u884c\u9009\u62e9\u5427")
                guideManager.startHint(HintState.IdleState)
            } else if (inputPanel == null) {
                guideManager.startHint(HintState.IdleState)
                enableInput(defaultEnableInput)
            }
        }
        chatViewModel.gameListLiveData.observe(lifecycleOwner) { data ->
            showGameEmotion(data.first, data.second)
        }
        // A requested game type opens the secondary chooser and starts the game with the confirmed
        // game and script.
        chatViewModel.chooseGameType.observe(lifecycleOwner) { gameType ->
            showChooseGame(gameType) { game, script ->
                eventDispatcher?.dispatch(StartGameEvent(game, script))
            }
        }
        // A second observer on the same LiveData tears down the game popups on ExitState or
        // UnknownState, separately from the input handling above.
        chatViewModel.gameStateLiveData.observe(lifecycleOwner) { state ->
            if (state is ExitState || state is UnknownState) {
                gameEmotionView?.dismiss()
                chooseGameFragment?.closeSafely()
                chooseGameFragment = null
                gameEmotionView = null
            }
        }
        chatViewModel.emotionSelect.observe(lifecycleOwner) { content ->
            showTodayEmotion(content)
        }
        // Edit request for a generated image, handled only when the bar has a Text2Image item. An
        // open panel of another kind is closed first. After 400 ms if the keyboard was showing,
        // else 250 ms, the bar scrolls to the item and keyboard input is selected. An open image
        // panel is then reset and updated, otherwise a new one opens, and the original query is
        // inserted.
        viewModel.listStateData.observe(lifecycleOwner) { modify ->
            val imageItem = actionBar?.findFirstText2Image()
            // index is -1 only when no item is found, and then the block below is skipped.
            val index = if (imageItem != null) imageItem.first else -1
            val entity = imageItem?.second
            if (imageItem != null && entity != null) {
                val keyboardShowing = isKeyboardShown()
                if (inputPanel != null && inputPanel !is ImageStyleHintView) {
                    closeHintsView()
                }
                postDelayed({
                    actionBar?.scrollToText2Image()
                    changeInputMethod(InputMethod.KEYBOARD)
                    val panel = inputPanel
                    if (panel is ImageStyleHintView) {
                        reset()
                        modify?.let { panel.updateModify(it) }
                    } else {
                        showImageGenerateHint(entity, index, modify)
                    }
                    appendAtCursor(modify?.txt2ImgQuery?.originRawQuery ?: "")
                }, if (keyboardShowing) 400L else 250L)
            }
        }
    }

    // Shows a guide tip on the speaking item first, then on the writing item; the settings flag records which tips were shown (1 and 2).
    fun triggerTipForActionBar(): Boolean {
        val bar = actionBar ?: return false
        if (hasHintsView()) {
            return false
        }
        // takeIf drops a result whose item is null, so a missing speaking item moves on to the
        // writing check.
        val speakingItem = bar.findFirstSpokenEnglish().takeIf { it.second != null }
        // Example: at state 0 the speaking tip shows and the state becomes 1. Next time speaking
        // is skipped, the writing tip shows and the state becomes 3, which
        // actionBarGuide.shouldShow then refuses. At state 2, with writing shown first, the
        // speaking tip raises it to 3.
        if (speakingItem != null && ChatSp.getOralAndWritingGuideState() != 1) {
            // The position is read again after a post, and the view after 300 ms more, so the list
            // can scroll and lay out. The conditions are checked again because a hint view may
            // have opened meanwhile.
            bar.post {
                val position = bar.findFirstSpokenEnglish().first
                // A position of -1 is passed on as null.
                bar.scrollToPosition(if (position != -1) position else null)
                bar.postDelayed({
                    val view = bar.findSpokenEnglishView()
                    if (view != null && !hasHintsView() && ChatSp.getOralAndWritingGuideState() != 1) {
                        showGuideTip(
                            view,
                            "\u6211\u80fd\u966a\u4f60\u7ec3\u53e3\u8bed\u4e86\uff0c\u6765\u8bd5\u8bd5",
                            speakingItem
                        )
                        ChatSp.setOralAndWritingGuideState(ChatSp.getOralAndWritingGuideState() + 1)
                    }
                }, 300L)
            }
            // true means a tip was scheduled, not that it appeared.
            return true
        }
        val writingItem = bar.findFirstUnknownSubIntent().takeIf { it.second != null }
        if (writingItem != null && ChatSp.getOralAndWritingGuideState() != 2) {
            bar.post {
                val position = bar.findFirstUnknownSubIntent().first
                bar.scrollToPosition(if (position != -1) position else null)
                bar.postDelayed({
                    val view = bar.findUnknownSubIntentView()
                    if (view != null && !hasHintsView() && ChatSp.getOralAndWritingGuideState() != 2) {
                        showGuideTip(
                            view,
                            "\u6211\u80fd\u5e2e\u4f60\u5199\u4e1c\u897f\u4e86\uff0c\u6765\u8bd5\u8bd5",
                            writingItem
                        )
                        ChatSp.setOralAndWritingGuideState(ChatSp.getOralAndWritingGuideState() + 2)
                    }
                }, 300L)
            }
            return true
        }
        return false
    }

    /**
     * Shows a guide tip above an action bar item and reports it with a 1-based rank, so index 0 is
     * reported as 1. Only the newest window is kept in hintWindow.
     */
    private fun showGuideTip(view: View, text: String, item: Pair<Int, InputPanelItem?>) {
        val window = TutorTipWindow(view, TutorTipDirection.TUTOR_TIP_TOP, TutorTipStyle.CLOSE_BUTTON)
        window.setText(text)
        window.isOutsideTouchable = false
        window.setTipColor(TutorTipColor.BLACK)
        window.autoDismiss = true
        window.setPrefixIcon(true, 2131231041)
        window.setOnDismissListener { }
        window.setTextGravity(8388627)
        window.showAtLocation()
        viewModel?.chatTracker?.reportShow(
            hashMapOf(
                "button_text" to text,
                "item_type" to "guide_words",
                "treasure_chest_item_rank" to (item.first + 1).toString()
            )
        )
        hintWindow = window
    }

    /**
     * Shows the game picker for a non-empty game list; a null response or an empty list only logs
     * an error. isShow is handed to the popup as it is.
     */
    fun showGameEmotion(isShow: Boolean, response: GetGameListResponse?) {
        if (response != null) {
            val gameList = response.gameList
            if (!gameList.isNullOrEmpty()) {
                ALog.i("ChatTabMessagePanelContainer", "game pop content:" + response)
                val emotionView = GameModeChoosePop(response, isShow, context)
                emotionView.setTrack { isClick, params ->
                    if (isClick) {
                        viewModel?.chatTracker?.reportClick(params)
                    } else {
                        viewModel?.chatTracker?.reportShow(params)
                    }
                }
                emotionView.setVisibleCallback { visible ->
                    (viewModel as? ChatCoreViewModel)?.gameEmotionVisible?.postValue(visible)
                }
                // Cancel sends a text message. A game that needs a second choice opens the chooser
                // and dismisses the picker only after a script is confirmed; other games start at
                // once. The visitor limiter is read at click time and blocks only the start, not
                // the clearing of gameEmotionView.
                emotionView.setCallback { isCancel, game ->
                    if (isCancel) {
                        gameEmotionView = null
                        eventDispatcher?.dispatch(TextEvent("\u5148\u4e0d\u73a9\u4e86"))
                    } else if (game != null) {
                        val visitorLimiter = viewModel?.pageTrace
                        if (game.needSecondarySelection) {
                            showChooseGame(game.gameType.value) { selectedGame, script ->
                                emotionView.dismiss()
                                gameEmotionView = null
                                if (visitorLimiter == null || visitorLimiter.checkEnable()) {
                                    eventDispatcher?.dispatch(StartGameEvent(selectedGame, script))
                                }
                            }
                        } else {
                            gameEmotionView = null
                            if (visitorLimiter == null || visitorLimiter.checkEnable()) {
                                eventDispatcher?.dispatch(StartGameEvent(game))
                            }
                        }
                    }
                }
                emotionView.attachToPopContainer(this)
                gameEmotionView = emotionView
                return
            }
        }
        ALog.e("CommonChatListContainer", "showGameEmotion null err")
    }

    /**
     * Finds the nearest ancestor tagged pop_container and attaches the chooser fragment there. It
     * returns without doing anything when there is no parent or no such ancestor. A null tag reads
     * as "null" through Kotlin's nullable toString, so the walk continues past untagged views.
     */
    fun showChooseGame(gameType: Int, callback: (Game, Script) -> Unit) {
        if (parent == null) {
            return
        }
        var view = parent as? View ?: return
        while (!TextUtils.equals(view.tag.toString(), "pop_container")) {
            view = view.parent as? View ?: return
        }
        val fragment = ChooseGameFragment.createAndAttach(gameType, view as ViewGroup)
        // The callback fires only when both game and script are non-null.
        fragment.onScriptConfirmed = { game, script -> if (game != null && script != null) callback(game, script) }
        fragment.onEventReport = { isClick, param ->
            if (isClick) {
                viewModel?.chatTracker?.reportClick(param)
            } else {
                viewModel?.chatTracker?.reportShow(param)
            }
        }
        chooseGameFragment = fragment
    }

    /**
     * Shows the emoji picker for non-empty emoji content. A chosen emoji is sent as its emoji
     * followed by its description, unless the visitor limiter refuses. Null or empty content only
     * logs an error.
     */
    fun showTodayEmotion(content: EmotionSelectContent?) {
        if (content != null) {
            val emojis = content.emojis
            if (!emojis.isNullOrEmpty()) {
                val emotionView = EmotionChoosePop(content, 0, 0, context)
                emotionView.setCallback { emoji ->
                    val visitorLimiter = viewModel?.pageTrace
                    if (visitorLimiter == null || visitorLimiter.checkEnable()) {
                        eventDispatcher?.dispatch(EmojiMessage(emoji.emoji + emoji.emojiDescription, emoji))
                    }
                }
                emotionView.setVisibleCallback { visible ->
                    (viewModel as? ChatCoreViewModel)?.todayEmotionVisible?.postValue(visible)
                }
                emotionView.showIn(this)
                return
            }
        }
        ALog.e("CommonChatListContainer", "showTodayEmotion err")
    }

    /**
     * Resumes the continuation once on each path: with false at once for any input method other
     * than KEYBOARD, otherwise with the view model's frequency check result.
     */
    fun handleLongPressInputGuide(continuation: CancellableContinuation<Boolean>, viewModel: BaseIMViewModel) {
        if (currentInputMethod() != InputMethod.KEYBOARD) {
            ALog.d("ChatTabMessagePanelContainer", "[handleLongPressInputGuide] show = false: not keyboard")
            continuation.safeResume(false)
            return
        }
        viewModel.checkGuideFrequency(30000, callback = { continuation.safeResume(it) })
    }

    /** The long-press voice hint of the input, after a short wait (LongPressGuideCoroutine). */
    suspend fun showLongPressInputTip() {
        startCoroutine(this)
    }

    fun getHint(): String {
        return guideManager.getCurrentHint()
    }

    /**
     * The button shows when a photo item is pending inside an open hint view. It also shows when
     * the keyboard is hidden, no hint view is attached and the feature service allows general
     * vision. Example: an open keyboard with a translation panel armed keeps the button for photo
     * search, while an open keyboard without one hides it. Hiding also drops pendingItem, so a
     * later click goes to the general camera.
     */
    fun updateCameraButton() {
        val hasPhotoItem = hasHintsView() && photoSearchGuide.pendingItem != null
        var canShowVision = true
        if (!isKeyboardShown()) {
            val service = com.bytedance.news.common.service.manager.a.a_2.a(FeatureLibraService::class)
            if (!(service != null && service.canShowGeneralVision()) || hasHintsView()) {
                canShowVision = false
            }
        } else {
            canShowVision = false
        }
        if (!hasPhotoItem && !canShowVision) {
            photoSearchGuide.pendingItem = null
            hideCameraBtn()
        } else {
            showCameraBtn(photoSearchGuide)
        }
    }

    fun updateCallIconVisibility() {
        // The icon is visible only with the keyboard hidden and no hint view attached; an open
        // keyboard also closes the call guide.
        if (!isKeyboardShown() && !hasHintsView()) {
            callIconView?.visible()
        } else {
            callIconView?.gone()
        }
        if (isKeyboardShown()) {
            dismissCallGuide()
        }
    }

    /**
     * Sends an empty DefaultMessage whose extras mark a camera request and carry the experiment
     * group, which is empty when the service or group is missing. Nothing happens without an event
     * dispatcher.
     */
    fun openGeneralVisionCamera() {
        val dispatcher = eventDispatcher
        if (dispatcher != null) {
            val event: ImMessage = DefaultMessage()
            val service = com.bytedance.news.common.service.manager.a.a_2.a(FeatureLibraService::class)
            val generalVisionGroup = service?.getGeneralVisionGroup() ?: ""
            event.extras = mutableMapOf(
                "a:general_vision_expt_group" to generalVisionGroup,
                "a:general_vision_scene" to "1",
                "a:is_qa_camera" to "1"
            )
            dispatcher.dispatch(event)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    companion object
}
