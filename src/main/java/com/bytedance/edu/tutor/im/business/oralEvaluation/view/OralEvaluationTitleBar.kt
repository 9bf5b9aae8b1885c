/*
 * A title bar for an oral evaluation chat screen. It inflates its layout, pads itself below the
 * status bar, takes its starting voice state from the saved auto-speech flag, and wires clicks on
 * the voice toggle, the back button and a more-options menu. The host must call bind, which stores
 * the view model, fills the avatar and name from the conversation config, and starts or stops the
 * voice icon animation as the play status changes. Voice on or off lives in three places: the
 * voiceEnabled field, the view model's speech flag and ChatSp. enableVoice and disableVoice update
 * all three together.
 */
package com.bytedance.edu.tutor.im.business.oralEvaluation.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.business.chatTab.View.ChatMoreMenuPopup
import com.bytedance.edu.tutor.im.business.chatTab.View.TextActionButton
import com.bytedance.edu.tutor.im.business.oralEvaluation.card.CardIdMsg
import com.bytedance.edu.tutor.im.business.oralEvaluation.viewModel.OralEvaluationViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.contract.DispatchingComponent
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.roma.ChatHistorySearchSchemeModel
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.setPaddings
import com.bytedance.edu.tutor.utils.TutorLogger
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertActionType
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.tooltip.TutorTipColor
import com.edu.tutor.guix.tooltip.TutorTipDirection
import com.edu.tutor.guix.tooltip.TutorTipStyle
import com.edu.tutor.guix.tooltip.TutorTipWindow

class OralEvaluationTitleBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    n: Int = 0
) : ConstraintLayout(context, attributeSet, n), DispatchingComponent {
    /**
     * Stays null until bind. It is also null if the bound model is not an OralEvaluationViewModel,
     * which is why every use goes through ?.
     */
    private var viewModel: OralEvaluationViewModel? = null
    /**
     * The click handler reads this to decide whether a tap turns voice off or on.
     */
    private var voiceEnabled = true
    /**
     * Both fields are filled by the conversation config observer in bind and passed to the history
     * search page.
     */
    private var botAvatarUrl = ""
    private var botName = ""
    /**
     * Keeps the last guide tip so showVoiceGuide can dismiss it before showing a new one.
     */
    private var voiceGuideWindow: TutorTipWindow? = null
    private var iChatHost: ChatHost? = null
    /**
     * Throws IllegalStateException if read before setIChatHost has been called.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "OralEvaluationTitleBar has no chat host yet" }
    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }
    private var eventDispatcher: EventDispatcher? = null
    /**
     * Throws if read before setEventDispatcher; openHistorySearch reads the nullable field
     * instead, so it silently skips dispatch when unset.
     */
    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "OralEvaluationTitleBar has no event dispatcher yet" }
    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }

    init {
        // Inflating with this as the root attaches the children here, so it must run before
        // setupClickListeners, whose findViewById lookups would otherwise return null.
        View.inflate(context, 2131624473, this)
        initVoiceState()
        setupClickListeners()
    }

    /**
     * Resolved on every access rather than cached; it is null when the icon's current drawable is
     * not an AnimationDrawable, so start and stop then do nothing.
     */
    private val voiceAnimDrawable: AnimationDrawable?
        get() = findViewById<AppCompatImageView>(R.id.yl)?.drawable as? AnimationDrawable

    private fun initVoiceState() {
        setPaddings(top = ScreenUtils.getStatusBarHeight(context))
        voiceEnabled = ChatSp.isAutoSpeechOralEvaluation()
    }

    private fun setupClickListeners() {
        // Tapping the voice icon flips the current state and tracks the state it switches to:
        // sound_close when turning off, sound_open when turning on.
        findViewById<AppCompatImageView>(R.id.yl)?.setClickListener {
            if (voiceEnabled) {
                disableVoice()
                viewModel?.tracker?.trackBotButtonClick("sound_close")
            } else {
                enableVoice()
                viewModel?.tracker?.trackBotButtonClick("sound_open")
            }
        }
        findViewById<AppCompatImageView>(R.id.yn)?.setClickListener {
            // postValue delivers the button type to observers asynchronously on the main thread,
            // so it is safe even if called off it.
            viewModel?.showTitleBarButtonData?.postValue(TitleBarButtonType.Return)
            viewModel?.tracker?.trackBotButtonClick("back")
        }
        findViewById<TutorButton>(R.id.yo)?.setClickListener {
            viewModel?.showTitleBarButtonData?.postValue(TitleBarButtonType.MoreOperations)
            // The popup is anchored to the tapped button, passed in as it.
            val popup = ChatMoreMenuPopup(it)
            popup.setButtons(
                listOf(
                    TextActionButton(
                        2131231299,
                        "搜索聊天记录",
                        ScreenUtils.getColor(context, 2131099863)
                    ) { openHistorySearch() },
                    TextActionButton(
                        2131231484,
                        "清空全部历史",
                        ScreenUtils.getColor(context, 2131100054)
                    ) { confirmClearHistory() }
                )
            )
            popup.showAtAnchor()
        }
    }

    private fun openHistorySearch() {
        viewModel?.tracker?.trackBotButtonClick("click_search")
        // Jump back to the message picked in the search page
        ChatHistorySearchSchemeModel.jumpToMsgCallback = { msgId: String ->
            viewModel?.jumpedFromSearch = true
            eventDispatcher?.dispatch(CardIdMsg(msgId))
        }
        // conversationId is null when no view model is bound; on a search hit, the callback set
        // above marks jumpedFromSearch and dispatches CardIdMsg with the picked id.
        val model = ChatHistorySearchSchemeModel(viewModel?.conversationId, botName, botAvatarUrl)
        SchemeRouter.openRoma(model, context)
    }

    private fun confirmClearHistory() {
        viewModel?.tracker?.trackBotButtonClick("click_clear_history")
        // History is cleared only from the OK action's handler, after the user confirms.
        val alert = TutorAlert(context, color = TutorAlertColor.FunctionalError)
        alert.setTitle("确认要清空全部历史记录？")
        alert.setCancelAction(AlertAction("取消"))
        alert.setOkAction(AlertAction("清空", type = TutorAlertActionType.Cancel) {
            viewModel?.tracker?.trackBotButtonClick("click_clear_history_confirm")
            viewModel?.clearHistory()
        })
        alert.show()
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        // Safe cast, but the observers below use the base model's LiveData, so they run even when
        // the cast yields null.
        this.viewModel = viewModel as? OralEvaluationViewModel
        // Runs on each config emission. An empty avatar URL falls back to a local image resource,
        // and a null name falls back to a string resource.
        viewModel.conversationConf.observe(lifecycleOwner) { conf ->
            botAvatarUrl = conf?.personality?.botAvatarUrl ?: ""
            botName = conf?.personality?.botName ?: ScreenUtils.getString(context, 2131886533)
            if (botAvatarUrl.isNotEmpty()) {
                findViewById<SimpleDrawViewWrapper>(R.id.adk)?.setImageURL(botAvatarUrl)
            } else {
                findViewById<SimpleDrawViewWrapper>(R.id.adk)?.setImageResource(2131231066)
            }
            findViewById<TextView>(R.id.adl)?.text = botName
            // Re-reads ChatSp rather than voiceEnabled, so each emission reapplies the stored
            // state and writes it back.
            if (ChatSp.isAutoSpeechOralEvaluation()) {
                enableVoice()
            } else {
                disableVoice()
            }
        }
        // Only STOP and PLAYING change the icon; null or any other status leaves the animation as
        // it is.
        viewModel.voicePlayStatusData.observe(lifecycleOwner) { status: AIVoicePlayStatus? ->
            when (status) {
                AIVoicePlayStatus.STOP -> stopVoiceAnim()
                AIVoicePlayStatus.PLAYING -> startVoiceAnim()
                else -> {}
            }
        }
    }

    fun startVoiceAnim() {
        TutorLogger.debug("ORAL_EVALUATION_TAG", "playVoiceAnim")
        voiceAnimDrawable?.start()
    }

    fun stopVoiceAnim() {
        TutorLogger.debug("ORAL_EVALUATION_TAG", "stopVoiceAnim")
        // Selecting frame 0 before stopping leaves the icon at rest on its first frame instead of
        // mid-animation.
        voiceAnimDrawable?.selectDrawable(0)
        voiceAnimDrawable?.stop()
    }

    /**
     * Unlike enableVoice, this also stops any playing audio and clears the queued auto-speech.
     */
    fun disableVoice() {
        voiceEnabled = false
        viewModel?.setSpeechEnabled(false)
        findViewById<AppCompatImageView>(R.id.yl)?.setImageDrawable(ScreenUtils.getDrawable(context, 2131231313))
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        ChatSp.setAutoSpeechOralEvaluation(false)
    }

    fun enableVoice() {
        voiceEnabled = true
        viewModel?.setSpeechEnabled(true)
        findViewById<AppCompatImageView>(R.id.yl)?.setImageDrawable(ScreenUtils.getDrawable(context, 2131231314))
        ChatSp.setAutoSpeechOralEvaluation(true)
    }

    /**
     * With voice on, the first call sets the saved tip flag and shows the auto-enabled text, and
     * later calls return early. With voice off, the flag is neither read nor set, so the
     * open-voice hint shows on every call that has a view model.
     */
    fun showVoiceGuide() {
        TutorLogger.debug("ORAL_EVALUATION_TAG", "showVoiceGuide isVoiceEnabled=$voiceEnabled")
        // With voice on, the guide is shown only once
        if (voiceEnabled) {
            if (ChatSp.isAudioTipOralEvaluation()) {
                return
            }
            ChatSp.setAudioTipOralEvaluation(true)
        }
        if (viewModel == null) {
            return
        }
        // Removes any earlier tip so at most one guide is on screen.
        dismissVoiceGuide()
        TutorLogger.debug("ORAL_EVALUATION_TAG", "showVoiceGuide start")
        val s = if (voiceEnabled) {
            "为了最佳学习体验，已自动开启语音，退出后关闭。"
        } else {
            "打开语音播放，开始口语练习吧~"
        }
        // Declared non-null, so the layout must contain this view or the assignment throws.
        val appCompatImageView: AppCompatImageView = findViewById(R.id.yl)
        val tutorTipWindow = TutorTipWindow(appCompatImageView, TutorTipDirection.TUTOR_TIP_BOTTOM, TutorTipStyle.CLOSE_BUTTON)
        tutorTipWindow.setText(s)
        // The tip stays until its close button is used or dismissVoiceGuide runs; the action click
        // does nothing extra.
        tutorTipWindow.autoDismiss = false
        tutorTipWindow.setTipWidth(resources.getDimension(2131165569).toInt())
        tutorTipWindow.setTipColor(TutorTipColor.BLACK)
        tutorTipWindow.setOnActionClick {}
        tutorTipWindow.showAtLocation(offsetY = resources.getDimension(2131165764).toInt())
        voiceGuideWindow = tutorTipWindow
        // Tracks the exact text shown, so the two guide variants can be told apart.
        viewModel?.tracker?.trackItemShow("spoken_practice_guide", s)
    }

    private fun dismissVoiceGuide() {
        // Dismisses only a tip that is still showing; the reference is kept afterwards.
        if (voiceGuideWindow?.isShowing == true) {
            voiceGuideWindow?.dismiss()
        }
    }
}
