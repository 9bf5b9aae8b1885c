/*
 * Shows the fun-reading chat's title bar with the bot's avatar and name, a sound toggle, a
 * choose-story button and a close button. Choose-story and close clicks post a TitleBarButtonType
 * to the view model's showTitleBarButtonData for its observers to handle. Sound and choose-story
 * clicks also put a "button_type" custom param on the conversation callback. muteVoice and
 * unmuteVoice keep soundEnabled, the sound icon, the view model's speech flag and the stored
 * auto-speech preference in step. After bind, voice playback status drives the sound button's
 * animation, and a one-time choose-story tooltip is scheduled from layout.
 */
package com.bytedance.edu.tutor.im.business.funReading.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.bytedance.edu.tutor.im.business.funReading.viewModel.FunReadingChatViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dp
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.edu.tutor.guix.tooltip.TutorTooltip
import com.ss.android.agilelogger.ALog

class FunReadingChatTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    ChatComponent {
    companion object {
        private const val TAG = "FunReadingChatTitleBar"
    }

    private var viewModel: FunReadingChatViewModel? = null

    private var iChatHost: ChatHost? = null
    private var eventDispatcher: EventDispatcher? = null
    /**
     * getIChatHost and getEventDispatcher throw unless the matching setter was called first.
     */
    override fun getIChatHost(): ChatHost = iChatHost!!
    override fun setIChatHost(host: ChatHost) { iChatHost = host }
    override fun getEventDispatcher(): EventDispatcher = eventDispatcher!!
    override fun setEventDispatcher(dispatcher: EventDispatcher) { eventDispatcher = dispatcher }

    /**
     * Starts true and decides on each sound click whether to mute or unmute.
     */
    private var soundEnabled = true

    /**
     * Looked up on every access and null when the sound button's drawable is not an
     * AnimationDrawable, so play and stop then do nothing.
     */
    private val voiceAnimDrawable: AnimationDrawable?
        get() = (findViewById<ImageView>(R.id.soundBtn)?.drawable as? AnimationDrawable?)

    init {
        // Inflating must come before bindClickListeners, or its findViewById lookups would return
        // null and no listeners would be set.
        inflate(context, R.layout.im_fun_reading_chat_titlebar, this)
        applyStatusBarPadding()
        bindClickListeners()
    }

    override fun onInitialize() {
        super.onInitialize()

    }

    override fun bindDispatcher(dispatcher: EventDispatcher) {
        super.bindDispatcher(dispatcher)
    }

    private fun applyStatusBarPadding() {
        ViewUtils.updatePadding(this, paddingTop = UiUtil.getStatusBarHeight(context))
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.soundBtn)?.run {
            setClickListener {
                // From the initial true state, a click mutes and reports "sound_close", and the
                // next click unmutes and reports "sound_open".
                if (soundEnabled) {
                    muteVoice()
                    viewModel?.getConversationCallback()?.setCustomParams(mapOf("button_type" to "sound_close"))
                } else {
                    unmuteVoice()
                    viewModel?.getConversationCallback()?.setCustomParams(mapOf("button_type" to "sound_open"))
                }
            }
        }
        findViewById<ImageView>(R.id.chooseStoryBtn)?.run {
            setClickListener {
                viewModel?.showTitleBarButtonData?.postValue(TitleBarButtonType.ChooseStory)
                viewModel?.getConversationCallback()?.setCustomParams(mapOf("button_type" to "select_story"))
            }
        }
        findViewById<AppCompatImageView>(R.id.closeBtn)?.run {
            setClickListener {
                viewModel?.showTitleBarButtonData?.postValue(TitleBarButtonType.Return)
            }
        }
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        // With any other model type this stays null, so every viewModel?. call here is skipped,
        // while the observers below still run on the base model.
        this.viewModel = viewModel as? FunReadingChatViewModel
        viewModel.conversationConf.observe(lifecycleOwner) { conversationConf ->
            findViewById<SimpleDrawViewWrapper>(R.id.botAvatar)?.setImageURL(conversationConf?.personality?.botAvatarUrl)
            findViewById<TextView>(R.id.botName)?.run {
                text = conversationConf?.personality?.botName ?: ""
            }
            // Both muteVoice and unmuteVoice write this stored preference, so each configuration
            // update restores the last sound choice.
            if (ChatSp.isAutoSpeechReading()) {
                unmuteVoice()
            } else {
                muteVoice()
            }
        }
        viewModel.voicePlayStatusData.observe(lifecycleOwner) {
            // Other statuses leave the animation as it is.
            when (it) {
                AIVoicePlayStatus.STOP -> stopVoiceAnim()
                AIVoicePlayStatus.PLAYING -> playVoiceAnim()
                else -> {}
            }

        }
    }

    fun playVoiceAnim() {
        ALog.d(TAG, "playVoiceAnim")
        voiceAnimDrawable?.start()
    }

    fun stopVoiceAnim() {
        ALog.d(TAG, "stopVoiceAnim")
        // Selecting frame 0 before stopping leaves the icon at rest on its first frame.
        voiceAnimDrawable?.selectDrawable(0)
        voiceAnimDrawable?.stop()
    }

    fun muteVoice() {
        soundEnabled = false
        viewModel?.setSpeechEnabled(false)
        findViewById<ImageView>(R.id.soundBtn)?.setImageDrawable(ScreenUtils.getDrawable(context, R.drawable.im_navbar_btn_mute))
        // Muting also stops current speech and clears the queue, while unmuting restarts nothing.
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        ChatSp.setAutoSpeechReading(false)
    }

    fun unmuteVoice() {
        soundEnabled = true
        viewModel?.setSpeechEnabled(true)
        findViewById<ImageView>(R.id.soundBtn)?.setImageDrawable(ScreenUtils.getDrawable(context, R.drawable.im_navbar_btn_voice))
        ChatSp.setAutoSpeechReading(true)
    }

    // The choose-story tip is shown only once; the stored flag is cleared right away.
    private fun showChooseStoryTooltipIfNeeded() {
        // The default of true shows the tip on first use. The flag is cleared before the button
        // lookup, so the tip is never retried, even if the button is missing.
        if (ChatSp.getBoolean(ChatSp.getChooseStoryTipKey(), true)) {
            ChatSp.putBoolean(ChatSp.getChooseStoryTipKey(), false)
            val btn = findViewById<ImageView>(R.id.chooseStoryBtn) ?: return
            // The tooltip appears 1000 ms after this layout pass.
            postDelayed({ showChooseStoryTooltip(btn) }, 1000L)
        }
    }

    private fun showChooseStoryTooltip(fromView: ImageView) {
        TutorTooltip(fromView, 1, TutorTooltip.TutorTooltipType.DEFAULT).apply {
            setText("点这里可选择故事\uD83D\uDC46")
            setStyle(TutorTooltip.TutorTooltipStyle.BLACK)
            // The tooltip does not dismiss itself.
            autoDismiss = false
        }.showPositioned(180.dp())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // onLayout runs on every layout pass, so only the stored flag keeps the tooltip to its
        // first scheduling.
        showChooseStoryTooltipIfNeeded()
    }
}
