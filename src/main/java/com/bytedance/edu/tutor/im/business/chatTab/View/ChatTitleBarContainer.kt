/*
 * Implements the chat screen's title bar: a "more" menu, the robot's name and avatar, and a voice
 * icon that turns automatic speech on or off and animates while speech plays. `bind` connects the
 * bar to a `ChatCoreViewModel` and observes three of its streams. Voice play status drives the
 * icon animation. Game state locks parts of the bar behind a shield view. In the chat-core scene,
 * a guide status can raise a one-time tooltip on the voice icon. The voice state lives in
 * `voiceEnabled` and is persisted through `ChatSp`; the dispatcher and host must be set before
 * their getters are read.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.chat.ChatSceneUtils
import com.bytedance.edu.tutor.im.business.chatTab.config.SessionConfigModel
import com.bytedance.edu.tutor.im.business.chatTab.viewmodel.ChatCoreViewModel
import com.bytedance.edu.tutor.im.business.game.DefaultSelectState
import com.bytedance.edu.tutor.im.business.game.InProgressState
import com.bytedance.edu.tutor.im.business.game.PrepareState
import com.bytedance.edu.tutor.im.business.game.RoundEndState
import com.bytedance.edu.tutor.im.business.game.StartState
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.contract.DispatchingComponent
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.common.util.VoiceGuideStatus
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.roma.ChatHistorySearchSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.enable
import com.bytedance.edu.tutor.tools.disable
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertActionType
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.toast.ToastManager
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.ss.android.agilelogger.ALog

/**
 * Both menu actions and all voice actions go through `viewModel` with safe calls, so they do
 * nothing useful until `bind` has supplied a `ChatCoreViewModel`.
 */
class ChatTitleBarContainer(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), DispatchingComponent {

    var viewModel: ChatCoreViewModel? = null

    private var eventDispatcher: EventDispatcher? = null
    /**
     * Throws `IllegalStateException` if read before `setEventDispatcher`; the search callback
     * below uses the nullable field instead, so it silently skips dispatch when none is set.
     */
    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "ChatTitleBarContainer has no event dispatcher yet" }
    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }

    private var iChatHost: ChatHost? = null
    /**
     * Like the dispatcher getter, this throws until `setIChatHost` has been called.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "ChatTitleBarContainer has no chat host yet" }
    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }

    /**
     * Holds the most recent voice guide tooltip so that toggling the voice or showing a new guide
     * can dismiss it.
     */
    private var guideTooltip: ChatCoreTooltip? = null

    @JvmField
    var robotName: String? = null
    var robotAvatarUrl: String? = null
    /**
     * Starts as true; only `openVoice` and `closeVoice` change it. `toggleVoice` reads it to pick
     * a direction, and the guide check in `bind` compares against it.
     */
    private var voiceEnabled: Boolean = true

    /**
     * The layout must be inflated before `initClickListeners` looks up its views. The top padding
     * equals the status bar height so the bar's content sits below the status bar.
     */
    init {
        inflate(context, 2131624099, this)
        setPaddings(top = ScreenUtils.getStatusBarHeight(context))
        setBackgroundColor(0xFFFFFFFF.toInt())
        setupLayout()
        initClickListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Yields null when the icon is missing or its current drawable is not an `AnimationDrawable`,
     * for example after `openVoice` or `closeVoice` set a new image; the start and stop calls then
     * do nothing.
     */
    private fun getVoiceAnimDrawable(): AnimationDrawable? {
        return findViewById<ImageView>(R.id.l8)?.drawable as? AnimationDrawable
    }

    private fun setupLayout() {
    }

    private fun initClickListeners() {
        val moreBtn = findViewById<TutorButton>(R.id.lh)
        moreBtn.setClickListener {
            // Reports the click before the menu opens; `bot_status` falls back to an empty string
            // when there is no view model or UI state.
            viewModel?.getConversationCallback()?.setCustomParams(
                mutableMapOf(
                    "button_type" to "more",
                    "bot_status" to (viewModel?.chatUIState?.value?.getBotStatus() ?: "")
                )
            )
            val menu = ChatMoreMenuPopup(it)
            // Search sets a callback so that a message picked in the history search marks the view
            // model initialized and dispatches a `SessionConfigModel` for that message id.
            // Clearing opens a confirmation alert, and its `click_clear_history` parameter is sent
            // right after the alert appears, before the user answers.
            menu.setButtons(
                listOf(
                    TextActionButton(
                        2131231299,
                        "搜索聊天记录",
                        ScreenUtils.getColor(context, 2131099863),
                        onClickAction = {
                            viewModel?.getConversationCallback()?.setCustomParams(
                                mutableMapOf("button_type" to "click_search")
                            )
                            ChatHistorySearchSchemeModel.jumpToMsgCallback = { msgId ->
                                viewModel?.isInitialized = true
                                eventDispatcher?.dispatch(SessionConfigModel(msgId))
                            }
                            SchemeRouter.openRoma(
                                ChatHistorySearchSchemeModel(
                                    conversationID = viewModel?.conversationId,
                                    robotName = robotName,
                                    robotAvatarUrl = robotAvatarUrl
                                ), context)

                        }),
                    TextActionButton(
                        2131231484,
                        "清空全部历史",
                        ScreenUtils.getColor(context, 2131100054),
                        onClickAction = {
                            TutorAlert(context, color = TutorAlertColor.FunctionalError).apply {
                                setTitle("确认要清空全部历史记录？")
                                setCancelAction(
                                    AlertAction(title = "取消"))
                                // Only confirming sends the confirm parameter and reloads the
                                // conversation; the cancel action just closes the alert.
                                setOkAction(AlertAction(
                                    "清空",
                                    type = TutorAlertActionType.Cancel,
                                    onClick = {
                                        viewModel?.getConversationCallback()?.setCustomParams(
                                            mutableMapOf("button_type" to "click_clear_history_confirm")
                                        )
                                        viewModel?.reloadConversation()
                                    }
                                ))
                            }.show()
                            viewModel?.getConversationCallback()?.setCustomParams(
                                mutableMapOf("button_type" to "click_clear_history")
                            )

                        })
                )
            )
            menu.showAtAnchor()
        }

        // Tapping the voice icon toggles automatic speech; `showVoiceDisabledHint` can later
        // replace this listener.
        findViewById<ImageView>(R.id.l8)?.setClickListener {
            toggleVoice()
        }
    }

    /**
     * Because `openVoice` and `closeVoice` update `voiceEnabled` first, the value saved afterwards
     * is the new state. For example, true becomes false, and `setManualVoiceSwitch(false)` is
     * recorded.
     */
    fun toggleVoice() {
        dismissTooltip()
        if (voiceEnabled) {
            viewModel?.getConversationCallback()?.setCustomParams(
                mutableMapOf("button_type" to "sound_close")
            )
            closeVoice()
        } else {
            viewModel?.getConversationCallback()?.setCustomParams(
                mutableMapOf("button_type" to "sound_open")
            )
            openVoice()
        }
        // `bind` checks `isManualVoiceSwitch` for the guide's target state, so once the user picks
        // a state by hand, no guide toward that state appears.
        ChatSp.setManualVoiceSwitch(voiceEnabled)
        dismissTooltip()
    }

    /**
     * `newState` is the voice state the guide invites. It is marked as shown before display, so
     * the same guide is not raised again. True shows a hint to tap for automatic playback; false
     * shows a hint to tap to turn it off.
     */
    fun showVoiceTooltip(newState: Boolean) {
        ChatSp.markVoiceGuideShown(newState)
        dismissTooltip()
        val tooltip = ChatCoreTooltip(findViewById<ImageView>(R.id.l8) as View, 1)
        tooltip.setText(
            if (newState) {
                "点击自动播放消息语音"
            } else {
                "点击关闭语音自动播放"
            }
        )
        // The tooltip closes itself after 5000 ms if nothing dismisses it sooner.
        tooltip.autoDismissDelay = 5000L
        tooltip.setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
        tooltip.setTipWidth(182.dpToPx())
        tooltip.applyTextStyle {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        }
        tooltip.setTextGravity(Gravity.CENTER)
        tooltip.setScrollMargins(4.dpToPx(), 10.dpToPx(), 4.dpToPx(), 10.dpToPx())

        // Touches outside the tooltip do not dismiss it; it closes on the timer or through
        // `dismissTooltip`.
        tooltip.setOutsideTouchable(false)
        tooltip.bindViewModel(viewModel)
        tooltip.showPositioned(yOffset = 4.dpToPx())
        // Kept so the next toggle or the next guide can close it.
        guideTooltip = tooltip
    }

    /**
     * Only a tooltip that is still showing gets dismissed; an already closed one is left
     * untouched.
     */
    private fun dismissTooltip() {
        if (guideTooltip?.isShowing == true) {
            guideTooltip?.dismiss()
        }
    }

    /**
     * An empty name still overwrites `robotName` with "", which the history search receives, while
     * the title shows a fixed default name instead.
     */
    fun setRobotName(name: String) {
        robotName = name
        if (name.isNotEmpty()) {
            findViewById<TextView>(R.id.l7).text = name
        } else {
            findViewById<TextView>(R.id.l7).text = "豆包"
        }
    }

    /**
     * The URL is only stored here, to be passed to the history search screen later.
     */
    fun setRobotAvatar(url: String) {
        robotAvatarUrl = url
        findViewById<SimpleDrawViewWrapper>(R.id.l6).setImageResource(2131231216)
    }

    /**
     * If the view model is not a `ChatCoreViewModel`, the field becomes null and none of the
     * observers below are registered.
     */
    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        this.viewModel = viewModel as? ChatCoreViewModel
        // STOP rewinds and halts the icon animation, PLAYING starts it, and any other status
        // leaves it as it is.
        this.viewModel?.voicePlayStatusData?.observe(lifecycleOwner) {
            when (it) {
                AIVoicePlayStatus.STOP -> stopVoiceAnim()
                AIVoicePlayStatus.PLAYING -> startVoiceAnim()
                else -> {}
            }
        }

        // Start and default-select states disable only the more button. Prepare, in-progress and
        // round-end states also disable the avatar. In all these states, the shield is shown and
        // turns taps into a toast asking the user to leave the challenge first. Any other state
        // re-enables both and hides the shield.
        this.viewModel?.gameStateLiveData?.observe(lifecycleOwner) {
            if (it is StartState || it is DefaultSelectState) {
                findViewById<TutorButton>(R.id.lh).disable()
                val trickShield = findViewById<View>(R.id.le)
                trickShield.show()
                trickShield.setClickListener {
                    ToastManager.show("请退出趣味挑战后再试")
                }
            } else if (it is PrepareState || it is InProgressState || it is RoundEndState) {
                findViewById<SimpleDrawViewWrapper>(R.id.l6).disable()
                findViewById<TutorButton>(R.id.lh).disable()
                val trickShield = findViewById<View>(R.id.le)
                trickShield.show()
                trickShield.setClickListener {
                    ToastManager.show("请退出趣味挑战后再试")
                }
            } else {
                findViewById<SimpleDrawViewWrapper>(R.id.l6).enable()
                findViewById<TutorButton>(R.id.lh).enable()
                val trickShield = findViewById<View>(R.id.le)
                trickShield.hide()
            }
        }

        // A null page name gives a null scene, which falls through to the empty branch.
        val scene = this.viewModel?.pageName?.let {
            ChatSceneUtils.sceneFromPageName(it)
        }
        when (scene) {
            ChatScene.ChatCore -> {
                this.viewModel?.hasMoreFromSchoolData?.observe(lifecycleOwner) {
                    // True only for the guide that invites turning voice on. For example, with
                    // `voiceEnabled` false and no earlier manual choice or guide for true, the
                    // tooltip appears; with `voiceEnabled` already true, nothing happens.
                    val triggerGuide = it == VoiceGuideStatus.SHOW_VOICE_ON_GUIDE
                    if (triggerGuide != voiceEnabled &&  // 状态需要切换
                        !ChatSp.isManualVoiceSwitch(triggerGuide) && // 用户未主动开启/关闭
                        !ChatSp.isVoiceGuideShown(triggerGuide) // 没有被引导过
                    ) {
                        showVoiceTooltip(triggerGuide)
                    }
                }
            }

            else -> {}
        }
    }

    fun startVoiceAnim() {
        ALog.d("ChatTitleBarContainer", "playVoiceAnim")
        getVoiceAnimDrawable()?.start()
    }

    /**
     * Selecting frame 0 before stopping leaves the icon on its first frame rather than wherever
     * playback stopped.
     */
    fun stopVoiceAnim() {
        ALog.d("ChatTitleBarContainer", "stopVoiceAnim")
        getVoiceAnimDrawable()?.selectDrawable(0)
        getVoiceAnimDrawable()?.stop()
    }

    /**
     * Unlike `toggleVoice`, this does not record a manual switch, so calling it from code leaves
     * the guide conditions unchanged.
     */
    fun openVoice() {
        voiceEnabled = true
        viewModel?.setSpeechEnabled(true)
        findViewById<ImageView>(R.id.l8)?.setImageDrawable(
            ScreenUtils.getDrawable(context, 2131231314)
        )
        ChatSp.setAutoSpeechEnabled(true)
    }

    /**
     * Current playback is stopped and pending automatic speech is cleared before speech is
     * disabled, so nothing queued plays afterwards.
     */
    fun closeVoice() {
        voiceEnabled = false
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        viewModel?.setSpeechEnabled(false)
        findViewById<ImageView>(R.id.l8)?.setImageDrawable(
            ScreenUtils.getDrawable(context, 2131231313)
        )
        ChatSp.setAutoSpeechEnabled(false)
    }

    /**
     * Restores full opacity and the toggle listener, undoing the dimmed, toast-only state set by
     * `showVoiceDisabledHint`.
     */
    fun showVoiceButton() {
        findViewById<ImageView>(R.id.l8).show()
        findViewById<ImageView>(R.id.l8).alpha = 1f
        findViewById<ImageView>(R.id.l8).setClickListener {
            toggleVoice()
        }
    }

    fun hideVoiceButton() {
        findViewById<ImageView>(R.id.l8).hide()
    }

    /**
     * Forces voice off, dims the icon to 30% opacity and makes taps show a message instead of
     * toggling, until `showVoiceButton` restores it.
     */
    fun showVoiceDisabledHint() {
        closeVoice()
        findViewById<ImageView>(R.id.l8).alpha = 0.3f
        findViewById<ImageView>(R.id.l8).setClickListener {
            ToastManager.show(context.getString(2131886331))
        }
    }

    companion object
}
