/*
 * Title bar for the photo-trans QA chat. It inflates its layout and wires a volume toggle and a
 * return button, which post a TitleBarButtonType to the view model's showTitleBarButtonData. The
 * view model is known only after bind(); clicks before that still change the icon and ChatSp but
 * post nothing. Volume state is kept in volumeOpen and mirrored to the ChatSp auto-speech flag and
 * the view model's speech setting. bind() also shows the bot name from the conversation config and
 * runs the icon's frame animation from the voice play status.
 */
package com.bytedance.edu.tutor.adapter.phototrans.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.adapter.phototrans.viewmodel.PhotoTransDetailsQAViewModel
import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.EventDispatcher
import com.bytedance.edu.tutor.im.common.contract.DispatchingComponent
import com.bytedance.edu.tutor.im.common.util.AIVoicePlayStatus
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.im.model.model.TitleBarButtonType
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.utils.TutorLogger
import hippo.api.ai_tutor.conversation.kotlin.ConversationConf

class PhotoTransDetailQATitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), DispatchingComponent {

    /**
     * Set only in bind(); it stays null when the bound view model is another BaseIMViewModel type,
     * and every call through it is then skipped.
     */
    private var qaViewModel: PhotoTransDetailsQAViewModel? = null

    private var eventDispatcher: EventDispatcher? = null
    /**
     * Throws IllegalStateException until setEventDispatcher has run.
     */
    override fun getEventDispatcher(): EventDispatcher = checkNotNull(eventDispatcher) { "PhotoTransDetailQATitleBar has no event dispatcher yet" }
    override fun setEventDispatcher(dispatcher: EventDispatcher) {
        eventDispatcher = dispatcher
    }
    /**
     * Toggle state read by the volume click handler; setupViews seeds it from ChatSp and
     * openVolume/closeVolume update it.
     */
    private var volumeOpen: Boolean = true
    private val viewCache = mutableMapOf<Int, View>()

    private var iChatHost: ChatHost? = null
    /**
     * Throws IllegalStateException until setIChatHost has run.
     */
    override fun getIChatHost(): ChatHost = checkNotNull(iChatHost) { "PhotoTransDetailQATitleBar has no chat host yet" }
    override fun setIChatHost(host: ChatHost) {
        iChatHost = host
    }
    private var botAvatarUrl: String = ""
    private var botName = ""

    override fun onInitialize() {
        super.onInitialize()
    }

    /**
     * Yields null when the icon is missing or its drawable is not an AnimationDrawable, which
     * turns the animation calls into no-ops.
     */
    private fun getVoiceAnimDrawable() =
        (getCachedView(R.id.ahh) as AppCompatImageView?)?.drawable as? AnimationDrawable

    init {
        // Property initializers above run first, so viewCache exists here; inflation must come
        // before setupViews and bindClickListeners because both look up children by id.
        inflate(context, 2131624524, this)
        setupViews()
        bindClickListeners()
    }

    private fun setupViews() {
        // Only the flag is read here; the volume icon image is set later by openVolume or
        // closeVolume.
        volumeOpen = ChatSp.isAutoSpeechPhotoTrans()
        getCachedView(R.id.ahe)?.let { view ->
            (view as SimpleDrawViewWrapper).setImageResource(2131232246)
        }
        setBackgroundColor(ScreenUtils.getColor(context, 2131099665))
    }

    private fun bindClickListeners() {
        getCachedView(R.id.ahh)?.let { view ->
            (view as AppCompatImageView).setClickListener {
                // Example: with volumeOpen true, a tap calls closeVolume and posts
                // VolumeControlClose; the next tap opens it again and posts VolumeControlOpen.
                val type = if (volumeOpen) {
                    closeVolume()
                    TitleBarButtonType.VolumeControlClose
                } else {
                    openVolume()
                    TitleBarButtonType.VolumeControlOpen
                }
                // postValue delivers asynchronously on the main thread; before bind() the
                // null-safe call posts nothing.
                qaViewModel?.showTitleBarButtonData?.postValue(type)
            }
        }

        getCachedView(R.id.ahi)?.let { view ->
            (view as AppCompatImageView).setClickListener {
                qaViewModel?.showTitleBarButtonData?.postValue(TitleBarButtonType.Return)
            }
        }
    }

    fun hideReturnButton() {
        getCachedView(R.id.ahi)?.let { view ->
            (view as AppCompatImageView).visibility = View.GONE
        }
    }

    override fun bind(lifecycleOwner: LifecycleOwner, viewModel: BaseIMViewModel) {
        // A failed safe cast leaves qaViewModel null, but both observers below still register on
        // the base view model's data.
        this.qaViewModel = viewModel as? PhotoTransDetailsQAViewModel
        
        // 对话配置属性显示的逻辑
        val conversationConfigObserver: (ConversationConf) -> Unit = {
            TutorLogger.debug("PHOTO_TRANS_TAG", "conversationConfig botAvatarUrl=${it.personality?.botAvatarUrl} botName=${it.personality?.botName}")
            botAvatarUrl = it.personality?.botAvatarUrl ?: ""
            botName = it.personality?.botName ?: ScreenUtils.getString(context, 2131886572)
            getCachedView(R.id.ahg)?.let { view ->
                (view as TextView).apply {
                    text = botName
                }
            }
            if (ChatSp.isAutoSpeechPhotoTrans()) {
                // Every config emission applies the stored flag again, so ChatSp and the speech
                // setting are rewritten; the closing branch also stops playback and clears the
                // auto-speech queue.
                openVolume()
            } else {
                closeVolume()
            }
        }
        // Null config values are ignored.
        viewModel.conversationConf.observe(lifecycleOwner) { it?.let(conversationConfigObserver) }
        val voicePlayerObserver: (AIVoicePlayStatus?) -> Unit = {
            when (it) {
                AIVoicePlayStatus.PLAYING -> {
                    playVoiceAnim()
                }

                AIVoicePlayStatus.STOP -> {
                    stopVoiceAnim()
                }

                else -> {}
            }
        }
        viewModel.voicePlayStatusData.observe(lifecycleOwner, voicePlayerObserver)
    }


    fun playVoiceAnim() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "playVoiceAnim")
        getVoiceAnimDrawable()?.start()
    }

    fun stopVoiceAnim() {
        TutorLogger.debug("PHOTO_TRANS_TAG", "stopVoiceAnim")
        // Resets to the first frame before stopping, so the icon rests on its first frame.
        getVoiceAnimDrawable()?.selectDrawable(0)
        getVoiceAnimDrawable()?.stop()
    }

    fun closeVolume() {
        volumeOpen = false
        // Order: local flag, view model speech setting, icon, playback stop and queue clear, then
        // the persisted flag.
        qaViewModel?.setSpeechEnabled(false)
        getCachedView(R.id.ahh)?.let { view ->
            (view as AppCompatImageView).setImageDrawable(
                ScreenUtils.getDrawable(
                    context,
                    2131231313
                )
            )
        }
        // 停止语音播放并且清除自动播放队列
        qaViewModel?.stopVoiceAndClearAutoSpeechQueue()
        ChatSp.setAutoSpeechPhotoTrans(false)
    }

    fun openVolume() {
        volumeOpen = true
        qaViewModel?.setSpeechEnabled(true)
        getCachedView(R.id.ahh)?.let { view ->
            (view as AppCompatImageView).setImageDrawable(
                ScreenUtils.getDrawable(
                    context,
                    2131231314
                )
            )
        }
        // Opening only enables speech and persists the flag; it starts no playback itself.
        ChatSp.setAutoSpeechPhotoTrans(true)
    }

    /**
     * Found views are cached; a missing id returns null and is searched for again on the next
     * call.
     */
    private fun getCachedView(id: Int): View? {
        if (viewCache[id] == null) {
            viewCache[id] = findViewById(id) ?: return null
        }
        return viewCache[id]
    }
}
