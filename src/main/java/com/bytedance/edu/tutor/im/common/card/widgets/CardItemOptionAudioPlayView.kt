/*
 * A play button that inflates a container frame holding a static icon and a Lottie animation, and
 * shows one or the other according to a PlayStatus. Sizes, background, icons and the animation
 * path come from XML attributes in initAttributes, or from the public setters later. playTts stops
 * other voice playback, builds a TTS delegate through IMVoicePlayUtils whose callback forwards to
 * statusCallback and to an optional LifecycleCallback, then starts it. updateStatus is the one
 * place that swaps icon and animation, and it does nothing when useLottie is false. Attach and
 * detach resync the visuals from the live player keyed by currentUniqueId, and all child lookups
 * go through findCachedView.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import com.bytedance.edu.tutor.chat.ChatScene
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.tutor_speech.SpeechVoiceType
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.edu.tutor.tools.setHeight
import com.bytedance.edu.tutor.tools.setWidth
import com.bytedance.edu.tutor.voice.IMVoicePlayUtils
import com.bytedance.edu.tutor.voice.PlayStatus
import com.bytedance.edu.tutor.voice.TTSPlayDelegate
import com.bytedance.edu.tutor.voice.TtsExtraParam
import com.bytedance.edu.tutor.voice.VoiceCallback
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.edu.tutor.guix.toast.ToastManager
import hippo.message.ai_tutor_im.message.kotlin.TransferType

/**
 * JvmOverloads generates the one-, two- and three-argument constructors so the view can be
 * inflated from XML.
 */
class CardItemOptionAudioPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Resource ids read from attributes; 0 means no icon, and showDefaultIcon or showPlayingIcon
     * apply them as they are.
     */
    private var defaultIconRes = 0
    private var playingIconRes = 0

    /**
     * Sizes in pixels; a value of 0 leaves the inflated layout's own size in place.
     */
    private var outerWidth = 0f
    private var outerHeight = 0f

    private var innerWidth = 0f
    private var innerHeight = 0f

    private var backgroundRes: Int = 0
    /**
     * Maps a child id to the view found for it; findCachedView only adds entries, so each id is
     * searched in the hierarchy at most once after a hit.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Set by playTts and read on attach to ask IMVoicePlayUtils for a player still alive; empty
     * means nothing has been played through this view.
     */
    private var currentUniqueId = ""
    /**
     * Last status applied by updateStatus, kept so a repeated INIT can be skipped.
     */
    private var playStatus: PlayStatus = PlayStatus.INIT
    /**
     * Flipped by toggleInnerState and returned by getViewInnerState; nothing else in this class
     * reads it.
     */
    private var innerState = true
    /**
     * Animation path passed to setAnimation on PLAYING; when empty the Lottie view is shown but no
     * animation is loaded.
     */
    private var lottieConfig: String = ""
    /**
     * When false, updateStatus and the attach and detach hooks return at once, so the icon is left
     * as it is.
     */
    private var useLottie: Boolean = true
    private var playDelegate: TTSPlayDelegate? = null
    private var transferType: TransferType = TransferType.NonStreaming


    /**
     * Shared handler that each playback callback forwards to; only load, broken, error and stop
     * change anything here.
     */
    private val statusCallback = object : VoiceCallback {
        // LOADING falls into the empty else branch of updateStatus, so views stay as they are and
        // only playStatus records it.
        override fun loadStatus(uuid: String) {
            updateStatus(PlayStatus.LOADING, true)
        }

        override fun startStatus(uuid: String) {
        }

        override fun pause(uuid: String) {}

        override fun resume(uuid: String) {}

        override fun playBroken(uuid: String) {
            playDelegate?.pause()
        }

        // An error shows a failure toast, logs the message and puts the icon back through INIT.
        override fun err(s: String?, integer: Int?, uuid: String, path: String) {
            ToastManager.show("语音播放失败")
            TutorLogger.debug("AiOralEvaluationView" + "ERR", s.orEmpty())
            updateStatus(PlayStatus.INIT, false)
        }

        override fun finishPlayStatus(path: String, uuid: String) {
        }

        override fun stopStatus(path: String, uuid: String) {
            updateStatus(PlayStatus.INIT, true)
        }
    }

    /**
     * Inflation has to come before initAttributes, since the setters it calls find children with a
     * non-null assertion.
     */
    init {
        inflate(context, R.layout.common_panel_send_audio_button, this)
        initAttributes(context, attrs)
    }

    /**
     * Let callers drive the visuals directly, without any TTS delegate.
     */
    fun showPlaying() {
        updateStatus(PlayStatus.PLAYING, false)
    }

    fun showIdle() {
        updateStatus(PlayStatus.INIT, false)
    }


    fun playTts(
        uniqueId: String,
        cont: String,
        speed: Float = 1f,
        listener: LifecycleCallback? = null
    ) {
        // Stopping all voices first keeps one voice playing at a time; onReset runs even when the
        // content turns out to be empty.
        IMVoicePlayUtils.stopAll()
        listener?.onReset()
        // Returning here leaves currentUniqueId and playDelegate unchanged from the previous call.
        if (cont.isEmpty()) {
            ToastManager.show("语音播放失败")
            return
        }
        currentUniqueId = uniqueId
        // Each call builds a fresh callback that forwards to statusCallback and adds the
        // listener's onShow on start and onHide on stop.
        playDelegate = IMVoicePlayUtils.createTTS(
            uniqueId,
            cont,
            object : VoiceCallback {
                override fun loadStatus(uuid: String) {
                    statusCallback.loadStatus(uuid)
                }

                override fun startStatus(uuid: String) {
                    statusCallback.startStatus(uuid)
                    listener?.onShow()
                }

                override fun finishPlayStatus(path: String, uuid: String) {
                    statusCallback.finishPlayStatus(path, uuid)
                }

                override fun stopStatus(path: String, uuid: String) {
                    statusCallback.stopStatus(path, uuid)
                    listener?.onHide()
                }

                override fun pause(uuid: String) {
                    statusCallback.pause(uuid)
                }

                override fun resume(uuid: String) {
                    statusCallback.resume(uuid)
                }

                override fun playBroken(uuid: String) {
                    statusCallback.playBroken(uuid)
                }

                override fun err(s: String?, integer: Int?, uuid: String, path: String) {
                    statusCallback.err(s, integer, uuid, path)
                }
            },
            TtsExtraParam().apply {
                ttsScene = ChatScene.OralEvaluationChat.pageName
                useAudio = true
            }
        ).apply {
            setTTSConfig(
                speed = speed,
                volume = 1f,
                tone = 0f,
                speechVoiceType = SpeechVoiceType.SpeechVoiceTypeCanCanV2
            )
        }
        // PLAYING is applied right after start, before any load callback. Trace: PLAYING shows the
        // animation; loadStatus sets LOADING without touching views; stopStatus sets INIT and
        // shows the icon again.
        playDelegate?.start()
        updateStatus(PlayStatus.PLAYING, false)
    }

    fun setOnTtsClick(
        uniqueId: String,
        contentSpeech: String,
        speed: Float = 1f,
        listener: LifecycleCallback? = null
    ) {
        TutorLogger.debug(
            "AiOralEvaluationView",
            "CardItemOptionAudioPlayView setOnTtsClick uniqueId=$uniqueId contentSpeech=$contentSpeech speed=$speed"
        )

        // setOnTtsClick, setOnPlayClick and setOnImageClick all attach to the same container
        // frame.
        findCachedView<FrameLayout>(R.id.im_card_item_option_container)!!.setClickListener {
            playTts(uniqueId, contentSpeech, speed, listener)
        }
    }

    fun setOnPlayClick(uniqueId: String, listener: () -> Unit) {
        findCachedView<FrameLayout>(R.id.im_card_item_option_container)!!.setClickListener {
            listener()
        }
    }

    fun setOnImageClick(block: (View) -> Unit) {
        findCachedView<FrameLayout>(R.id.im_card_item_option_container)!!.setClickListener {
            block(it)
        }
    }

    /**
     * A width of 0 is stored but not applied; otherwise it is truncated to int (48.7f becomes 48)
     * and set on both the animation and the container.
     */
    fun setViewOuterWidth(width: Float) {
        outerWidth = width
        if (width != 0f) {
            val w = width.toInt()
            findCachedView<TutorLottieAnimationView>(R.id.im_card_item_option_play_lottie)!!.setWidth(w)
            findCachedView<FrameLayout>(R.id.im_card_item_option_container)!!.setWidth(w)
        }
    }

    /**
     * The inner size applies only to the icon, so it can be smaller than the outer frame.
     */
    fun setViewInnerWidth(width: Float) {
        innerWidth = width
        if (width != 0f) {
            findCachedView<ImageView>(R.id.im_card_item_option_play_icon)!!.setWidth(width.toInt())
        }
    }

    fun setViewOuterHeight(height: Float) {
        outerHeight = height
        if (height != 0f) {
            val h = height.toInt()
            findCachedView<TutorLottieAnimationView>(R.id.im_card_item_option_play_lottie)!!.setHeight(h)
            findCachedView<FrameLayout>(R.id.im_card_item_option_container)!!.setHeight(h)
        }
    }

    fun setViewInnerHeight(height: Float) {
        innerHeight = height
        if (height != 0f) {
            findCachedView<ImageView>(R.id.im_card_item_option_play_icon)!!.setHeight(height.toInt())
        }
    }

    /**
     * A 0 id is ignored and backgroundRes keeps its earlier value.
     */
    fun setViewBackground(drawableId: Int) {
        if (drawableId != 0) {
            backgroundRes = drawableId
            findCachedView<FrameLayout>(R.id.im_card_item_option_container)!!
                .setBackgroundResource(drawableId)
        }
    }

    private fun setIconResource(drawableId: Int) {
        if (drawableId != 0) {
            findCachedView<ImageView>(R.id.im_card_item_option_play_icon)!!.setImageResource(drawableId)
        }
    }

    fun showPlayingIcon() {
        findCachedView<ImageView>(R.id.im_card_item_option_play_icon)!!.setImageResource(playingIconRes)
    }

    fun showDefaultIcon() {
        findCachedView<ImageView>(R.id.im_card_item_option_play_icon)!!.setImageResource(defaultIconRes)
    }

    fun toggleInnerState() {
        innerState = !innerState
    }

    fun getViewInnerState(): Boolean {
        return innerState
    }

    fun setLottieConfig(config: String) {
        lottieConfig = config
    }

    fun setIsUseLottie(b: Boolean) {
        useLottie = b
    }

    /**
     * Attributes are read by position in the OptionLottieImageView styleable array. Sizes come
     * first, then the background, then the default icon, which is applied at once. The playing
     * icon is only stored, and the Lottie path and the lottie flag (default true) follow. Without
     * attrs nothing is set.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.OptionLottieImageView
            )
            //按 OptionLottieImageView 属性下标读取
            //宽高
            setViewOuterWidth(typedArray.getDimension(8, 0f))
            setViewOuterHeight(typedArray.getDimension(7, 0f))

            setViewInnerWidth(typedArray.getDimension(6, 0f))
            setViewInnerHeight(typedArray.getDimension(5, 0f))

            setViewBackground(typedArray.getResourceId(0, 0))

            defaultIconRes = typedArray.getResourceId(1, 0)
            setIconResource(defaultIconRes)

            playingIconRes = typedArray.getResourceId(2, 0)
            typedArray.getString(4)?.let { setLottieConfig(it) }
            setIsUseLottie(typedArray.getBoolean(3, true))
            // The typed array must be recycled after the last read.
            typedArray.recycle()
        }
    }

    /**
     * enableAnim is only logged; the branch taken depends on newStatus alone.
     */
    fun updateStatus(newStatus: PlayStatus, enableAnim: Boolean = false) {
        if (!useLottie) return
        TutorLogger.debug(
            "AiOralEvaluationView",
            "newStatus=$newStatus" + "+ lastatus= " + "$playStatus, enableAnim $enableAnim " + "curAnimName: " + (findCachedView<TutorLottieAnimationView>(
                R.id.im_card_item_option_play_lottie
            )
                ?.animationName)
        )
        // Only a repeated INIT is skipped. A repeated PLAYING runs again, cancelling and
        // restarting the animation.
        if (playStatus == newStatus && newStatus == PlayStatus.INIT) {
            TutorLogger.debug("AiOralEvaluationView", "curStatus == status == INIT, return")
            return
        }
        playStatus = newStatus
        when (newStatus) {
            PlayStatus.INIT -> {
                // The Lottie lookup is null-tolerant here, but the icon lookup asserts non-null.
                findCachedView<TutorLottieAnimationView>(R.id.im_card_item_option_play_lottie)?.apply {
                    cancelAnimation()
                    hide()
                }
                findCachedView<ImageView>(R.id.im_card_item_option_play_icon)!!.show()
            }
            PlayStatus.PLAYING -> {
                findCachedView<TutorLottieAnimationView>(R.id.im_card_item_option_play_lottie)?.apply {
                    show()
                    cancelAnimation()
                    // With a path set, the animation is limited to the frame range 1..118 and a
                    // repeat count of -1, which Lottie treats as infinite.
                    val path = if (lottieConfig.isNotEmpty()) lottieConfig else null
                    path?.apply {
                        setMinAndMaxFrame(1, 118)
                        setAnimation(this)
                        setRepeatCount(-1)
                        playAnimation()
                    }
                }
                findCachedView<ImageView>(R.id.im_card_item_option_play_icon)?.apply {
                    hide()
                }
            }

            else -> {
            }
        }
    }

    /**
     * On a reused view this rebuilds the visuals from the live player's status. Example: if the
     * player for currentUniqueId still reports PLAYING, the animation restarts; with no player, or
     * an empty id, the icon is shown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!useLottie) return
        val uuid = currentUniqueId
        if (uuid.isNotEmpty()) {
            IMVoicePlayUtils.getAliveKit(uuid)?.apply {
                updateStatus(this.status, false)
            } ?: run {
                updateStatus(PlayStatus.INIT, false)
            }
        } else {
            updateStatus(PlayStatus.INIT, false)
        }
    }


    /**
     * Detaching resets to INIT, so the matching INIT on the next attach hits the early return in
     * updateStatus.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!useLottie) return
        updateStatus(PlayStatus.INIT, false)
    }


    override fun setTag(tag: Any?) {
        super.setTag(tag)
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result. A missing
     * id returns null and is not cached.
     */
    private fun <T : View> findCachedView(@IdRes id: Int): T? {
        val view = viewCache[id]
        view?.apply {
            return view as T
        }
        val resView = findViewById<T>(id)
        return if (resView != null) {
            viewCache[id] = resView
            resView
        } else {
            null
        }
    }

}
