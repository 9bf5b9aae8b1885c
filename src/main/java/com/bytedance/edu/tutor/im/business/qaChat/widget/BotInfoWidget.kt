/*
 * Shows a chat bot's avatar, name and signature, plus a speaker button that turns automatic speech
 * on or off and animates while a voice plays. bind stores the view model and, if the view already
 * has a view-tree lifecycle owner, observes two streams. Conversation config refreshes the
 * personality and shows or hides the speaker button. Voice play status starts or stops the
 * animation. The mute state is kept in soundEnabled and written to ChatSp. The click handler in
 * init flips it and reports a button_type through the conversation callback.
 */
package com.bytedance.edu.tutor.im.business.qaChat.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.facebook.drawee.generic.RoundingParams
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.BotPersonalityConf

class BotInfoWidget @JvmOverloads constructor(context: Context,
                                              attributeSet: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr), ChatComponent {

    var viewModel: BaseIMViewModel? = null

    private var chatHost: ChatHost? = null

    /**
     * checkNotNull throws IllegalStateException if setIChatHost has not been called first; the
     * dispatcher getter below behaves the same way.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(chatHost) { "BotInfoWidget has no chat host yet" }

    override fun setIChatHost(host: ChatHost) {
        chatHost = host
    }

    private var eventDispatcher: EventDispatcher? = null

    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "BotInfoWidget has no event dispatcher yet" }

    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }

    /**
     * Looks the drawable up on every call, so it reflects whatever enableSound or disableSound
     * last set. It yields null if the view is absent or its drawable is not an AnimationDrawable.
     */
    private fun getVoiceAnimDrawable(): AnimationDrawable? = findViewById<ImageView?>(R.id.l8)?.drawable as? AnimationDrawable

    /**
     * Read only inside updatePersonality, so it must be set before the personality arrives; it can
     * add circle rounding but never removes it.
     */
    private var useCircleAvatar: Boolean = false
    /**
     * Starts true; this is the flag the speaker click toggles.
     */
    private var soundEnabled  = true

    /**
     * With a null onClose the button still takes clicks but does nothing.
     */
    fun setCloseBtnClickCallback(onClose: (() -> Unit)?) {
        val closeBtn = findViewById<ImageView>(R.id.na)
        closeBtn.apply {
            setClickListener {
                onClose?.invoke()
            }
        }
    }

    fun updatePersonality(conf: BotPersonalityConf) {
        if(useCircleAvatar){
            findViewById<SimpleDrawViewWrapper>(R.id.gf).hierarchy.setRoundingParams(RoundingParams.asCircle())
        }
        findViewById<SimpleDrawViewWrapper>(R.id.gf).setImageURL(conf.botAvatarUrl)
        findViewById<TextView>(R.id.gh).text = conf.botName
        findViewById<TextView>(R.id.ge).text = conf.botSignature
    }

    fun playVoiceAnim() {
        ALog.d("BotInfoWidget", "playVoiceAnim")
        getVoiceAnimDrawable()?.start()
    }

    fun setUseCircleAvatar(useCircleAvatar: Boolean) {
        this.useCircleAvatar = useCircleAvatar
    }

    fun stopVoiceAnim() {
        ALog.d("BotInfoWidget", "stopVoiceAnim")
        // Rewinds to frame 0 before stopping, so the icon rests on its first frame rather than
        // mid-animation.
        getVoiceAnimDrawable()?.selectDrawable(0)
        getVoiceAnimDrawable()?.stop()
    }

    fun enableSound() {
        soundEnabled = true
        (findViewById<ImageView>(R.id.l8))?.setImageDrawable(com.bytedance.edu.tutor.tools.ScreenUtils.ColorResolver.getDrawable(context, R.drawable.i4k))
        com.bytedance.edu.tutor.im.common.util.ChatSp.setAutoSpeechEnabled(true)
    }

    fun disableSound() {
        soundEnabled = false
        // Muting also stops the current voice and drops queued auto-speech; enableSound restarts
        // nothing.
        viewModel?.stopVoiceAndClearAutoSpeechQueue()
        (findViewById<ImageView>(R.id.l8))?.setImageDrawable(com.bytedance.edu.tutor.tools.ScreenUtils.ColorResolver.getDrawable(context, R.drawable.i4j))
        com.bytedance.edu.tutor.im.common.util.ChatSp.setAutoSpeechEnabled(false)
    }

    fun showVoicePlayButton() {
        findViewById<ImageView>(R.id.l8).show()
    }

    fun hideVoicePlayButton() {
        findViewById<ImageView>(R.id.l8).hide()
    }

    override fun bind(lifecycle: LifecycleOwner, viewModel: BaseIMViewModel) {
        this.viewModel = viewModel
        // If the view is not yet attached to a lifecycle owner, only viewModel is stored and no
        // observers are registered.
        val lifecycleOwner = findViewTreeLifecycleOwner() ?: return
        viewModel.conversationConf?.observe(lifecycleOwner) {
            it?.personality?.also { conf -> updatePersonality(conf) }
            // Every config emission re-applies the saved ChatSp state. When muted, this calls
            // disableSound again, which stops any playing voice.
            if(viewModel.isVoiceAutoplayEnabled()) {
                showVoicePlayButton()
                if(com.bytedance.edu.tutor.im.common.util.ChatSp.isAutoSpeechEnabled()) { //判断是否静音
                    enableSound()
                } else {
                    disableSound()
                }
                ALog.e("BotInfoWidget", "showVoicePlay")
            } else {
                hideVoicePlayButton()
                ALog.e("BotInfoWidget", "hideVoicePlay")
            }

        }
        viewModel.voicePlayStatusData.observe(lifecycleOwner) {
            // Only STOP and PLAYING change the animation; any other status leaves it as it is.
            when(it) {
                AIVoicePlayStatus.STOP -> stopVoiceAnim()
                AIVoicePlayStatus.PLAYING -> playVoiceAnim()
                else -> {}
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.xk, this, true)
        // Tapping the speaker flips the mute state first and then tags the conversation callback
        // with sound_close or sound_open.
        findViewById<ImageView>(R.id.l8)?.setClickListener {
            if(soundEnabled) {
                disableSound()
                viewModel?.getConversationCallback()?.setCustomParams(mapOf(Pair("button_type", "sound_close")))
            } else {
                enableSound()
                viewModel?.getConversationCallback()?.setCustomParams(mapOf(Pair("button_type", "sound_open")))
            }
        }
    }

    companion object

}
